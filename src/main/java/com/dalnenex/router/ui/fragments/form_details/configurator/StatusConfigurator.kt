/*
 * Turns a transaction's numeric status code into screen state by writing text fields and LiveData
 * flags on a BaseUiDataModel. initUIByStatus dispatches on the code to one handler. Each handler
 * sets the status text, the back label, usually the sent-date text, and the discard flag. Some
 * handlers also raise show flags for the GPS, verify, attach or notary parts. Show flags are only
 * ever set to true here and never cleared, so any earlier true value stays in the model.
 */
package com.dalnenex.router.ui.fragments.form_details.configurator

import android.content.Context

import com.dalnenex.router.R
import com.dalnenex.router.database.beans.PenTransactionBean

import java.text.SimpleDateFormat

class StatusConfigurator(private val context: Context) {

    fun initUIByStatus(dateFormat: SimpleDateFormat, penTransactionBean: PenTransactionBean, baseUiDataModel: BaseUiDataModel) {
        // Codes other than 0, 2, 3, 4, 11 and 99 only set the status text, by passing the code as
        // a format argument. For example, status 7 yields the unknown-status string filled with 7,
        // and the back label, date and flags are left untouched.
        when (val status = penTransactionBean.status) {
            0 -> onUploadStatusPenTransaction(baseUiDataModel)
            2 -> onHoldStatusPenTransaction(baseUiDataModel)
            3 -> onGpsStatusPenTransaction(baseUiDataModel)
            4 -> onStatusParked(baseUiDataModel, penTransactionBean)
            11 -> onStatusPenTransactionSent(dateFormat, baseUiDataModel, penTransactionBean)
            99 -> onStatusPenTransactionAwaiting(baseUiDataModel, penTransactionBean)
            else -> baseUiDataModel.statusValue.text = context.getString(R.string.form_details_unknown_status, status)
        }
    }

    private fun onUploadStatusPenTransaction(baseUiDataModel: BaseUiDataModel) {
        baseUiDataModel.statusValue.text = context.getString(R.string.form_details_upload_status_pending)
        baseUiDataModel.formDetailsBack.text = context.getString(R.string.menu_backoutbox)
        baseUiDataModel.sentDateValue.text = context.getString(R.string.form_details_not_sent)
        baseUiDataModel.discardFormLiveData.value = false
    }

    private fun onHoldStatusPenTransaction(baseUiDataModel: BaseUiDataModel) {
        baseUiDataModel.statusValue.text = context.getString(R.string.form_details_upload_status_hold)
        baseUiDataModel.formDetailsBack.text = context.getString(R.string.menu_backinbox)
        baseUiDataModel.sentDateValue.text = context.getString(R.string.form_details_not_sent)
        // Discard is enabled only for status 2 and status 99.
        baseUiDataModel.discardFormLiveData.value = true
    }

    private fun onGpsStatusPenTransaction(baseUiDataModel: BaseUiDataModel) {
        baseUiDataModel.statusValue.text = context.getString(R.string.form_details_upload_status_gps)
        baseUiDataModel.formDetailsBack.text = context.getString(R.string.menu_backoutbox)
        baseUiDataModel.sentDateValue.text = context.getString(R.string.form_details_not_sent)
        baseUiDataModel.showGPSLiveData.value = true
        baseUiDataModel.discardFormLiveData.value = false
    }

    private fun onStatusParked(baseUiDataModel: BaseUiDataModel, penTransactionBean: PenTransactionBean){
        // The same isAwaitingGps check picks the status text here and decides below whether the
        // GPS part is shown.
        baseUiDataModel.statusValue.text = if (penTransactionBean.isAwaitingGps) context.getString(R.string.form_details_upload_pending_gps) else context.getString(R.string.form_details_upload_parked)
        baseUiDataModel.formDetailsBack.text = context.getString(R.string.menu_backinbox)
        baseUiDataModel.sentDateValue.text = context.getString(R.string.form_details_not_sent)
        if (penTransactionBean.isAwaitingGps)
            baseUiDataModel.showGPSLiveData.value = true
        baseUiDataModel.discardFormLiveData.value = false
    }

    private fun onStatusPenTransactionSent(dateFormat: SimpleDateFormat,
                                           baseUiDataModel: BaseUiDataModel,
                                           penTransactionBean: PenTransactionBean) {
        baseUiDataModel.statusValue.text = context.getString(R.string.form_details_upload_status_sent)
        baseUiDataModel.formDetailsBack.text = context.getString(R.string.menu_backsent)
        // Mirrors ScreenConfigurator.initSentTransactionValues but is keyed on status 11, and it
        // always sets the status and back labels.
        if (penTransactionBean.sendTime == null) {
            baseUiDataModel.sentDateValue.text = context.getString(R.string.form_details_sent_without_time)
        } else {
            baseUiDataModel.sentDateValue.text = dateFormat.format(penTransactionBean.sendTime)
        }
        baseUiDataModel.discardFormLiveData.value = false
    }

    /**
     * sentDateValue is not written for status 99, so it keeps its previous text.
     */
    private fun onStatusPenTransactionAwaiting(baseUiDataModel: BaseUiDataModel,
                                               penTransactionBean: PenTransactionBean) {
        baseUiDataModel.formDetailsBack.text = context.getString(R.string.menu_backinbox)
        val format = StringBuilder()
        // Verification and attach are exclusive through else-if, so attach is checked only when
        // verification is false. In that case the builder is still empty and the plain attach text
        // is used.
        if (penTransactionBean.isAwaitingVerification) {
            format.append(context.getString(R.string.form_details_verifiable))
            baseUiDataModel.showVerifyLiveData.value = true
        } else if (penTransactionBean.isAwaitingAttach) {
            format.append(if (format.isEmpty()) context.getString(R.string.form_details_upload_attach) else context.getString(R.string.form_details_upload_attach_prefix))
            baseUiDataModel.showAttachLiveData.value = true
        }
        // Each later part appends its plain text if nothing precedes it, or otherwise its prefix
        // variant. For example, verification plus GPS gives the verifiable text followed by the
        // GPS prefix text.
        if (penTransactionBean.isAwaitingNotary) {
            format.append(if (format.isEmpty()) context.getString(R.string.form_details_upload_notary) else context.getString(R.string.form_details_upload_notary_prefix))
            baseUiDataModel.showNotaryLiveData.value = true
        }
        if (penTransactionBean.isAwaitingGps) {
            format.append(if (format.isEmpty()) context.getString(R.string.form_details_upload_status_gps) else context.getString(R.string.form_details_upload_gps_prefix))
            baseUiDataModel.showGPSLiveData.value = true
        }
        // When notary was the only part appended, the detailed notary text replaces it. When no
        // awaiting flag is set, the status text becomes an empty string.
        baseUiDataModel.statusValue.text = if (format.toString() == context.getString(R.string.form_details_upload_notary))
            context.getString(R.string.form_details_notary_details)
        else
            format.toString()
        baseUiDataModel.discardFormLiveData.value = true
    }
}
