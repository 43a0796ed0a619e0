package com.dalnenex.router

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.dalnenex.router.ui.activity.camera.CameraActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSensor
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/** Robolectric's camera, whose pictures are JPEGs of [WIDTH] x [HEIGHT] (Robolectric's own hands over no bytes). */
@Implements(Camera::class)
class JpegCamera : ShadowCamera() {
    companion object {
        const val WIDTH = 40
        const val HEIGHT = 20

        /** The phone has a camera, and an accelerometer for the orientation listener. */
        fun install() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
            val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        }

        /** Runs CameraActivity for [request]: one photo, then Back; returns its result data. */
        fun takePhoto(request: Intent): Intent? {
            val activity = Robolectric.buildActivity(CameraActivity::class.java, request).setup().get()
            activity.findViewById<android.view.View>(R.id.ibTakePhoto).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(CameraActivity.RECONNECT_CAMERA_DELAY, TimeUnit.MILLISECONDS)
            activity.findViewById<android.view.View>(R.id.ibBackButton).performClick()
            return shadowOf(activity).resultIntent
        }
    }

    @RealObject
    private lateinit var camera: Camera

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        val picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        picture.eraseColor(Color.BLUE)
        val out = ByteArrayOutputStream()
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out)
        shutter?.onShutter()
        jpeg?.onPictureTaken(out.toByteArray(), camera)
    }
}
