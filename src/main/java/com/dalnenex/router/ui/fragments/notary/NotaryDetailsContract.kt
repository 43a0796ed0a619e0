/*
 * Declares the save-click handler that the notary fragment implements and sets on its binding.
 */
package com.dalnenex.router.ui.fragments.notary

import android.view.View

interface NotaryDetailsContract {
    fun onSaveButtonClicked(view: View)
}
