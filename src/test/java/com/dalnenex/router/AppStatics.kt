package com.dalnenex.router

import android.arch.lifecycle.MutableLiveData
import com.dalnenex.router.connect.GPSCommunication
import com.dalnenex.router.core.TransactionFileHandler
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.service.PhoneData
import com.dalnenex.router.ui.NotificationHelper
import com.dalnenex.router.ui.activity.destiny.MainActivity
import com.dalnenex.router.utilities.FileSystemAPI

/**
 * The app's process-wide state that keeps the service, screen, paths or pen of the first run (Robolectric runs every
 * test in one process), cleared so that each test starts like a new process.
 */
object AppStatics {
    fun reset() {
        clear(FileSystemAPI::class.java, "destinyDirPath", "imageDirPath")
        clear(GPSCommunication::class.java, "gpsComm")
        clear(TransactionFileHandler::class.java, "tHandler", "destinyService")
        clear(NotificationHelper::class.java, "alertFragmentInstance", "destinyService")
        clear(DestinyService::class.java, "destinyServiceInstance")
        clear(NeoPenController::class.java, "detailsDelegate")
        MainActivity.activity = null
        DestinyService.phoneData = PhoneData()
        DestinyService.isInitialized = MutableLiveData()
        DestinyService.isUserAuthorized = MutableLiveData()
        DestinyService.setUpdateVerificationStatus(0)
        DestinyService.setUpdateVerificationTransaction(-1)
        DestinyService.setVerifying(false)
        NeoPenController.penIndex = 0
        NeoPenController.currentConnectedPenAddress = ""
    }

    private fun clear(type: Class<*>, vararg fields: String) {
        for (name in fields) type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}
