/*
 * Hosts the pen passcode change screen, with the fragment's view model and binding types given to
 * the base binding fragment. Its hooks create the view model through its factory, bind this
 * fragment as the layout's contract and the view model's form model, and wire the field listeners.
 * A click checks the current passcode and rejects a new one equal to "0000". Otherwise it shows
 * progress and asks the view model to change the passcode. The view model's result LiveData drives
 * the rest: hide progress, toast the outcome, upload the passcode when a user id is stored, and
 * finally finish the host activity with the result as an extra.
 */
package com.dalnenex.router.ui.fragments.password.change_password

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.dalnenex.router.R
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.models.BaseModel
import com.dalnenex.router.connect.models.ErrorModel
import com.dalnenex.router.databinding.FragmentChangePasswordBinding
import com.dalnenex.router.ui.NotificationHelper
import com.dalnenex.router.ui.base.BaseBindingFragment
import com.dalnenex.router.ui.base.models.ProgressDialogModel
import com.dalnenex.router.utilities.CompareEditTextListener

class ChangePasswordFragment : BaseBindingFragment<ChangePasswordViewModel, FragmentChangePasswordBinding>(), ChangePasswordContract
{
    override fun initViewModel(savedInstanceState: Bundle?)
    {
        initViewModel()
    }

    override fun observeOnFields()
    {
        observeFields()
    }

    override fun bindVariables(binding: FragmentChangePasswordBinding)
    {
        binding.contract = this
        binding.model = viewModel.changePasswordModel
    }

    override fun initUIAfterViewCreated(view: View, savedInstanceState: Bundle?)
    {
        initListeners()
    }

    override fun getLayoutId(): Int = R.layout.fragment_change_password

    //region UI logic

    private fun initListeners()
    {
        // Reports through the callback whether the new and confirm fields hold the same text.
        val compareEditTextListener = CompareEditTextListener()
        compareEditTextListener.init(binding.changePasswordNew, binding.changePasswordNewConfirm, object : CompareEditTextListener.ComparedCallback
        {
            override fun arePasswordsEquals(equals: Boolean)
            {
                // The button is enabled only when both fields match and the confirm field holds
                // exactly 4 characters. "1234"/"1234" enables it, while "123"/"123" and
                // "1234"/"1235" do not. A null text never counts as 4.
                binding.confirmChangePassword.isEnabled = equals && binding.changePasswordNewConfirm.text?.length == 4
            }
        })
        initTextWatchers()
    }

    private fun initTextWatchers()
    {
        // All three passcode fields get a watcher built with the same length 4 that the button
        // check above uses.
        binding.changePasswordNew.addTextChangedListener(initHideKeyboardTextWatcher(4))
        binding.changePasswordNewConfirm.addTextChangedListener(initHideKeyboardTextWatcher(4))
        binding.currentPassword.addTextChangedListener(initHideKeyboardTextWatcher(4))
    }

    override fun onChangeButtonClicked(view: View)
    {
        // True means CHANGE mode and the typed current passcode differs from the stored one. In
        // SETUP mode this check returns false, so the current field is not looked at.
        if (viewModel.compareCurrentPasswords())
        {
            Toast.makeText(activity, R.string.pen_password_current_incorrect, Toast.LENGTH_SHORT).show()
        }
        else
        {
            val newPassword = viewModel.changePasswordModel.newPassword.get()
            // A new passcode of "0000" is rejected with a message that includes it, and nothing is
            // sent to the pen.
            if (viewModel.isPasswordUnsupported())
                NotificationHelper.showToast(activity, getString(R.string.pen_password_change_validation, newPassword))
            else
            {
                // Progress is shown here and hidden by the result observer. An empty string is
                // sent if the new field is null.
                showPenPasswordProgress()
                viewModel.changePassword(newPassword ?: "")
            }
        }

    }

    // Runs after each change result. Only a successful change with a stored user id uploads the
    // passcode. Every path ends in finishActivityWithResult, so the screen closes whatever the
    // server answers.
    fun sendPasscodeToTheServer(isChanged: Boolean)
    {
        if (isChanged)
        {
            val isPossible = viewModel.isPossibleToSendPasscode()
            if (isPossible)
            {
                showSendPasscodeToServerProgress()
                viewModel.sendPasscode(object : BaseAPIModelResultCallback<BaseModel>
                {
                    override fun onApiCallSuccess(model: BaseModel)
                    {
                        viewModel.progressDialogShow.value = ProgressDialogModel(false)
                        finishActivityWithResult(isChanged)
                    }

                    // An upload error is not shown to the user, and the activity still finishes
                    // with the successful change result.
                    override fun onApiCallError(errorModel: ErrorModel)
                    {
                        viewModel.progressDialogShow.value = ProgressDialogModel(false)
                        finishActivityWithResult(isChanged)
                    }
                })
            }
            else finishActivityWithResult(isChanged)
        }
        else finishActivityWithResult(isChanged)
    }

    private fun showMessageByChangedResult(isChanged: Boolean)
    {
        val changeResultMessage = if (isChanged) R.string.pen_password_change_successfuly else R.string.pen_password_change_failed
        NotificationHelper.showToast(activity, getString(changeResultMessage))
    }

    // Does nothing when the fragment is detached. The result code is RESULT_OK even on failure, so
    // callers must read the "passwordChangeResult" extra to tell the outcomes apart.
    private fun finishActivityWithResult(isChanged: Boolean)
    {
        if (activity != null)
        {
            val intent = Intent()
            intent.putExtra("passwordChangeResult", isChanged)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    private fun showSendPasscodeToServerProgress()
    {
        viewModel.progressDialogShow.value = ProgressDialogModel(true, R.string.pen_config_change_password_server)
    }

    private fun showPenPasswordProgress()
    {
        viewModel.progressDialogShow.value = ProgressDialogModel(true, R.string.pen_password_changing_progress)
    }
    //endregion

    //region Observers

    private fun observeFields()
    {
        // Order matters: the change progress is hidden before sendPasscodeToTheServer may show the
        // upload progress. A null value counts as failure through it == true.
        viewModel.changePasswordResult.observe(this, Observer<Boolean> {
            viewModel.progressDialogShow.value = ProgressDialogModel(false)
            showMessageByChangedResult(it == true)
            sendPasscodeToTheServer(it == true)
        })
    }
    //endregion

    //region View model init

    private fun initViewModel()
    {
        // With no activity, no view model is created here. Scoping it to this fragment keeps the
        // same instance across configuration changes.
        activity?.let {
            viewModel = ViewModelProviders.of(this, ChangePasswordViewModelFactory(it.application)).get(ChangePasswordViewModel::class.java)
        }
    }
    //endregion

    enum class ChangeMode
    {
        // Chosen by the view model: SETUP when no passcode is stored yet, CHANGE otherwise. It
        // decides whether the current passcode is checked.
        CHANGE,
        SETUP
    }
}
