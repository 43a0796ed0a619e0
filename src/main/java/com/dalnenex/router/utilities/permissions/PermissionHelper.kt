package com.dalnenex.router.utilities.permissions

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Requests the permissions from the activity and tells the callback the outcome.
 */
class PermissionHelper(private val activity: Activity,
                       private val permissions: Array<String>,
                       private val requestCode: Int) {

    private var callback: PermissionCallback? = null

    fun request(callback: PermissionCallback) {
        this.callback = callback
        val ungranted = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (ungranted.isEmpty()) {
            callback.onPermissionGranted()
        } else {
            ActivityCompat.requestPermissions(activity, ungranted.toTypedArray(), requestCode)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != this.requestCode) return
        val callback = callback ?: return
        val granted = permissions.filterIndexed { index, _ ->
            grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED
        }
        val denied = permissions.filter { it !in granted }
        when {
            permissions.isNotEmpty() && denied.isEmpty() -> callback.onPermissionGranted()
            denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
                callback.onPermissionDeniedBySystem()
            granted.isNotEmpty() -> callback.onIndividualPermissionGranted(granted.toTypedArray())
            else -> callback.onPermissionDenied()
        }
    }
}
