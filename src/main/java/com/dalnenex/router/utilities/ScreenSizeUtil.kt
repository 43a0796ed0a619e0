package com.dalnenex.router.utilities

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Size

object ScreenSizeUtil {

    fun getScreenSize(activity: Activity): Size {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return Size(metrics.widthPixels, metrics.heightPixels)
    }
}
