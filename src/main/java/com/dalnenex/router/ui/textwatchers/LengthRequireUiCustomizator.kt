/*
 * Marks an EditText as incomplete until its text reaches a minimum length. It switches the
 * background between a red rectangle and a curved rectangle on every text change.
 */
package com.dalnenex.router.ui.textwatchers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.dalnenex.router.R

class LengthRequireUiCustomizator(private val editText: EditText, private val length: Int) {

    init {
        this.editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                configureBackgroundResource(s?.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Sets the starting background at once, since the watcher only fires on later edits; with
        // length 4, an empty field starts red.
        configureBackgroundResource(this.editText.text.toString())
    }

    private fun configureBackgroundResource(text: String?) {
        if (text == null || text.length < length) {
            editText.setBackgroundResource(R.drawable.red_rectangle)
        } else {
            editText.setBackgroundResource(R.drawable.curved_rectangle)
        }
    }
}
