/*
 * Either hides the discard button or arms it so that a click asks for confirmation in a dialog
 * before it signals the discard through LiveData.
 */
package com.dalnenex.router.ui.fragments.form_details.configurator

import android.app.AlertDialog
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.view.View

import com.dalnenex.router.R
import com.dalnenex.router.extensions.invisible
import com.dalnenex.router.ui.fragments.form_details.FormDetailsViewModel

class DiscardFormConfigurator(
    private val context: Context,
    private val buttonDiscard: View,
    private val viewModel: FormDetailsViewModel,
    private val discardButtonClicked: MutableLiveData<Boolean>
) {
    fun discardForm(show: Boolean) {
        if (show) {
            buttonDiscard.isClickable = true
            buttonDiscard.setOnClickListener {
                val builder = AlertDialog.Builder(context)
                // The view model's pgcFileName is appended directly after the warning text.
                builder.setMessage(context.getString(R.string.deleteFormWarningMsg) + viewModel.pgcFileName)
                // Cancel only closes the dialog, and nothing is signalled.
                builder.setNegativeButton(R.string.cancel) { _, _ -> }
                builder.setNeutralButton(R.string.ok) { _, _ ->
                    it.isEnabled = false
                    discardButtonClicked.value = true
                }
                builder.show()
            }
        } else {
            buttonDiscard.invisible()
        }
    }
}
