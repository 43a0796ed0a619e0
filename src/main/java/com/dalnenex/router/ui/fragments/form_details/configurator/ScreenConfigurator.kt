/*
 * Fills the form details screen from a pen transaction record by writing texts and flags into the
 * shared BaseUiDataModel. Status-driven setup is handed to a new StatusConfigurator, and
 * initSentTransactionValues adjusts the sent-date fields from the record's sent flag. If
 * initSentTransactionValues runs after initUIByStatus, whatever it writes replaces the values set
 * there.
 */
package com.dalnenex.router.ui.fragments.form_details.configurator

import android.content.Context

import com.dalnenex.router.R
import com.dalnenex.router.database.beans.PenTransactionBean

import java.text.SimpleDateFormat

class ScreenConfigurator(var context: Context,
                         var penTransactionBean: PenTransactionBean,
                         var baseUiDataModel: BaseUiDataModel,
                         var notaryPartConfigurator: NotaryPartConfigurator,
                         var verifyPartConfigurator: VerifyPartConfigurator,
                         var attachPartConfigurator: AttachPartConfigurator,
                         var gpsPartConfigurator: GPSPartConfigurator,
                         var discardFormConfigurator: DiscardFormConfigurator) {

    fun initUIByStatus(dateFormat: SimpleDateFormat) {
        // A fresh StatusConfigurator is built on each call, and it keeps no state between calls.
        // All of its output goes into baseUiDataModel.
        StatusConfigurator(context).initUIByStatus(dateFormat, penTransactionBean, baseUiDataModel)
    }

    fun initSentTransactionValues(dateFormat: SimpleDateFormat) {
        // Only a sent flag of 1 changes anything; any other value leaves the model as it was. With
        // no send time, the status and back labels are also forced to their sent texts. With a
        // time, only the date text changes.
        if (penTransactionBean.sent == 1) {
            if (penTransactionBean.sendTime == null) {
                baseUiDataModel.sentDateValue.setText(context.getString(R.string.form_details_sent_without_time))
                baseUiDataModel.statusValue.setText(context.getString(R.string.form_details_upload_status_sent))
                baseUiDataModel.formDetailsBack.setText(context.getString(R.string.menu_backsent))
            } else {
                baseUiDataModel.sentDateValue.setText(dateFormat.format(penTransactionBean.sendTime))
            }
            // A record marked sent is never offered for discard, whatever its status code was.
            baseUiDataModel.discardFormLiveData.value = false
        }
    }
}
