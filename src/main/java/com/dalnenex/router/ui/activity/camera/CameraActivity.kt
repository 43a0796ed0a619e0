/*
 * Shows a live camera preview, lets the user take pictures one at a time, and returns the saved
 * image paths to the caller. The shutter click calls takePicture, and the camera hands the JPEG
 * bytes to mPicture. mPicture has the view model rotate and save the image, shows it, then calls
 * reconnectCamera to restart the preview after a delay. The Camera and its preview are created in
 * initCamera, released in onPause and rebuilt in onResume. While isTakingPicture is set, the
 * shutter, the back button and system back are all ignored.
 */
package com.dalnenex.router.ui.activity.camera

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.dalnenex.router.R
import com.dalnenex.router.ui.base.BaseViewModelActivity
import com.dalnenex.router.ui.customviews.BaseImageView
import com.dalnenex.router.ui.customviews.CameraPreview
import com.dalnenex.router.ui.customviews.InkworksButton
import com.dalnenex.router.utilities.BaseLogger
import com.dalnenex.router.utilities.ScreenSizeUtil
import com.dalnenex.router.utilities.UiUtils
import com.dalnenex.router.utilities.camera.CameraUtil
import java.io.File

class CameraActivity : BaseViewModelActivity<CameraViewModel>() {
    private var cameraPreview: CameraPreview? = null
    /**
     * Every branch that runs calls reconnectCamera, which is the step that clears isTakingPicture.
     * If initPictureFile returns null, nothing is shown or reconnected, and the flag stays set
     * until onPause.
     */
    private val mPicture = object : Camera.PictureCallback {
        override fun onPictureTaken(data: ByteArray, camera: Camera?) {
            try {
                getViewModel().initPictureFile()?.let {
                    val bitmap = data.initBitmapFromByteArray(it)
                    findViewById<BaseImageView>(R.id.previewImage)?.setImageBitmap(bitmap)
                    reconnectCamera()
                }
            } catch (outofMemoryError: OutOfMemoryError) {
                BaseLogger.logError(TAG, "onPictureTaken - usedMemory(OutOfMemoryError): \" + " +
                        "(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())")
                UiUtils.showToast(getString(R.string.camera_big_image_error), this@CameraActivity)
                reconnectCamera()
            } catch (exception: Exception) {
                BaseLogger.logError(TAG, "onPictureTaken - Exception: $exception")
                reconnectCamera()
            }
        }

    }
    private var mobileCamera: Camera? = null
    /**
     * Set by the shutter click and cleared only by the delayed reconnect or by onPause.
     */
    private var isTakingPicture = false

    override fun initViewModel(savedInstanceState: Bundle?) {
        initViewModel()
    }

    override fun initUi(savedInstanceState: Bundle?) {
        finishIfNoCameraPermissions()
        initUi()
    }

    private fun finishIfNoCameraPermissions() {
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            finish()
        }
    }

    private fun initUi() {
        initBackButtonListener()
        initCamera()
        initTakePhotoListener()
    }

    override fun getLayoutId(): Int = R.layout.activity_camera

    private fun initViewModel() {
        // A missing extra is passed on to the factory as an empty key.
        val penTransactionKey = intent.getStringExtra("penTransactionKey") ?: ""
        val cameraViewModelFactory = CameraViewModelProvider(application, penTransactionKey)
        val cameraViewModel: CameraViewModel =
                ViewModelProviders.of(this, cameraViewModelFactory).get(CameraViewModel::class.java)
        setViewModel(cameraViewModel)
    }

    private fun initBackButtonListener() {
        findViewById<InkworksButton>(R.id.ibBackButton)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isTakingPicture) {
                    val imagesPathsList: ArrayList<String> = getViewModel().getImagesPathList()

                    // With no saved pictures the activity finishes without calling setResult, so
                    // the caller receives Android's default cancelled result.
                    if (imagesPathsList.isNotEmpty()) {
                        returnFilepath(imagesPathsList)
                    } else {
                        finish()
                    }
                }
            }

        })
    }

    private fun initCamera() {
        mobileCamera = CameraUtil.initCamera()
        cameraPreview = CameraPreview(this, mobileCamera)
        // onCreate builds the first preview here, and onResume builds another one only after
        // onPause has nulled it, so the holder never holds two previews.
        findViewById<FrameLayout>(R.id.cameraViewHolder).addView(cameraPreview)
    }

    private fun initTakePhotoListener() {
        findViewById<InkworksButton>(R.id.ibTakePhoto)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isTakingPicture) {
                    isTakingPicture = true
                    // The button stays in its active look until reconnectCamera or onPause turns
                    // it off.
                    findViewById<InkworksButton>(R.id.ibTakePhoto)?.setActive(true)
                    mobileCamera?.takePicture(null, null, mPicture)
                }
            }
        })
    }

    override fun onBackPressed() {
        if (!isTakingPicture) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After a normal onPause this field is already null, so this only matters if no pause came
        // before.
        mobileCamera?.release()
    }

    override fun onPause() {
        super.onPause()
        getViewModel().orientationEventListener?.disable()
        // the camera is given back while the screen is away, so other apps can open it
        findViewById<FrameLayout>(R.id.cameraViewHolder).removeView(cameraPreview)
        cameraPreview = null
        mobileCamera?.release()
        mobileCamera = null
        // The pending reconnect skips its work once the preview has been replaced, so the flag
        // must be cleared here or the shutter would stay locked.
        isTakingPicture = false
        findViewById<InkworksButton>(R.id.ibTakePhoto)?.setActive(false)
    }

    override fun onResume() {
        super.onResume()
        if (cameraPreview == null) initCamera()
        // The listener is rebuilt on every resume. It is enabled only when the device can report
        // orientation; otherwise it stays off.
        getViewModel().initOrientationEventListener()
        if (getViewModel().orientationEventListener?.canDetectOrientation() == true) {
            getViewModel().orientationEventListener?.enable()
        }
    }

    private fun returnFilepath(imagesPathsList: ArrayList<String>) {
        val data = Bundle()
        // The caller reads the list under PHOTO_FILE_RESULT, in the order the view model returns
        // it.
        data.putStringArrayList(PHOTO_FILE_RESULT, imagesPathsList)
        val mIntent = Intent()
        mIntent.putExtras(data)
        setResult(Activity.RESULT_OK, mIntent)
        finish()
    }

    private fun reconnectCamera() {
        // The current preview is kept so the delayed task can tell whether a pause has replaced
        // it. If a pause already happened, nothing is posted.
        val preview = cameraPreview
        preview?.postDelayed(object : Runnable {
            override fun run() {
                if (preview !== cameraPreview) return // paused meanwhile: that camera was given back
                try {
                    // The Android camera stops its preview after takePicture, so it is reconnected
                    // and restarted here. A failure is only logged, and the shutter is still
                    // unlocked below.
                    mobileCamera?.reconnect()
                    mobileCamera?.startPreview()
                } catch (exception: Exception) {
                    BaseLogger.logError(TAG, exception.message)
                }

                isTakingPicture = false
                findViewById<InkworksButton>(R.id.ibTakePhoto)?.setActive(false)
            }

        }, RECONNECT_CAMERA_DELAY)
    }

    private fun ByteArray.initBitmapFromByteArray(pictureFile: File): Bitmap {
        val screenSize = ScreenSizeUtil.getScreenSize(this@CameraActivity)
        // A square screen counts as landscape. For example, 1080x1920 gives false and 1920x1080
        // gives true.
        val isLandscape = screenSize.width >= screenSize.height
        val rotation = getViewModel().initRotation(isLandscape)
        // apply returns the same rotated bitmap that it writes to pictureFile, so the image shown
        // is the one saved.
        return getViewModel().getBitmapFromByteArray(this, rotation).apply {
            getViewModel().saveBitmapToFile(this, pictureFile)
        }
    }

    companion object {
        private const val TAG = "CameraActivity"
        const val PHOTO_FILE_RESULT = "photo_file_result"
        /**
         * For these 2000 ms the captured image stays on screen and the shutter stays locked.
         */
        const val RECONNECT_CAMERA_DELAY = 2000L
    }
}
