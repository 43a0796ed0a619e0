/*
 * Shows or hides the notary row. When the row is shown, it sets a click listener that pushes true
 * into LiveData. It also picks the label and clickability from the transaction's notary status and
 * client flag. The listener is attached before clickability is set, because the later assignments
 * decide the final state.
 */
package com.dalnenex.router.ui.fragments.form_details.configurator

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.view.View
import android.widget.TextView

import com.dalnenex.router.R
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.databinding.FragmentFormDetailsBinding
import com.dalnenex.router.extensions.changeVisibility
import com.dalnenex.router.ui.customviews.BaseRelativeLayout

class NotaryPartConfigurator(
    binding: FragmentFormDetailsBinding,
    private val penTransactionBean: PenTransactionBean,
    private val context: Context,
    private val notaryButtonClicked: MutableLiveData<Boolean>
) {

    private val buttonNotary: BaseRelativeLayout = binding.buttonNotary
    private val lineNotary: View = binding.lineNotary
    private val notaryText: TextView = binding.notaryText

    fun showNotary(show: Boolean) {
        lineNotary.changeVisibility(show)
        buttonNotary.changeVisibility(show)
        // When the row is hidden, the listener, label and clickability are left unchanged.
        if (show) {
            initNotaryPart()
        }
    }

    private fun initNotaryPart() {
        buttonNotary.setOnClickListener {
            notaryButtonClicked.value = true
        }

        // Must follow setOnClickListener, because Android's setOnClickListener makes the view
        // clickable and would undo the false set for client forms.
        initNotaryTextAndButton()
    }

    // Once a notary type has been chosen, the button stays clickable only for non-client forms
    private fun initNotaryTextAndButton() {
        val textResId: String
        if (penTransactionBean.notaryStatus != PenTransactionDAO.NOTARY_STATUS_AWAITING_TYPE) {
            if (penTransactionBean.isNotaryClient) {
                textResId = context.getString(R.string.notary_form_type_dialog_notary_not_contains)
                buttonNotary.isClickable = false
            } else {
                textResId = context.getString(R.string.notary_form_type_dialog_notary_contains)
                buttonNotary.isClickable = true
            }
        } else {
            // A notary type is still awaited, so the button stays clickable and the label asks the
            // user to touch it.
            buttonNotary.setClickable(true)
            textResId = context.getString(R.string.form_details_notary_touch_title)
        }
        notaryText.text = textResId
    }


}
