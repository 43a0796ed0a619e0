/*
 * Builds and publishes the list of pickable images for the attach screen and reports which of them
 * are selected. getImageItems puts the transaction's stored form photos first, then device gallery
 * images with the newest id first. It marks selections from the tick box's paths and the known
 * transaction files, then posts the result to imagesList. selectedAttachPhotos reads the selected
 * paths back from that same value.
 */
package com.dalnenex.router.ui.fragments.attach.image

import android.arch.lifecycle.MutableLiveData
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.provider.MediaStore

import com.dalnenex.router.R
import com.dalnenex.router.milador.fields.AttachPhotoTickBox
import com.dalnenex.router.database.FormPhotoDAO
import com.dalnenex.router.database.beans.FormPhotoBean
import com.dalnenex.router.database.beans.TransactionFileBean

class MobileImagesWorker(
    private val context: Context,
    private val attachPhotoTickBox: AttachPhotoTickBox?,
    formPhotos: List<TransactionFileBean>
) {
    /**
     * Transaction files whose paths mark matching form photos as selected; gallery images are not
     * checked against them.
     */
    var formPhotos: List<TransactionFileBean>
    var imagesList= MutableLiveData<List<ImageItem>>()

    /**
     * Collects the path of each selected item from the last published list, skipping null paths;
     * the result is empty before anything is published.
     */
    val selectedAttachPhotos: List<String>
        get() {
            val selectedImages = ArrayList<String>()
            val list = currentImageItems()
            for (i in list) {
                if (i.isSelected) {
                    if (i.path != null) {
                        selectedImages.add(i.path.toString())
                    }
                }
            }
            return selectedImages
        }



    init {
        this.formPhotos = formPhotos
    }

    fun getImageItems(notaryOnly: Boolean, penTransactionBeanKey: Int?) {
        var imagesList: ArrayList<FormPhotoBean?>? = ArrayList()
        // Stored form photos are loaded only when there is no tick box and a transaction key is
        // given; otherwise the list stays empty.
        if (attachPhotoTickBox == null && penTransactionBeanKey != null) {
            imagesList = (FormPhotoDAO.getInstance() as FormPhotoDAO).getFormPhotoBeans(penTransactionBeanKey, context) as ArrayList<FormPhotoBean?>
        }
        var size = 0
        val projection: Array<String> =
            arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        val cr: ContentResolver = context.contentResolver
        val ex_external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val externalImageCursor: Cursor? = cr.query(ex_external, projection, null, null, MediaStore.Images.Media._ID + " desc")
        // Gallery rows count toward size only outside notary mode: 5 gallery rows and 2 form
        // photos give 7, or 2 when notaryOnly.
        if (!notaryOnly) {
            if (externalImageCursor != null) {
                size = externalImageCursor.count
            }
        }
        size += imagesList!!.size
        val imageItems: MutableList<ImageItem?> = ArrayList()
        try {
            // When size is zero an empty list is published, replacing any earlier one.
            if (size > 0) {
                val listOfSJ = attachPhotoTickBox?.attachmentPathList
                initSelectedItems(imagesList, listOfSJ, imageItems)
                initSelectedWIthNotaryCondition(cr, externalImageCursor, notaryOnly, listOfSJ, imageItems)
                this.imagesList.value=(imageItems as MutableList<ImageItem>)
            } else {
                this.imagesList.value= ArrayList<ImageItem>()
            }
        } finally {
            // Closed even when building the list throws, and also in notary mode, where the cursor
            // is queried but never read.
            if (externalImageCursor != null) {
                externalImageCursor.close()
            }
        }
    }

    private fun initSelectedItems(
        imagesList: ArrayList<FormPhotoBean?>,
        listOfSJ: List<String>?,
        imageItems: MutableList<ImageItem?>
    ) {
        for (bean in imagesList) {
            val path = bean!!.photoPath
            val imageItem = ImageItem(path)
            imageItems.add(imageItem)
            // A form photo is selected if its path is in the tick box's list or equals a
            // transaction file path; the inner loop stops at the first match.
            if (listOfSJ != null) {
                if (listOfSJ.contains(imageItem.path)) imageItem.isSelected = true
            }
            for (transactionFile in formPhotos) {
                if (transactionFile.filePath == imageItem.path) {
                    imageItem.isSelected = true
                    break
                }
            }
        }
    }

    private fun initSelectedWIthNotaryCondition(
        cr: ContentResolver,
        externalImageCursor: Cursor?,
        notaryOnly: Boolean,
        listOfSJ: List<String>?,
        imageItems: MutableList<ImageItem?>
    ) {
        // Walks every gallery row from first to last and selects items only from the tick box's
        // path list.
        if (externalImageCursor != null && !notaryOnly) {
            if (externalImageCursor.moveToFirst()) {
                val res: Resources = context.resources
                while (!externalImageCursor.isAfterLast) {
                    val temp = getImageItem(externalImageCursor, cr, res, true)
                    imageItems.add(temp)
                    if (listOfSJ != null) {
                        if (listOfSJ.contains(temp.path))
                            temp.isSelected = true
                    }
                    externalImageCursor.moveToNext()
                }
            }
        }
    }

    private fun getImageItem(
        thumbnailsCursor: Cursor,
        cr: ContentResolver,
        res: Resources,
        isExternal: Boolean
    ): ImageItem {
        // Thumbnails._ID and Media._ID both name the _id column, so this reads the id requested in
        // the projection.
        val imageId =
            thumbnailsCursor.getInt(thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails._ID))
        val path =
            thumbnailsCursor.getString(thumbnailsCursor.getColumnIndex(MediaStore.Images.Media.DATA))
        // Every gallery item gets the same localized name and a thumbnail id of -1.
        val temp = context.getString(R.string.attach_fragment_temp_image)
        return ImageItem(cr, imageId, -1, temp, isExternal, path)
    }

    private fun currentImageItems(): List<ImageItem> {
        return imagesList.value ?: ArrayList()
    }


}
