package com.dalnenex.router.ui.activity.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import com.dalnenex.router.AppStatics
import com.dalnenex.router.JpegCamera
import com.dalnenex.router.R
import com.dalnenex.router.ui.customviews.BaseImageView
import com.dalnenex.router.utilities.FileSystemAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JpegCamera::class])
class CameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun phoneWithCamera() {
        AppStatics.reset()
        JpegCamera.install()
    }

    private fun camera() = Robolectric.buildActivity(CameraActivity::class.java,
            Intent(app, CameraActivity::class.java).putExtra("penTransactionKey", "7")).setup().get()

    @Test
    fun takePhotoSavesRotatedJpegAndBackReturnsIt() {
        val activity = camera()
        // held upright: the orientation listener reads 0 degrees, and the screen is portrait
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(floatArrayOf(0f, 9.81f, 0f)).build())

        activity.findViewById<View>(R.id.ibTakePhoto).performClick()
        val photos = File(FileSystemAPI.getInstance().getDestinyDirPath(app), "7").listFiles()!!
        val photo = photos.single()
        assertTrue(photo.name, photo.name.matches(Regex("[0-9a-f-]{36}\\.jpg")))
        assertEquals(listOf(0xFF, 0xD8), photo.readBytes().take(2).map { it.toInt() and 0xFF })
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(photo.path, bounds)
        assertEquals(JpegCamera.HEIGHT to JpegCamera.WIDTH, bounds.outWidth to bounds.outHeight) // turned by 90 degrees
        val shown = (activity.findViewById<BaseImageView>(R.id.previewImage).drawable as BitmapDrawable).bitmap
        assertEquals(JpegCamera.HEIGHT to JpegCamera.WIDTH, shown.width to shown.height)

        shadowOf(Looper.getMainLooper()).idleFor(CameraActivity.RECONNECT_CAMERA_DELAY, TimeUnit.MILLISECONDS)
        activity.findViewById<View>(R.id.ibBackButton).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(arrayListOf(photo.path), shadowOf(activity).resultIntent.getStringArrayListExtra(CameraActivity.PHOTO_FILE_RESULT))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theCameraIsGivenBackWhileTheScreenIsAwayAndTakenAgainOnReturn() {
        val screen = Robolectric.buildActivity(CameraActivity::class.java,
                Intent(app, CameraActivity::class.java).putExtra("penTransactionKey", "7")).setup()
        val held = CameraActivity::class.java.getDeclaredField("mobileCamera").apply { isAccessible = true }
        val first = held.get(screen.get()) as Camera

        screen.pause().stop()
        assertTrue(shadowOf(first).isReleased)
        screen.restart().resume()
        screen.get().findViewById<View>(R.id.ibTakePhoto).performClick()
        assertEquals(1, File(FileSystemAPI.getInstance().getDestinyDirPath(app), "7").listFiles()!!.size)
    }

    @Test
    fun backWithoutPhotoReturnsNothing() {
        val activity = camera()
        activity.findViewById<View>(R.id.ibBackButton).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).resultIntent)
    }
}
