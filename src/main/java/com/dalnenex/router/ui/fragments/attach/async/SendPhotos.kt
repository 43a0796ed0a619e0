/*
 * Saves the chosen attachment photos off the main thread and reports the outcome through the view
 * model's sendPhotoResult.
 */
package com.dalnenex.router.ui.fragments.attach.async

import android.os.AsyncTask

import com.dalnenex.router.R
import com.dalnenex.router.ui.fragments.attach.AttachViewModel
import com.dalnenex.router.ui.fragments.attach.image.SelectedPhotosSaver

class SendPhotos(private val viewModel: AttachViewModel) : AsyncTask<Void, Void, String>() {
    override fun doInBackground(vararg params: Void?): String {
        val attImageList = viewModel.mobileImagesWorker.selectedAttachPhotos

        val selectedSaverHandler = SelectedPhotosSaver(
            viewModel.app,
            viewModel.penTransactionBean,
            viewModel.pgcFileName
        )
        // The minimum-attachment rule is checked first, and SelectedPhotosSaver runs only when it
        // passes. The result is "0" on success, the save-error string on failure, or the
        // mandatory-attachment string when the rule fails.
        val result = if (viewModel.isAllowedToSave(attImageList.size)) {
            val saved = selectedSaverHandler.processFiles(attImageList)
            if (saved) "0" else viewModel.app.getString(
                R.string.attach_fragment_error_save_transaction
            )
        } else
            viewModel.app.getString(
                R.string.toastAttachMandatory
            )
        return result

    }

    /**
     * Runs on the main thread after doInBackground, where assigning LiveData.value is allowed.
     */
    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        viewModel.sendPhotoResult.value = result
    }

}
