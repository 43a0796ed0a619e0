package com.dalnenex.router.ui.customviews

import android.content.Context
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager

import com.dalnenex.router.utilities.BaseLogger

import java.io.IOException

/**
 * @CameraPreview
 * custom surface view to expose camera view to the user.
 */
class CameraPreview(private val currentContext: Context, private val camera: Camera?) : SurfaceView(currentContext), SurfaceHolder.Callback {
    /**
     * The holder is captured once, and surfaceChanged restarts the preview on this holder rather
     * than on its parameter.
     */
    private val surfaceHolder: SurfaceHolder = holder

    companion object {
        /**
         * residual degrees for camera.
         */
        private val CIRCLE_DEGREEC = 360

        /**
         * tag for log purpose
         */
        private val TAG = CameraPreview::class.java.toString()
    }

    /**
     * The callback is registered in init so that surfaceCreated and surfaceChanged reach this view
     * from its first surface onward.
     */
    init {
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        surfaceHolder.addCallback(this)
    }

    /**
     * surfaceCreated
     * callback of surface view.
     * perform the camera setings,
     * according to event.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // With a null camera both safe calls are skipped and no preview appears.
            camera?.setPreviewDisplay(holder)
            camera?.startPreview()
        } catch (e: IOException) {
            BaseLogger.logError(TAG, "Error setting camera preview: " + e.message)
        }

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    /**
     * called when orientation change happenes
     * let's update the current screen of camera accordingly.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (this.surfaceHolder.surface == null) {
            // preview surface does not exist
            return
        }

        // stop preview before making changes
        try {
            // The preview is stopped before it is reoriented. A failure here means nothing was
            // running, so it is ignored.
            camera?.stopPreview()
        } catch (e: Exception) {
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        setCameraDisplayOrientation()
        try {
            camera?.setPreviewDisplay(this.surfaceHolder)
            camera?.startPreview()

        } catch (e: Exception) {
            BaseLogger.logError(TAG, "Error starting camera preview: " + e.message)
        }
    }

    /**
     * method to move camera view
     * according to the camera orientation.
     * example, if camera is rotate 270 angle
     * the view will be rotate downward approximately 270
     * and vise versa
     */
    fun setCameraDisplayOrientation() {
        if (camera == null) {
            return
        }
        val info = Camera.CameraInfo()
        val rotation: Int
        val degrees = 0
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info)
        rotation = (currentContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        var degrees1 = degrees
        // Any other rotation value leaves degrees1 at 0.
        when (rotation) {
            Surface.ROTATION_0 -> degrees1 = 0
            Surface.ROTATION_90 -> degrees1 = 90
            Surface.ROTATION_180 -> degrees1 = 180
            Surface.ROTATION_270 -> degrees1 = 270
        }

        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For the front camera, add the display rotation, then mirror. Orientation 270 with
            // rotation 90 gives (270+90)%360 = 0, then (360-0)%360 = 0.
            result = (info.orientation + degrees1) % 360
            result = (360 - result) % 360 // compensate the mirror
        } else { // back-facing
            // Adding 360 keeps the value non-negative before the modulo. Orientation 90 with
            // rotation 270 gives (90-270+360)%360 = 180.
            result = (info.orientation - degrees1 + 360) % 360
        }
        camera.setDisplayOrientation(result)
    }
}
