/*
 * Contract for reading offline notes and forms from pens. It covers running offline scans, moving
 * on to the next pen, turning pen messages and strokes into saved forms, and tracking whether an
 * offline run is in progress.
 */
package com.dalnenex.router.neopencontroller.helpers.contracts

import com.dalnenex.router.ui.fragments.home.models.GetFormsProcessStarted

import kr.neolab.sdk.ink.structure.Stroke
import kr.neolab.sdk.pen.penmsg.PenMsg

interface PenDataContract {

    fun onOfflineDataNoteListReceived(penMsg: PenMsg)
    fun checkNextPen()
    fun continueOfflineScan()
    fun initNeoFormsFromPenMessage(penMsg: PenMsg)
    fun isOfflineRunning(): Boolean
    fun setGetFormsProcessModel(model: GetFormsProcessStarted)
    fun setIsOfflineRunning(isRunning:Boolean)
    fun processRetrievedForms()
    fun requestOfflineData()
    /**
     * Builds a form from the strokes of one section, owner and note, and saves it to a file; the
     * address and the stroke entries may be null.
     */
    fun initFormAndSaveToFile(
        address: String?,
        strokes: Array<Stroke?>,
        sectionId: Int,
        ownerId: Int,
        noteId: Int
    )
}
