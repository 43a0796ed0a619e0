package com.dalnenex.router.utilities.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.dalnenex.router.utilities.camera.CameraUtil

object BitmapHelper {

    /**
     * Decodes the JPEG data and rotates it by the given degrees.
     */
    fun convertByteArrayToBitmapWithRotation(data: ByteArray, rotation: Int): Bitmap {
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        if (rotation == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Decodes the image file scaled down to about the requested size.
     */
    fun getScaledBitmap(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (path == null) return null
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = CameraUtil.calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }
}
