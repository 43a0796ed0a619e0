/*
 * Carries notary details between a PenTransactionBean and the bindable NotaryModel shown on
 * screen, and builds summary messages from that model. setUIDataByTransaction fills the model from
 * the bean, turning page counts into text and making a timestamp file name when none is stored.
 * saveDetails writes the edited fields back, storing EMPTY_VALUE for empty or non-numeric page
 * text. The two message builders read the model, so they show whatever the screen last bound.
 */
package com.dalnenex.router.ui.fragments.notary

import android.app.Application
import android.text.TextUtils

import com.dalnenex.router.R
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel
import com.dalnenex.router.ui.fragments.notary.model.NotaryModel
import com.dalnenex.router.validation.validators.DataValidator

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotaryDetailsViewModel(var app: Application) : BaseAndroidViewModel(app) {

    var exitingGracefully: Boolean = false
    lateinit var validator: DataValidator

    var notaryModel: NotaryModel

    init {
        notaryModel = NotaryModel()
    }

    /**
     * Each field is set only when the bean holds a value, so the model keeps its earlier text
     * otherwise; notaryComplete is always copied.
     */
    fun setUIDataByTransaction(penTransactionBean: PenTransactionBean) {
        if (penTransactionBean.notaryPin != null) {
            notaryModel.pinCode.set(penTransactionBean.notaryPin);
        }

        if (penTransactionBean.notaryPages != EMPTY_VALUE) {
            notaryModel.notaryPages.set(String.format("%1\$d", penTransactionBean.notaryPages))//Check if the value was initialized
        }

        if (penTransactionBean.notaryPagesAfter != EMPTY_VALUE) {
            notaryModel.notaryPagesAfter.set(String.format("%1\$d", penTransactionBean.notaryPagesAfter))//Check if the value was initialized
        }

        if (penTransactionBean.notaryFileName != null && penTransactionBean.notaryFileName != "") {
            notaryModel.notaryFileName.set(penTransactionBean.notaryFileName);
        } else {
            // Locale.UK keeps the date digits fixed whatever the device locale.
            val dateFormat = SimpleDateFormat(FILE_NAME_FORMAT, Locale.UK)
            notaryModel.notaryFileName.set(dateFormat.format(Date()))
        }

        notaryModel.notaryComplete.set(penTransactionBean.isNotaryPackComplete);
    }

    fun saveDetails(commit: Boolean, penTransactionBean: PenTransactionBean) {

        penTransactionBean.notaryPin = notaryModel.pinCode.get();
        // Empty text and text such as "12a" both give EMPTY_VALUE, while "7" gives 7.
        penTransactionBean.notaryPages = if (!TextUtils.isEmpty(notaryModel.notaryPages.get())) notaryModel.notaryPages.get()?.toIntOrNull()
                ?: EMPTY_VALUE else EMPTY_VALUE
        penTransactionBean.notaryPagesAfter = if (!TextUtils.isEmpty(notaryModel.notaryPagesAfter.get())) notaryModel.notaryPagesAfter.get()?.toIntOrNull()
                ?: EMPTY_VALUE else EMPTY_VALUE
        penTransactionBean.notaryFileName = notaryModel.notaryFileName.get();
        // A field that was never set holds null, which counts as not complete.
        penTransactionBean.isNotaryPackComplete = notaryModel.notaryComplete.get() ?: false

        // Only a commit clears the awaiting flag and sets the complete status; without it both
        // stay as they were.
        if (commit) {
            penTransactionBean.isAwaitingNotary = false
            penTransactionBean.notaryStatus = PenTransactionDAO.NOTARY_STATUS_COMPLETE
        }

        while (!penTransactionBean.isSaved) {
        }
    }

    companion object {
        private const val FILE_NAME_FORMAT = "yyyyMMdd HHmmss"
        /**
         * Marks a page count that has no value, both when reading the bean and when writing it
         * back.
         */
        private const val EMPTY_VALUE = -1
    }

    /**
     * Page counts are passed as the model's text, not as numbers.
     */
    fun buildTotalMessage(): String = app.getString(R.string.notary_details_completed_message,
            notaryModel.notaryPages.get(),
            notaryModel.notaryPagesAfter.get(),
            notaryModel.notaryFileName.get())

    fun buildTotalIncompleteMessage(): String = app.getString(R.string.notary_details_incomplet_message,
            notaryModel.notaryPages.get(),
            notaryModel.notaryPagesAfter.get(),
            notaryModel.notaryFileName.get())
}
