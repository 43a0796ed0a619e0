/*
 * View model for MainActivity: permission handling comes from PermissionViewModel, and this class
 * adds a way to drop the pen connection.
 */
package com.dalnenex.router.ui.activity.destiny

import android.app.Application

import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.ui.base.viewmodel.PermissionViewModel
import com.dalnenex.router.utilities.permissions.PermissionHelper

class MainViewModel(private val app: Application, permissionHelper: PermissionHelper) : PermissionViewModel(app, permissionHelper) {


    /**
     * Disconnects the pen and also clears the offline-running flag.
     */
    fun disconnectPenController() {
        NeoPenController.penController.disconnect()
        NeoPenController.penDataHelper.setIsOfflineRunning(false)
    }
}
