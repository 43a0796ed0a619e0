/*
 * Fetches the details of one connected pen, chosen by deviceId, and publishes them, the device
 * name and the encryption outcome through LiveData. requestDetails arms a main-thread timeout.
 * detailsRetrieved or detailsFailed, called back through NeoPenDetailsDelegate, removes that
 * timeout and hides the progress dialog. Until details first arrive, each timeout moves on to the
 * next connected device. The choose and rename dialogs report back through deviceChosen and
 * deviceRenamed, which act on the same deviceId.
 */
package com.dalnenex.router.ui.fragments.pen_configuration

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.os.Looper

import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.neopencontroller.NeoPenDetailsDelegate
import com.dalnenex.router.neopencontroller.callbacks.CertificateDeleteCallback
import com.dalnenex.router.neopencontroller.callbacks.CertificateUpdateCallback
import com.dalnenex.router.neopencontroller.methods_callers.NeoPenAutoOnOfCallback
import com.dalnenex.router.ui.base.models.ProgressDialogModel
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel
import com.dalnenex.router.ui.dialogs.ChooseDeviceDialog
import com.dalnenex.router.ui.dialogs.RenameDeviceDialog
import com.dalnenex.router.ui.fragments.pen_configuration.configurator.PenConfigurationUiHelper

class PenConfigurationViewModel(app: Application) : BaseAndroidViewModel(app), NeoPenDetailsDelegate, ChooseDeviceDialog.ChooseDeviceDelegate,
        RenameDeviceDialog.RenameDeviceDelegate{

    var penController: NeoPenController = NeoPenController
    lateinit var penConfigurationUiHelper: PenConfigurationUiHelper

    var penDetails = MutableLiveData<NeoPenDetails?>()
    var currentDeviceName = MutableLiveData<String>()
    var encryptionResultSuccess = MutableLiveData<Boolean>()

    /**
     * Stays true until details arrive once; after that a timeout reports failure instead of trying
     * another device.
     */
    var firstRequest: Boolean = true
    internal var penTimeOutHandler = Handler(Looper.getMainLooper())

    /**
     * Index into the connected devices; changed by the timeout fallback and by deviceChosen.
     */
    internal var deviceId: Int = 0

    // On timeout of the first request, tries the next connected device; otherwise reports failure.
    internal var penTimeOutRunnable = object : Runnable {
        // With three connected devices: device 0 times out, so deviceId becomes 1 and is retried 3
        // s later. After device 1 times out it becomes 2. When device 2 times out, 2 < 3 - 1 is
        // false and detailsFailed runs.
        override fun run() {
            if(firstRequest && deviceId < getCountOfConnectedDevices() - 1){
                ++deviceId
                penTimeOutHandler.postDelayed(object : Runnable {
                    override fun run() { requestDetails() } }, CONNECT_DEVICE_DELAY)
            } else {
                detailsFailed()
            }
        }
    }

    fun getCountOfConnectedDevices(): Int = penController.bluetoothPenFinder.connectedDevices.size

    fun requestDetails(){
        // A false result means the request could not be sent, so no timeout is armed and failure
        // is reported at once.
        val isSuccess : Boolean = penController.getDetails(this, deviceId)
        if(isSuccess){
            // If no callback removes this within 4 s, the runnable above decides between the next
            // device and failure.
            penTimeOutHandler.postDelayed(penTimeOutRunnable, TIMEOUT_DEVICE_DELAY)
            progressDialogShow.value = ProgressDialogModel(true)
        } else {
            detailsFailed()
        }
    }

    fun setupAutoOnOff(callback: NeoPenAutoOnOfCallback, autoOn: Boolean){
        penController.autoOnOffHelper.setUpAutoOnOff(callback, autoOn)
    }

    fun initChooseDeviceDialog(): ChooseDeviceDialog?{
        // With zero or one connected device there is nothing to choose, so callers get null and
        // must handle it.
        if(getCountOfConnectedDevices() > 1){
            val chooseDeviceDialog = ChooseDeviceDialog()
            chooseDeviceDialog.setCurrentDeviceId(deviceId)
            chooseDeviceDialog.setDelegate(this)
            return chooseDeviceDialog
        }
        return null
    }

    fun enableEncryption() {
        // Enabling and disabling both report into encryptionResultSuccess, true on success and
        // false on any failed call.
        penController.encryptionHelper.uploadCertificate(object : CertificateUpdateCallback{
            override fun onCertificateUpdateSuccess() {
                encryptionResultSuccess.value = true
            }

            override fun onMethodCallFailed(errorCode: Int?, errorMessage: String?) {
                encryptionResultSuccess.value = false
            }
        })
    }

    fun disableEncryption() {
        penController.encryptionHelper.deleteCertificate(object : CertificateDeleteCallback{
            override fun onCertificateDeleteSuccess() {
                encryptionResultSuccess.value = true
            }

            override fun onMethodCallFailed(errorCode: Int?, errorMessage: String?) {
                encryptionResultSuccess.value = false
            }
        })
    }

    fun initRenameDeviceDialog(currentName: String?): RenameDeviceDialog{
        val dialog = RenameDeviceDialog()
        dialog.currentDeviceName = currentName.orEmpty()
        dialog.delegate = this
        return dialog
    }

    override fun detailsRetrieved(details: NeoPenDetails) {
        firstRequest = false
        // Cancels the pending timeout so it cannot fall back to another device or report failure
        // after the details arrived.
        penTimeOutHandler.removeCallbacks(penTimeOutRunnable)
        this.penDetails.value = details
        progressDialogShow.value = ProgressDialogModel(false)
    }

    override fun detailsFailed() {
        penTimeOutHandler.removeCallbacks(penTimeOutRunnable)
        progressDialogShow.value = ProgressDialogModel(false)
        // null tells observers that the details could not be retrieved
        penDetails.value = null
    }

    override fun deviceChosen(deviceId: Int) {
        this.deviceId = deviceId
        requestDetails()
    }

    override fun deviceRenamed(deviceName: String) {
        // The displayed name changes only if the finder reports that the rename succeeded.
        val result = penController.bluetoothPenFinder.renameDevice(deviceId, deviceName)
        if (result) currentDeviceName.value = deviceName
    }

    companion object {
        private const val CONNECT_DEVICE_DELAY: Long = 3_000
        private const val TIMEOUT_DEVICE_DELAY: Long = 4_000
    }
}
