/*
 * Callback contract that reports either retrieved pen details or a failure to get them.
 */
package com.dalnenex.router.neopencontroller

import com.dalnenex.router.ui.fragments.pen_configuration.NeoPenDetails

interface NeoPenDetailsDelegate {
    fun detailsRetrieved(details: NeoPenDetails)
    fun detailsFailed()
}
