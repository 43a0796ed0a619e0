package com.dalnenex.router.utilities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat

import com.dalnenex.router.constants.BaseConstants
import com.dalnenex.router.constants.BundleConstants
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.activity.login.LoginActivity

object NavigationHelper {

    fun startDestinyService(context: Context) {
        val intent = Intent(context, DestinyService::class.java)
        intent.action = BaseConstants.START_FOREGROUND
        ContextCompat.startForegroundService(context, intent)
    }

    fun stopDestinyService(context: Context) {
        val intent = Intent(context, DestinyService::class.java)
        intent.action = BaseConstants.STOP_FOREGROUND
        context.startService(intent)
    }

    /**
     * Opens the login screen to sign in again after the server refused the session.
     */
    fun startLoginActivityWithExpiredToken(context: Context?) {
        if (context == null) return
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra(BundleConstants.TOKEN_EXPIRED, true)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
