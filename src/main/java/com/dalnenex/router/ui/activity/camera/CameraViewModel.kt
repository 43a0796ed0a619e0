/*
 * Holds the camera screen state that outlives the activity: the latest orientation bucket from a
 * sensor listener and the photo files created so far. Per capture, the activity calls
 * initPictureFile, then initRotation, getBitmapFromByteArray and saveBitmapToFile. On exit it
 * calls getImagesPathList. Each file name comes from a random UUID under penTransactionKey.
 */
package com.dalnenex.router.ui.activity.camera

import android.app.Application
import android.graphics.Bitmap
import android.hardware.SensorManager
import android.view.OrientationEventListener
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel
import com.dalnenex.router.utilities.FileSystemAPI
import com.dalnenex.router.utilities.FileUtils
import com.dalnenex.router.utilities.bitmap.BitmapHelper
import com.dalnenex.router.utilities.camera.OrientationHelper
import java.io.File
import java.util.ArrayList
import java.util.UUID

class CameraViewModel(private var app: Application, private val penTransactionKey: String) : BaseAndroidViewModel(app) {
    /**
     * Stays -1 until the first sensor callback and is passed to OrientationHelper.initRotation
     * as-is.
     */
    private var cameraOrientation = -1

    var orientationEventListener: OrientationEventListener? = null
    /**
     * Files in creation order; getImagesPathList keeps that order.
     */
    var imagesList: MutableList<File> = ArrayList()

    fun initOrientationEventListener() {
        // Later calls are no-ops, so the activity's enable and disable calls always act on the
        // same instance.
        if (orientationEventListener == null) {
            orientationEventListener = object : OrientationEventListener(app, SensorManager.SENSOR_DELAY_NORMAL) {
                override fun onOrientationChanged(orientation: Int) {
                    // The checks run in order, and any angle that none of the three helper checks
                    // accept becomes portrait normal.
                    when {
                        OrientationHelper.isLandscape(orientation) -> cameraOrientation =
                                OrientationHelper.ORIENTATION_LANDSCAPE_NORMAL
                        OrientationHelper.isPortraitInverted(orientation) -> cameraOrientation =
                                OrientationHelper.ORIENTATION_PORTRAIT_INVERTED
                        OrientationHelper.isLandscapeInverted(orientation) -> cameraOrientation =
                                OrientationHelper.ORIENTATION_LANDSCAPE_INVERTED
                        else -> cameraOrientation = OrientationHelper.ORIENTATION_PORTRAIT_NORMAL
                    }
                }
            }
        }
    }

    fun initRotation(isLandscape: Boolean): Int =
            OrientationHelper.initRotation(isLandscape, cameraOrientation)

    /**
     * Builds a fresh list on each call, so the caller cannot change imagesList through it.
     */
    fun getImagesPathList(): ArrayList<String> {
        val filePathList: ArrayList<String> = ArrayList()

        for (file in imagesList) {
            filePathList.add(file.path)
        }

        return filePathList
    }

    fun initPictureFile(): File? {
        val uuid: UUID = UUID.randomUUID()
        // A new random UUID per call gives each shot a distinct file.
        val file = FileSystemAPI.getInstance().newFormPhoto(app, penTransactionKey, uuid)
        // The file joins the list when it is created, before the activity writes the bitmap to it.
        imagesList.add(file)
        return file
    }

    fun getBitmapFromByteArray(byteArray: ByteArray, rotation: Int): Bitmap =
            BitmapHelper.convertByteArrayToBitmapWithRotation(byteArray, rotation)

    fun saveBitmapToFile(bitmap: Bitmap, pictureFile: File) {
        FileUtils.saveBitmapToFile(pictureFile, bitmap)
    }

}
