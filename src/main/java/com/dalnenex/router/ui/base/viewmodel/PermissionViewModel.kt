package com.dalnenex.router.ui.base.viewmodel

import android.Manifest
import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.dalnenex.router.enums.PermissionStatus
import com.dalnenex.router.utilities.permissions.PermissionCallback
import com.dalnenex.router.utilities.permissions.PermissionHelper

/**
 * PermissionViewModel
 * viewModel for helping the permission management.
 */
open class PermissionViewModel(app: Application, private val permissionHelper: PermissionHelper): BaseAndroidViewModel(app) {
    /**
     * variable to hold permission status.
     */
    open var permissionStatus = MutableLiveData<PermissionStatus>()

    /**
     * this triggers the fragment check of permissions,
     * request permission if ungranted and
     * we will get callbacks according to that.
     */
    open fun requestPermissions() {
        // Each outcome is published only through permissionStatus. LiveData.value must be set on
        // the main thread, so the helper's callbacks need to arrive there.
        permissionHelper.request(object: PermissionCallback {
            override fun onPermissionGranted() {
                permissionStatus.value = PermissionStatus.GRANTED
            }

            // The list of granted permissions is dropped, so observers only learn that some of
            // them, not all, were granted.
            override fun onIndividualPermissionGranted(grantedPermission: Array<String>) {
                permissionStatus.value = PermissionStatus.INDIVIDUAL_GRANTED
            }


            override fun onPermissionDenied() {
                permissionStatus.value = PermissionStatus.DENIED
            }

            /**
             * called when the permission is denied by the system.
             */
            override fun onPermissionDeniedBySystem() {
                permissionStatus.value = PermissionStatus.DENIED_BY_SYSTEM
            }
        })
    }

    /**
     * Compulsory method to get callbacks from system on permission status.
     * Beware to trigger it from permission request code and below code in
     * fragments onRequestPermissionResult method.
     */
    open fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results reach the helper only through this call, so the fragment must forward its own
        // onRequestPermissionsResult here.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * PERMISSIONS_CODE - used in onPermissionResult method to verify permission result.
         * permissions array needed as per our needs.
         */
        var PERMISSIONS_CODE = 123
            /**
             * It can be read anywhere but set only here, so the request and the result check share
             * one code.
             */
            private set
        val permissionsArray: Array<String> = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
