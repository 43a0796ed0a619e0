package com.dalnenex.router.utilities

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object FileUtils {

    /**
     * Writes the bitmap to the file as a JPEG.
     */
    fun saveBitmapToFile(file: File, bitmap: Bitmap) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
    }
}
