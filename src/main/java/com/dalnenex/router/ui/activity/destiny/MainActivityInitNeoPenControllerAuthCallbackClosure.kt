/*
 * Responds to the pen's request for a passcode by opening the passcode input screen for a result.
 * The retry and reset counts go into the extras, and INPUT_PASSWORD_CODE sends the outcome back to
 * MainActivity.onActivityResult.
 */
package com.dalnenex.router.ui.activity.destiny

import android.os.Bundle

import com.dalnenex.router.R
import com.dalnenex.router.neopencontroller.helpers.NeoPasswordRequiredCallback
import com.dalnenex.router.ui.base.fragment_activity.FragmentActivity
import com.dalnenex.router.ui.base.fragment_activity.FragmentActivityData
import com.dalnenex.router.ui.base.fragment_activity.FragmentActivityEnum

/**
 * Keeps a strong reference to the activity for as long as the pen controller keeps this callback.
 */
class MainActivityInitNeoPenControllerAuthCallbackClosure internal constructor(private val activity: MainActivity) : NeoPasswordRequiredCallback {

    override fun onPasswordInputRequired(retryCount: Int, resetCount: Int) {
        val bundle = Bundle()
        bundle.putInt("retryCount", retryCount)
        bundle.putInt("resetCount", resetCount)
        FragmentActivity.startFragmentActivity(activity, MainActivity.INPUT_PASSWORD_CODE, FragmentActivityData(FragmentActivityEnum.PASSCODE_INPUT, R.string.pen_password_input_title, R.string.app_name), bundle)
    }
}
