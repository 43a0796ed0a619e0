/*
 * Reveals the attach row and, when asked, wires its button so that a click pushes true into the
 * shared LiveData that the owner observes.
 */
package com.dalnenex.router.ui.fragments.form_details.configurator

import android.arch.lifecycle.MutableLiveData
import android.view.View

import com.dalnenex.router.databinding.FragmentFormDetailsBinding
import com.dalnenex.router.extensions.visible
import com.dalnenex.router.ui.customviews.BaseRelativeLayout

class AttachPartConfigurator(
    binding: FragmentFormDetailsBinding,
    private val attachButtonClicked: MutableLiveData<Boolean>
) {
    private val lineAttach: View = binding.lineAttach
    private val buttonAttach: BaseRelativeLayout = binding.buttonAttach

    fun showAttach(withListener: Boolean) {
        lineAttach.visible()
        buttonAttach.visible()
        // Without a listener the row is only shown, and the button's clickable flag is left as it
        // was.
        if (withListener) {
            buttonAttach.isClickable = true
            buttonAttach.setOnClickListener {
                attachButtonClicked.value = true
            }
        }
    }
}
