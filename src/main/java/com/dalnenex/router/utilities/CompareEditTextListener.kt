/*
 * Watches two EditTexts and reports through ComparedCallback whether their texts match, on every
 * change to either field. Each watcher compares the changed field's new text with the other
 * field's current text. The callback fires once per edit with true or false, and nothing is
 * reported until the first edit after init.
 */
package com.dalnenex.router.utilities

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class CompareEditTextListener {

    fun init(firstText: EditText, secondText: EditText, callback: ComparedCallback) {
        firstText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                // Required callback
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                compareTexts(charSequence, secondText.text.toString(), callback)
            }

            override fun afterTextChanged(editable: Editable?) {
                // Required callback
            }
        })
        secondText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                // Required callback
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                compareTexts(charSequence, firstText.text.toString(), callback)
            }

            override fun afterTextChanged(editable: Editable?) {
                // Required callback
            }
        })

    }

    /**
     * Null on either side counts as a mismatch, while two empty fields are equal, so clearing both
     * reports true.
     */
    private fun compareTexts(firstText: CharSequence?, secondText: String?, callback: ComparedCallback) {
        if (firstText != null && secondText != null && firstText.toString() == secondText) {
            callback.arePasswordsEquals(true)
        } else {
            callback.arePasswordsEquals(false)
        }
    }

    /**
     * Receives the result of each comparison.
     */
    interface ComparedCallback {
        fun arePasswordsEquals(equals: Boolean)
    }
}
