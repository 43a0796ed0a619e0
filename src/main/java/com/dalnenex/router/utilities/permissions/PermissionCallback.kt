package com.dalnenex.router.utilities.permissions

/**
 * Interface to get permission callbacks
 */
interface PermissionCallback {
    /**
     * Callback function invoked when individual permissions are granted
     *
     * @param grantedPermission List of permissions which are granted
     */
    fun onIndividualPermissionGranted(grantedPermission: Array<String>)

    /**
     * Callback function invoked when all permissions are granted
     */
    fun onPermissionGranted()

    /**
     * Callback function invoked when user denies permission
     */
    fun onPermissionDenied()

    /**
     * Callback function invoked when user denies permission and selects don't allow checkbox
     */
    fun onPermissionDeniedBySystem()
}
