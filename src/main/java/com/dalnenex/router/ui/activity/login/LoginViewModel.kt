/*
 * Holds the login form state and does the storage and network work for the login screen. The form
 * fields live in userModel; setLastUserData fills them from saved settings, and the API calls read
 * from them. Results reach the activity through the callbacks it passes in. saveUserSettings
 * writes the USER_LOGIN, USER_PASSWORD and USER_GUID settings together, while PHONE_NUMBER is only
 * read here.
 */
package com.dalnenex.router.ui.activity.login

import android.app.Application
import android.text.TextUtils

import com.dalnenex.router.connect.apicallers.async.ConnectionAsyncCaller
import com.dalnenex.router.connect.apicallers.async.LoginAsyncCaller
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.models.LoginModel
import com.dalnenex.router.database.NotaryUserDAO
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.database.beans.NotaryUserBean
import com.dalnenex.router.models.UserModel
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.base.viewmodel.PermissionViewModel
import com.dalnenex.router.utilities.permissions.PermissionHelper

import java.lang.ref.WeakReference

class LoginViewModel(private val app: Application,permissionHelper: PermissionHelper) :
        PermissionViewModel(app,permissionHelper) {


    var userModel: UserModel = UserModel()

    /**
     * Called after a successful login. For a notary account with a non-empty GUID, the notary
     * record keyed by the service's current phone number is created if missing and then updated.
     * The settings are saved in every case, and the callback runs on the same thread before this
     * method returns.
     */
    fun saveUserToDB(loginModel: LoginModel,callback :LoginFinishedCallback ){
        val dao = NotaryUserDAO()
        val login = userModel.login.get() ?: ""
        val password = userModel.password.get() ?: ""
        val guid = loginModel.userGuid ?: ""

        if (loginModel.isNotary) {
            if (!TextUtils.isEmpty(guid)) {
                val bean: NotaryUserBean = dao.getNotaryUser(DestinyService.phoneData.number, app)
                        ?: NotaryUserBean(app)
                bean.phoneNumber = DestinyService.phoneData.number
                bean.userGuid = guid
                bean.userName = this.userModel.login.get()
                // repeat until the bean reports it is stored
                while (!bean.isSaved);
            }
        }
        saveUserSettings(login,password,guid)
        callback.onLoginFinishedCallback()
    }

    fun clearUserModel(){
        this.userModel.login.set("")
        this.userModel.password.set("")
    }

    /**
     * Called with no arguments, it blanks all three stored values.
     */
    fun saveUserSettings(userName: String ="",password: String ="",userGuid: String   =""){
        val savedSettingsDAO = SavedSettingsDAO()
        savedSettingsDAO.saveSetting(this.app, "USER_LOGIN", userName)
        savedSettingsDAO.saveSetting(this.app, "USER_PASSWORD", password)
        savedSettingsDAO.saveSetting(this.app, "USER_GUID", userGuid)
    }


    /**
     * Loads all saved values as a side effect; a saved phone alone counts as signed in, even with
     * no saved login.
     */
    fun isLastUserSignedIn(): Boolean{
        setLastUserData()
        return !TextUtils.isEmpty(this.userModel.phone.get())
    }

    fun setLastUserData() {
        val settingsDAO = SavedSettingsDAO()
        this.userModel.phone.set(settingsDAO.getSettingCheck(this.app, "PHONE_NUMBER") ?: "")
        this.userModel.login.set(settingsDAO.getSettingCheck(this.app, "USER_LOGIN") ?: "")
        this.userModel.password.set(settingsDAO.getSettingCheck(this.app, "USER_PASSWORD") ?: "")
    }

    fun setUserSavedPhoneNumber(){
        this.userModel.phone.set(SavedSettingsDAO().getSettingCheck(this.app, "PHONE_NUMBER") ?: "")
    }

    /**
     * Passes the current field values, which may be null, and returns at once; the result arrives
     * through the callback.
     */
    fun login(callback :BaseAPIModelResultCallback<LoginModel>){
        val ref = WeakReference<Application>(app)
        val loginFuture = LoginAsyncCaller(ref,callback,userModel.login.get(),userModel.password.get())
        loginFuture.execute()
    }

    fun checkConnection(callback :BaseAPIModelResultCallback<LoginModel>){
        val connectionFuture = ConnectionAsyncCaller(WeakReference<Application>(this.app),callback)
        connectionFuture.execute()
    }

    /**
     * A notary is any phone that has a stored notary record.
     */
    fun isCurrentUserIsNotary():Boolean{
        val bean: NotaryUserBean? = NotaryUserDAO().getNotaryUser(userModel.phone.get(), this.app)
        return bean != null
    }

    fun initFormattedNumber(){
        DestinyService.setPhoneNumberWithVerification(app,userModel.phone.get() ?: "")
    }


    /**
     * Counts characters, not digits: a missing phone counts as empty and fails, while any 11
     * characters, spaces included, pass.
     */
    fun isWrongPhoneDigitsLength():Boolean{
        return (this.userModel.phone.get() ?: "").length < 11
    }

    fun isOnlyPhoneEntered():Boolean{
        return (this.userModel.phone.get() ?: "").length >= 11 && TextUtils.isEmpty(this.userModel.password.get()) && TextUtils.isEmpty(this.userModel.login.get())
    }
}
