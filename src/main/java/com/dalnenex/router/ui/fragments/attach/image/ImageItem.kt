/*
 * Describes one entry in the attach picker. The entry is either a device gallery image, addressed
 * by its media-store id through a ContentResolver, or a form photo known only by its file path.
 * getThumbnail draws from the matching source and falls back to a bundled raw resource when no
 * bitmap is obtained.
 */
package com.dalnenex.router.ui.fragments.attach.image

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.provider.MediaStore

import com.dalnenex.router.R
import com.dalnenex.router.utilities.bitmap.BitmapHelper

import java.io.Serializable

class ImageItem :Serializable{
    var imageID = 0
    private var thumbnailID:Int? = null
    var name: String? = null
    var isExternal: Boolean? = null
    var isSelected = false

    private var cr: ContentResolver? = null
    var path: String? = null
        private set
    private var formPhoto = false
    private var formThumbnail: Drawable? = null

    constructor(
        crParam: ContentResolver,
        imageIDParam: Int,
        thumbnailIDParam: Int,
        nameStr: String,
        isExternalP: Boolean,
        path:String

    )  {
        this.name = nameStr
        this.cr = crParam
        this.imageID = imageIDParam
        this.thumbnailID = thumbnailIDParam
        this.isExternal = isExternalP
        this.path = path
    }

    /**
     * Form-photo constructor: it sets no resolver or id, so thumbnails come from decoding the file
     * at path.
     */
    constructor(path: String) {
        this.path = path
        formPhoto = true
        name = "temporaryForm"
    }

    /**
     * Form-photo thumbnails are scaled to 200 by 200 and cached after the first success. Gallery
     * thumbnails are queried from the media store as micro thumbnails on every call and never
     * cached.
     */
    fun getThumbnail(c: Context): Drawable {
        if (formPhoto) {
            if (formThumbnail != null) {
                return formThumbnail!!
            }
        }

        val thumbnailBmp: Bitmap? = if (formPhoto) {
            BitmapHelper.getScaledBitmap(path, 200, 200)
        } else {
            MediaStore.Images.Thumbnails.getThumbnail(cr, imageID.toLong(), MediaStore.Images.Thumbnails.MICRO_KIND, null)
        }
        if (thumbnailBmp != null) {
            val drawable =
                BitmapDrawable(c.resources, thumbnailBmp)
            if (formPhoto) {
                formThumbnail = drawable
            }
            return drawable
        } else return Drawable.createFromStream(
            c.resources.openRawResource(R.raw.abcd),
            "Resource Car Image"
        )
    }

    /**
     * Returns an empty string when name is null.
     */
    override fun toString(): String {
        return name?:""
    }


}
