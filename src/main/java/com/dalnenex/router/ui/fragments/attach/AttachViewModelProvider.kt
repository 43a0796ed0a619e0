/*
 * Factory that builds an AttachViewModel from its constructor values, passed through unchanged;
 * getImagesList becomes the model's image worker.
 */
package com.dalnenex.router.ui.fragments.attach

import android.app.Application
import android.arch.lifecycle.ViewModel

import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory
import com.dalnenex.router.ui.fragments.attach.image.MobileImagesWorker

class AttachViewModelProvider(
    private val application: Application,
    private val getImagesList: MobileImagesWorker,
    private val penTransactionBean: PenTransactionBean?,
    private val minAttach:Int,
    private val pgcFileName: String?,
) : BaseViewModelFactory(){
    /**
     * Each call builds a new instance that shares the same worker and transaction bean.
     */
    override fun createViewModel(): ViewModel {
        return AttachViewModel(
            application,
            getImagesList,
            penTransactionBean,
            minAttach,
            pgcFileName
        )
    }

}
