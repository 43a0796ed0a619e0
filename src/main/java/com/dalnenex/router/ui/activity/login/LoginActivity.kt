/*
 * Drives the login screen: once the view model reports that permissions are granted, it starts the
 * background service and waits for the service's initialized flag. It then either signs in the
 * last saved user automatically or waits for the login button. Both paths end in one of two result
 * callbacks. Success marks the user authorized in the service and leaves the screen; failure turns
 * off automatic sign-in and shows an alert. The tokenExpired intent extra decides whether leaving
 * opens the main screen or returns RESULT_OK to the caller.
 */
package com.dalnenex.router.ui.activity.login

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView

import com.dalnenex.router.R
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.models.ErrorModel
import com.dalnenex.router.connect.models.LoginModel
import com.dalnenex.router.databinding.ActivityLoginBinding
import com.dalnenex.router.enums.PermissionStatus
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.activity.destiny.MainActivity
import com.dalnenex.router.ui.base.BaseBindingActivity
import com.dalnenex.router.ui.base.models.ProgressDialogModel
import com.dalnenex.router.ui.base.viewmodel.PermissionViewModel
import com.dalnenex.router.ui.customviews.BaseEditText
import com.dalnenex.router.utilities.CheckInternetConnection
import com.dalnenex.router.utilities.NavigationHelper
import com.dalnenex.router.utilities.SharedPrefsUtils
import com.dalnenex.router.utilities.UiUtils
import com.dalnenex.router.utilities.permissions.PermissionHelper
import com.dalnenex.router.validation.BaseValidator
import com.dalnenex.router.validation.NotEmptyDataValidator
import com.dalnenex.router.validation.NotEmptyModel

class LoginActivity : BaseBindingActivity<LoginViewModel, ActivityLoginBinding>(), LoginActivityContract {


    /**
     * Built in initUi; a null result from validate is treated as passing, and any other result is
     * inserted into the empty-values alert.
     */
    private var notEmptyDataValidator: BaseValidator? = null

    /**
     * Used for credential login on both the manual and automatic paths; on success the user is
     * saved first, and the screen only finishes from the save callback.
     */
    private val loginCallback: BaseAPIModelResultCallback<LoginModel> = object: BaseAPIModelResultCallback<LoginModel>{
        override fun onApiCallSuccess(model: LoginModel) {
           saveUserModelToDB(model)
        }

        override fun onApiCallError(errorModel: ErrorModel) {
            onLoginApiError(errorModel)
        }

    }

    /**
     * Used only on the automatic path, for a phone that has a stored notary record. Success skips
     * saving and finishes at once; failure also clears the login and password held in the view
     * model.
     */
    private val checkConnectionCallback: BaseAPIModelResultCallback<LoginModel> = object: BaseAPIModelResultCallback<LoginModel>{
        override fun onApiCallSuccess(model: LoginModel) {
            finishAfterLogin()
        }

        override fun onApiCallError(errorModel: ErrorModel) {
            onCheckConnectionApiError(errorModel)
        }
    }



    companion object {
        private const val TAG = "LoginActivity"
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initViewModel(savedInstanceState: Bundle?) {
        initViewModel()

    }

    /**
     * The validator is built first so the button handler can use it; the rest of startup waits for
     * the permission status observed in requestPermissions.
     */
    override fun initUi(savedInstanceState: Bundle?) {
        initValidator()
        requestPermissions()
    }


    override fun bindVariables(binding: ActivityLoginBinding) {
        binding.contract = this
        binding.viewModel = this.viewModel
    }

    private fun initValidator(){
        notEmptyDataValidator = NotEmptyDataValidator(initListOfEditTexts())
    }


    private fun initListOfEditTexts(): MutableList<NotEmptyModel> {
        val list = mutableListOf<NotEmptyModel>()
        list.add(NotEmptyModel(findViewById<BaseEditText>(R.id.username), getString(R.string.login_username)))
        list.add(NotEmptyModel(findViewById<BaseEditText>(R.id.password), getString(R.string.login_password)))
        list.add(NotEmptyModel(findViewById<BaseEditText>(R.id.number), getString(R.string.login_number)))
        return list
    }

    /**
     * Runs once permissions are granted. With the tokenExpired extra set, only the saved phone
     * number is restored into the form, and automatic sign-in is skipped later in
     * initUIAfterServiceInit.
     */
    private fun initService(){
        val isTokenExpired = getIsTokenExpiredValue()
        if (isTokenExpired){
            (viewModel as LoginViewModel).setUserSavedPhoneNumber()
        }
       // Moves focus to the scroll container, away from the input fields.
       findViewById<ScrollView>(R.id.mainLayout).requestFocus()
        NavigationHelper.startDestinyService(applicationContext)
        initUIAfterServiceInit(isTokenExpired)
    }


    /**
     * Shows a blocking progress dialog until the service reports that it is initialized; comparing
     * with true also covers a null value, which keeps the screen waiting.
     */
    private fun initUIAfterServiceInit(isTokenExpired:Boolean){
        showInitializingProgress()
        DestinyService.isInitialized.observe(this, Observer {
            if (true == it){
                (viewModel as LoginViewModel).progressDialogShow.value =  ProgressDialogModel(false)
                if (!isTokenExpired) {
                    isPossibleToFastLogin()
                }
                // Removing the observer makes the fast-login check run at most once, even if the
                // flag is set again later.
                DestinyService.isInitialized.removeObservers(this)
            }
        })

    }

    private fun getIsTokenExpiredValue():Boolean{
       return intent.getBooleanExtra("tokenExpired",false)
    }


    /**
     * Fast login needs a saved phone number and the autoSignInEnabled preference.
     * isLastUserSignedIn also loads the saved login and password into the form. The preference is
     * set only after a successful save and is cleared on any API error.
     */
    private fun isPossibleToFastLogin(){
       if ((viewModel as LoginViewModel).isLastUserSignedIn()
               && SharedPrefsUtils.getBooleanPreference(this,"autoSignInEnabled",false)){
           loginLastUser()
       }
    }

    /**
     * Without a connection the screen is left without signing in, because handleFinishActivity
     * does not check authorization.
     */
    private fun loginLastUser(){
        if (CheckInternetConnection.isInternetOn(this)) {
            showLoadingProgress()
            fastLoginUserByType()
        } else
            handleFinishActivity()
    }

    private fun fastLoginUserByType(){
        if ((viewModel as LoginViewModel).isCurrentUserIsNotary()){
            (viewModel as LoginViewModel).checkConnection(checkConnectionCallback)
        } else
            (viewModel as LoginViewModel).login(loginCallback)

    }


    /**
     * The checks run in a fixed order. A phone shorter than 11 characters always shows the length
     * alert. A phone of 11 or more characters with empty login and password logs in, even though
     * the validator would report empty fields. Only after that can a non-null validator result
     * block login. Example: an 11-character phone with a username typed and an empty password
     * shows the validator message.
     */
    override fun onLoginButtonClicked(view: View) {
        val validateResult: String? = notEmptyDataValidator?.validate()

        if ((viewModel as LoginViewModel).isWrongPhoneDigitsLength()){
            showNumberLengthMessage()
        } else if ((viewModel as LoginViewModel).isOnlyPhoneEntered()){
            login()
        } else if (validateResult != null) {
            showEmptyValuesValidateMessage(validateResult)
        } else login()
    }


    private fun showNumberLengthMessage(){
        UiUtils.showAlertDialog(this,
                getString(R.string.login_phone_number_error),
                getString(R.string.login_enter_length_validation),
                true,
                getString(R.string.ok),
                null)
    }

    private fun showEmptyValuesValidateMessage(emptyValuesString: String){
        UiUtils.showAlertDialog(this,
                getString(R.string.login_incorrect_data_title),
                getString(R.string.login_incorrect_data_message, emptyValuesString),
                true,
                getString(R.string.ok),
                null)
    }

    /**
     * Normalizes the entered phone in the service before starting the request.
     */
    private fun login() {
        showLoadingProgress()
        (viewModel as LoginViewModel).initFormattedNumber()
        (viewModel as LoginViewModel).login(loginCallback)
    }

    private fun showInitializingProgress() {
        (viewModel as LoginViewModel).progressDialogShow.value = ProgressDialogModel(true)
    }

    private fun showLoadingProgress() {
        (viewModel as LoginViewModel).progressDialogShow.value = ProgressDialogModel(true,R.string.login_process)
    }


    /**
     * Without the tokenExpired extra the main screen is opened; with it, the screen returns
     * RESULT_OK to its caller.
     */
    private fun handleFinishActivity(){
        if (!getIsTokenExpiredValue()) {
            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
        } else {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    /**
     * Saving runs through the view model, and its callback enables automatic sign-in before
     * leaving, so a later launch can log in without the form.
     */
    private fun saveUserModelToDB(model: LoginModel) {
        (viewModel as LoginViewModel).saveUserToDB(model,object: LoginFinishedCallback{
            override fun onLoginFinishedCallback() {
                SharedPrefsUtils.setBooleanPreference(this@LoginActivity,"autoSignInEnabled",true)
                finishAfterLogin()
            }
        })
    }

    /**
     * Hides the progress dialog and flags the service as authorized before leaving.
     */
    private fun finishAfterLogin(){
        (viewModel as LoginViewModel).progressDialogShow.value = ProgressDialogModel(false)
        DestinyService.isUserAuthorized.value = true
        handleFinishActivity()
    }

    private fun onLoginApiError(errorModel: ErrorModel) {
        onApiError(errorModel)
    }

    private fun onCheckConnectionApiError(errorModel: ErrorModel) {
        (viewModel as LoginViewModel).clearUserModel()
        onApiError(errorModel)
    }

    /**
     * Any failure turns off automatic sign-in. It also calls saveUserSettings with its defaults,
     * which overwrites the stored login, password and GUID with empty strings; the stored phone
     * number is not touched here.
     */
    private fun onApiError(errorModel: ErrorModel){
        SharedPrefsUtils.setBooleanPreference(this,"autoSignInEnabled",false)
        (viewModel as LoginViewModel).saveUserSettings()
        (viewModel as LoginViewModel).progressDialogShow.value = ProgressDialogModel(false)
        DestinyService.isUserAuthorized.value = false
        var errorMessage = errorModel.message
        // known server error codes get a localized message, others keep the server text
        errorMessage =  when(errorModel.errorCode){
            -9 -> getString(R.string.login_offline_error)
            110, 120 -> getString(R.string.login_account_locked)
            155 -> getString(R.string.login_device_not_asign_error)
            else -> errorMessage
        }

        UiUtils.showAlertDialog(this,
                getString(R.string.login_error),
                errorMessage,
                true,
                getString(R.string.ok),
                null)
    }


    /**
     * GRANTED continues startup. DENIED_BY_SYSTEM, DENIED and INDIVIDUAL_GRANTED show a toast and
     * close the screen. Any other status is ignored, and the screen keeps waiting.
     */
    private fun requestPermissions(){
        (viewModel as LoginViewModel).permissionStatus.observe(this,object : Observer<PermissionStatus>{
            override fun onChanged(permissionStatus:PermissionStatus?) {
                permissionStatus?.let {
                    when(permissionStatus){
                        PermissionStatus.GRANTED -> initService()
                        PermissionStatus.DENIED_BY_SYSTEM,PermissionStatus.DENIED,PermissionStatus.INDIVIDUAL_GRANTED -> {
                            UiUtils.showToast(getString(R.string.permissions_access_message),this@LoginActivity)
                            finish()
                        }
                        else->{

                        }
                    }
                }

            }})

        // The system's answer comes back through onRequestPermissionsResult, which hands it to the
        // view model.
        viewModel.requestPermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        viewModel.onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Back presses are ignored on this screen because the override does not call super.
     */
    override fun onBackPressed() {

    }

    /**
     * The factory supplies a PermissionHelper built with this activity and with the shared
     * permission list and request code from PermissionViewModel.
     */
    private fun initViewModel() {
        val factory = LoginViewModelFactory(application, PermissionHelper(this,PermissionViewModel.permissionsArray, PermissionViewModel.PERMISSIONS_CODE))
        viewModel = ViewModelProviders.of(this, factory).get(LoginViewModel::class.java)
    }
}
