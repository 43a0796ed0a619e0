/*
 * Screen that turns off the pen passcode and then closes its host activity with the outcome. A
 * click checks the typed passcode against the controller's current one, shows a progress dialog
 * and asks the view model to switch the passcode off. The view model's offPasswordResult LiveData
 * drives the rest: the observer hides the progress, shows a toast, and either finishes at once or
 * first uploads a pin code to the server. The view model is created in initViewModel, so it must
 * exist before fields are observed or bound.
 */
package com.dalnenex.router.ui.fragments.password.off_password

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
import com.dalnenex.router.databinding.FragmentOffPasswordBinding
import com.dalnenex.router.ui.NotificationHelper
import com.dalnenex.router.ui.base.BaseBindingFragment
import com.dalnenex.router.ui.base.models.ProgressDialogModel
import com.dalnenex.router.ui.customviews.BaseEditText

class OffPasswordFragment : BaseBindingFragment<OffPasswordViewModel,FragmentOffPasswordBinding>(), OffPasswordContract {
    //region properties
    //endregion

    //region init


    override fun getLayoutId(): Int {
        return R.layout.fragment_off_password
    }

    override fun initViewModel(savedInstanceState: Bundle?) {
        initViewModel()
    }

    override fun observeOnFields() {
        observeFields()
    }

    override fun bindVariables(binding: FragmentOffPasswordBinding) {
        binding.contract = this
        // The layout reads the typed passcode from this model, which is the same one the view
        // model compares against.
        binding.model = viewModel.offPasscodeModel
    }

    override fun initUIAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        initListeners()
    }

    private fun initListeners(){
        // The non-null assertion relies on this running after the view is created, when view is
        // set.
        view?.findViewById<BaseEditText>(R.id.currentPassword)!!
            .addTextChangedListener(initHideKeyboardTextWatcher(4))
    }
    //endregion

    //region contract OffPasswordContract
    override fun onOffPasswordClicked(view: View) {
        // A mismatch only shows a toast; no call reaches the controller and the screen stays open.
        if(!viewModel.isPasscodeEqualsToInputted()){
            Toast.makeText(activity, R.string.pen_password_current_incorrect, Toast.LENGTH_SHORT).show()
        }else {
            showOffPasscodeProgress()
            viewModel.offPassword()
        }
    }
    //endregion

    //region public methods
    fun sendPasscodeToTheServer(isOffed: Boolean){
        // A failed switch-off skips the server step and finishes straight away with false.
        if(!isOffed){
            onPasswordOffResult(isOffed)
        }
        else {
            // For example, with a saved USER_GUID but no internet, the upload is skipped and the
            // screen finishes with true.
            if (viewModel.isPossibleToSendPasscode()) {
                showSendPasscodeToServerProgress()
                viewModel.sendPasscode(object : BaseAPIModelResultCallback<BaseModel> {
                    override fun onApiCallSuccess(model: BaseModel) {
                        viewModel.progressDialogShow.value = ProgressDialogModel(false)
                        // Success and error both finish with the same flag, so a failed upload
                        // does not change the reported outcome.
                        onPasswordOffResult(isOffed)
                    }

                    override fun onApiCallError(errorModel: ErrorModel) {
                        viewModel.progressDialogShow.value = ProgressDialogModel(false)
                        onPasswordOffResult(isOffed)
                    }
                })
            } else {
                onPasswordOffResult(isOffed)
            }
        }
    }
    //endregion

    //region private methods
    private fun observeFields() {
        viewModel.offPasswordResult.observe(this, object : Observer<Boolean?> {
            // A null value counts as false, because only an exact true passes the checks below.
            override fun onChanged(It: Boolean?) {
                viewModel.progressDialogShow.value = ProgressDialogModel(false)
                // The toast comes before sendPasscodeToTheServer because that method may finish
                // the activity.
                showMessageByOffedResult(It == true)
                sendPasscodeToTheServer(It == true)
            }

        })
    }

    private fun showSendPasscodeToServerProgress(){
        viewModel.progressDialogShow.value = ProgressDialogModel(
            true, R.string.pen_config_change_password_server)
    }

    private fun showMessageByOffedResult(isOffed: Boolean) {
        val message =
            if (isOffed)
                getString(R.string.pen_password_off_successfuly)
            else
                getString(R.string.pen_password_off_failed)
        NotificationHelper.showToast(activity, message)
    }

    private fun onPasswordOffResult(isOffed: Boolean) {
        // With no attached activity nothing is reported and nothing is finished.
        if(activity != null) {
            val intent = Intent()
            intent.putExtra("passwordChangeResult", isOffed)
            // RESULT_OK is set in every case, so callers must read the passwordChangeResult extra
            // to learn whether the passcode was turned off.
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    private fun initViewModel() {

        activity?.let {
            val app = it.application
            val factory =
                OffPasswordViewModelProvider(app)
            viewModel = ViewModelProviders.of(
                this,
                factory
            ).get(OffPasswordViewModel::class.java)
        }
    }

    private fun showOffPasscodeProgress(){
        viewModel.progressDialogShow.value = ProgressDialogModel(
            true, R.string.pen_config_change_password_off)
    }
    //endregion
}
