package com.dalnenex.router.utilities.camera

import android.graphics.BitmapFactory
import android.hardware.Camera

object CameraUtil {

    /**
     * Method to initiate camera
     */
    fun initCamera(): Camera? {
        // Any failure to open is printed and turned into null, so callers must check for null.
        return try {
            Camera.open()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Get the reduced scale value for the bitmap
     *
     * @param options   Options to find out image height and width
     * @param reqWidth  Requested width for the reduced image
     * @param reqHeight Requested height for the reduced image
     * @return Int value
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Example: a 4000x3000 image with 1000x750 requested gives 2, decoding 2000x1500. An image
        // that already fits keeps 1.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }
}
