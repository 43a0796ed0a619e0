package com.dalnenex.router

import com.dalnenex.router.connect.GPSCommunication
import com.dalnenex.router.core.TransactionFileHandler
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.NotificationHelper
import com.dalnenex.router.utilities.FileSystemAPI

/**
 * The app's process-wide state that keeps the service or paths of the first run (Robolectric runs every test
 * in one process), cleared so that each test starts like a new process.
 */
object AppStatics {
    fun reset() {
        clear(FileSystemAPI::class.java, "destinyDirPath", "imageDirPath")
        clear(GPSCommunication::class.java, "gpsComm")
        clear(TransactionFileHandler::class.java, "tHandler", "destinyService")
        clear(NotificationHelper::class.java, "alertFragmentInstance", "destinyService")
        DestinyService.isInitialized.value = null
        DestinyService.isUserAuthorized.value = null
        DestinyService.setUpdateVerificationStatus(0)
        DestinyService.setVerifying(false)
    }

    private fun clear(type: Class<*>, vararg fields: String) {
        for (name in fields) type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}
