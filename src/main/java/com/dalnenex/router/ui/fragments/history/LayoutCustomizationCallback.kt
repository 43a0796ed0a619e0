/*
 * Callbacks the history screen implements to receive list data and to show or hide Verify All.
 */
package com.dalnenex.router.ui.fragments.history

import com.dalnenex.router.database.beans.PenTransactionBean

interface LayoutCustomizationCallback {

    fun onVerifyAllHide()

    fun verifyAllInitialise(pgcFileName: String?, penTransactionBean: PenTransactionBean)

    fun onAdapterDataReceived(list : List<PenTransactionBean>?)

}
