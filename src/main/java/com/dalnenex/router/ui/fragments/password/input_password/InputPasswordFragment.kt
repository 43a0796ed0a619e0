/*
 * Asks for the pen passcode, hands it to the view model for checking, and reacts to results that
 * the shared pen passcode helper posts through live data. On confirm, the progress dialog is shown
 * and the check starts. The observer always hides the dialog, then either finishes with RESULT_OK
 * when the posted model is null, or works out the remaining attempts as resetCount minus
 * retryCount. When that reaches zero, stored passwords are cleared and the activity closes. The
 * starting count comes from the fragment arguments, and the live data is detached when the view is
 * destroyed.
 */
package com.dalnenex.router.ui.fragments.password.input_password

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.dalnenex.router.R
import com.dalnenex.router.databinding.FragmentInputPasswordBinding
import com.dalnenex.router.models.RetryModel
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.ui.NotificationHelper
import com.dalnenex.router.ui.base.BaseBindingFragment
import com.dalnenex.router.ui.base.models.ProgressDialogModel
import com.dalnenex.router.ui.customviews.BaseEditText

class InputPasswordFragment : BaseBindingFragment<InputPasswordViewModel, FragmentInputPasswordBinding>(), InputPasswordContract {

    companion object {

        /**
         * With both defaults the counter starts at 10 minus 0, which shows 10 remaining attempts.
         */
        private const val DEFAULT_RESET_COUNT = 10
        private const val DEFAULT_RETRY_COUNT = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_input_password
    }

    override fun initViewModel(savedInstanceState: Bundle?) {
        initViewModel()
    }

    override fun observeOnFields() {
        observeFields()
    }

    override fun bindVariables(binding: FragmentInputPasswordBinding) {
        binding.contract = this
        binding.model = viewModel.inputPasswordModel
    }

    override fun initUIAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        initListeners()
        initRetriesData()
    }

    private fun initListeners() {
        view!!.findViewById<BaseEditText>(R.id.inputPasswordEditText).addTextChangedListener(initHideKeyboardTextWatcher(4))
    }

    override fun onConfirmPasswordClicked(view: View) {
        // The dialog is shown before the check starts; the observer in observeFields hides it when
        // the helper posts a result.
        showInputPasscodeDialog()
        viewModel.checkInputPassword()
    }

    private fun observeFields() {
        // A fresh live data object replaces the helper's field each time, so results are delivered
        // only to this fragment's observer. onDestroyView sets the field back to null.
        NeoPenController.penPasscodeHelper.passwordRetryModel = MutableLiveData()
        NeoPenController.penPasscodeHelper.passwordRetryModel?.observe(this, object : Observer<RetryModel> {
            override fun onChanged(model: RetryModel?) {
                viewModel.progressDialogShow.value = ProgressDialogModel(false)
                // A null retry model means the passcode was accepted
                if (model == null) {
                    NotificationHelper.showToast(activity, getString(R.string.pen_password_correct_password))
                    // RESULT_OK tells the calling activity that the passcode was accepted;
                    // closeActivity reports RESULT_CANCELED instead.
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                } else {
                    checkRetriesCount(model)
                }
            }

        })
    }

    private fun checkRetriesCount(model: RetryModel) {
        // Example: resetCount 10 and retryCount 3 give 7, so a toast appears and 7 remaining
        // attempts are shown. Equal counts give 0 and the limit branch runs.
        val count = model.resetCount - model.retryCount
        if (count != 0) {
            Toast.makeText(activity, R.string.pen_password_incorrect_password, Toast.LENGTH_SHORT).show()
            viewModel.inputPasswordModel.countOfTries.set(getRemainingAttemptsValue(count))
        } else {
            incorrectPasswordLimit()
        }
    }

    private fun incorrectPasswordLimit() {
        NotificationHelper.showToast(activity, getString(R.string.pen_password_input_failed))
        // Passwords held by the helper are cleared before the activity closes after too many
        // failures.
        viewModel.clearPasswordData()
        activity?.finish()
    }

    private fun initRetriesData() {
        val bundle = getArguments()
        val data = bundle?.getBundle("fragmentActivityBundle")
        // The defaults apply only when the nested bundle is missing. If the bundle exists but
        // lacks a key, getInt returns 0.
        val retryCount = data?.getInt("retryCount") ?: DEFAULT_RETRY_COUNT
        val resetCount = data?.getInt("resetCount") ?: DEFAULT_RESET_COUNT
        viewModel.inputPasswordModel.countOfTries.set(getRemainingAttemptsValue(resetCount - retryCount))
    }

    private fun getRemainingAttemptsValue(value: Int): String = getString(R.string.pen_password_remaining_attempts, value)

    private fun showInputPasscodeDialog() {
        viewModel.progressDialogShow.value = ProgressDialogModel(true, R.string.pen_password_check_input)
    }

    override fun closeActivity() {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the live data stops the helper from posting results to this fragment after its
        // view is gone.
        NeoPenController.penPasscodeHelper.passwordRetryModel = null
    }

    private fun initViewModel() {
        activity?.apply {
            // The view model is scoped to this fragment and created by the provider with the
            // activity's application.
            viewModel = ViewModelProviders.of(this@InputPasswordFragment, InputPasswordViewModelProvider(this.application)).get(InputPasswordViewModel::class.java)
        }
    }
}
