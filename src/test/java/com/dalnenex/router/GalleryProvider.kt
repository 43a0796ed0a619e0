package com.dalnenex.router

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/** The phone's media store for a test: its gallery images are [images]; other tables are empty. */
class GalleryProvider : ContentProvider() {
    companion object {
        val images = ArrayList<File>()

        fun install(vararg files: File) {
            images.clear()
            images.addAll(files)
            Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
        }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(projection ?: arrayOf(MediaStore.MediaColumns._ID))
        if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
            images.forEachIndexed { i, file -> cursor.addRow(arrayOf<Any>(i + 1, file.path)) }
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
