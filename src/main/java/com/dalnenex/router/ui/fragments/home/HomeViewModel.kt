/*
 * Backs the home screen: it holds the observable form counts, the get-forms flag and the status
 * text, and it starts the async callers for connection check, login and logout, each of which
 * reports back through the caller's callback. Which network path runs depends on
 * isCurrentUserIsNotary. Notary users get a connection check, and everyone else is logged in again
 * with the saved credentials.
 */
package com.dalnenex.router.ui.fragments.home

import android.app.Application

import com.dalnenex.router.R
import com.dalnenex.router.connect.apicallers.async.ConnectionAsyncCaller
import com.dalnenex.router.connect.apicallers.async.LoginAsyncCaller
import com.dalnenex.router.connect.apicallers.async.LogoutUserAsyncCaller
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.models.BaseModel
import com.dalnenex.router.connect.models.LoginModel
import com.dalnenex.router.database.NotaryUserDAO
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel
import com.dalnenex.router.ui.fragments.home.async.BaseBackgroundScheduler
import com.dalnenex.router.ui.fragments.home.async.GetCountOfFormsScheduler
import com.dalnenex.router.ui.fragments.home.async.GetFormsChecker
import com.dalnenex.router.ui.fragments.home.models.FormsCountModel
import com.dalnenex.router.ui.fragments.home.models.GetFormsProcessStarted
import com.dalnenex.router.ui.fragments.home.models.StatusModel
import com.dalnenex.router.utilities.QueuePoster
import com.dalnenex.router.utilities.ShowMessageCallback

import java.lang.ref.WeakReference

class HomeViewModel(private val app: Application) : BaseAndroidViewModel(app) {

    companion object {
        private const val CHECK_MESSAGES_DELAY = 1_500L
    }

    var getFormsChecker = GetFormsChecker(app)
    var formsModel = FormsCountModel()
    var getFormsProcessStarted = GetFormsProcessStarted()
    var statusModel = StatusModel()
    /**
     * The scheduler gets this same formsModel instance, so the counts it writes on its background
     * thread are the ones the screen reads through formsModel.
     */
    var getFormsScheduler: BaseBackgroundScheduler = GetCountOfFormsScheduler(context = app, formsCountModel = formsModel)

    init {
        // Gives the pen data helper this view model's process model, so the pen side and the
        // screen share one GetFormsProcessStarted instance.
        NeoPenController.penDataHelper.setGetFormsProcessModel(getFormsProcessStarted)
        statusModel.message.set(app.getString(R.string.pen_not_connected))
    }
    /**
     * Built on first access only; each text the poster delivers replaces statusModel.message,
     * starting from the not-connected text set in init, with CHECK_MESSAGES_DELAY of 1.5 s handed
     * to the poster.
     */
    val messagesPoster: QueuePoster by lazy {
        QueuePoster(CHECK_MESSAGES_DELAY, object : ShowMessageCallback {
            override fun onShowMessage(text: String) {
                statusModel.message.set(text)
            }
        })
    }

    /**
     * Both branches report to the same callback: a connection check for a notary, otherwise a
     * fresh login with the stored credentials.
     */
    fun checkConnectionOrLogin(callback: BaseAPIModelResultCallback<LoginModel>) {
        if (isCurrentUserIsNotary()) {
            ConnectionAsyncCaller(WeakReference(app), callback).execute()
        } else {
            loginLastUser(callback)
        }
    }

    /**
     * There is no fallback here: for a non-notary user nothing is started and the callback is
     * never called.
     */
    fun checkConnection(callback: BaseAPIModelResultCallback<LoginModel>) {
        if (isCurrentUserIsNotary()) {
            ConnectionAsyncCaller(WeakReference(app), callback).execute()
        }
    }

    fun loginLastUser(callback: BaseAPIModelResultCallback<LoginModel>) {
        val savedSettingsDAO = SavedSettingsDAO()
        // The login and password are passed on exactly as the settings DAO returns them, without
        // any check in this method.
        val login = savedSettingsDAO.getSettingCheck(app, "USER_LOGIN")
        val password = savedSettingsDAO.getSettingCheck(app, "USER_PASSWORD")
        LoginAsyncCaller(
                context = WeakReference(app),
                callback = callback,
                username = login,
                password = password
        ).execute()
    }

    fun logoutUserFromDevice(callback: BaseAPIModelResultCallback<BaseModel>) {
        LogoutUserAsyncCaller(
                context = WeakReference(app),
                apiCallback = callback
        ).execute()
    }

    fun saveLastUserGuide(userGuid: String) {
        // Stored only for non-notary users, the same users that loginLastUser logs in.
        if (isCurrentUserIsNotary().not()) {
            SavedSettingsDAO().saveSetting(app, "USER_GUID", userGuid)
        }
    }

    fun isCurrentUserIsNotary() : Boolean {
        val phoneData = DestinyService.phoneData
        // Each call does a new database lookup by the device phone number, and any record found
        // means notary.
        val notary = NotaryUserDAO().getNotaryUser(phoneData.number,app)
        return notary != null
    }

    fun checkGetForms() {
       getFormsChecker.refresh()
    }

    fun getCountOfForms() {
        getFormsScheduler.executeFunctionality()
    }

}
