/*
 * Shows a dialog with three notary form choices and a cancel option, each a text view with its own
 * click handler. A choice calls the matching delegate method and then closes the dialog. Cancel
 * always closes it. The delegate is set through setDelegate before the dialog is shown. The
 * notaryClient label is built from three string resources, with only the middle part set in bold.
 */
package com.dalnenex.router.ui.dialogs

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalnenex.router.R

class NotaryFormTypeDialog : DialogFragment() {
    private var delegate: INotaryFormTypeDelegate? = null

    interface INotaryFormTypeDelegate {
        fun returnedNotNotary()
        fun returnedNotaryClient()
        fun returnedNotaryNotary()
    }

    fun setDelegate(delegate: INotaryFormTypeDelegate) {
        this.delegate = delegate
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_notary_form_types, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUi runs here because the view!! lookups need the inflated view to exist.
        initUi()
    }

    private fun initUi() {
        val spannableString = SpannableStringBuilder()
        // The trailing space belongs to yes, so the bold span starts after it.
        val yes = getString(R.string.notary_form_type_dialog_yes) + " "
        val no = getString(R.string.notary_form_type_dialog_no)
        val contain = " " + getString(R.string.notary_form_type_dialog_contain)
        spannableString.append(yes + no + contain)
        // If the yes resource is 3 characters, yes is 4 long with its space, and a 2-character no
        // is bolded from 4 to 6. The space that begins contain stays plain.
        spannableString.setSpan(StyleSpan(Typeface.BOLD), yes.length, yes.length + no.length, 0)
        view!!.findViewById<TextView>(R.id.notaryClient).text = spannableString

        view!!.findViewById<TextView>(R.id.notNotary).setOnClickListener {
            // Without a delegate the click does nothing and the dialog stays open; the other two
            // choices behave the same way.
            if (delegate != null) {
                delegate?.returnedNotNotary()
                dismiss()
            }
        }

        view!!.findViewById<TextView>(R.id.notaryClient).setOnClickListener {
            if (delegate != null) {
                delegate?.returnedNotaryClient()
                dismiss()
            }
        }

        view!!.findViewById<TextView>(R.id.notaryNotary).setOnClickListener {
            if (delegate != null) {
                delegate?.returnedNotaryNotary()
                dismiss()
            }
        }

        // Unlike the three choices, cancel does not depend on the delegate.
        view!!.findViewById<TextView>(R.id.cancelNotary).setOnClickListener { dismiss() }
    }
}
