/*
 * Connects the settings screen to login and to stored settings. Screen work is handed to an
 * optional ScreenConfigurator, so configureUI, the pen refresh and the attach selection all go
 * through it. loginUser chooses between a fresh login and a plain connection for the current phone
 * number. logOut blanks the stored account values and turns off the autoSignInEnabled preference.
 */
package com.dalnenex.router.ui.fragments.settings

import android.app.Application
import com.dalnenex.router.connect.apicallers.async.ConnectionAsyncCaller
import com.dalnenex.router.connect.apicallers.async.LoginAsyncCaller
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.models.LoginModel
import com.dalnenex.router.database.NotaryUserDAO
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel
import com.dalnenex.router.ui.fragments.settings.configurator.ScreenConfigurator
import com.dalnenex.router.utilities.SharedPrefsUtils
import java.lang.ref.WeakReference

class SettingsViewModel constructor(private var app: Application) : BaseAndroidViewModel(app) {

    /**
     * Null until it is assigned from outside; until then, every call that goes through it does
     * nothing.
     */
    var screenConfigurator: ScreenConfigurator? = null

    fun configureUI() {
        screenConfigurator?.configure()
    }

    fun loginUser(callback: BaseAPIModelResultCallback<LoginModel>) {
        // The saved USER_LOGIN and USER_PASSWORD are sent only when no notary user is stored for
        // the current phone number; otherwise it just connects. Both callers get the app as a
        // WeakReference.
        if(NotaryUserDAO().getNotaryUser(DestinyService.phoneData.number, app) == null)
            LoginAsyncCaller(WeakReference(app), callback,
                    SavedSettingsDAO().getSettingCheck(app, "USER_LOGIN"), SavedSettingsDAO()
                    .getSettingCheck(app, "USER_PASSWORD")).execute()
        else
            ConnectionAsyncCaller(WeakReference(app), callback).execute()
    }

    fun refreshNeoPenDetails(){
        screenConfigurator?.penVersionConfigurator?.refreshNeoPenDetails()
    }

    fun selectAttachVersion(selectValue :String)
    {
        screenConfigurator?.settingsAttachConfigurator?.onItemSelected(selectValue)
    }

    fun logOut() {
        val dao = SavedSettingsDAO()
        dao.saveSetting(app, "USER_LOGIN", "")
        dao.saveSetting(app, "USER_PASSWORD", "")
        dao.saveSetting(app, "USER_GUID", "")
        dao.saveSetting(app, "PHONE_NUMBER", "")
        SharedPrefsUtils.setBooleanPreference(app, "autoSignInEnabled", false)
    }
}
