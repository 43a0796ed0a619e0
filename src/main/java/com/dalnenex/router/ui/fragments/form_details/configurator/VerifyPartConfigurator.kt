/*
 * Binds the verify line and button from the fragment binding. showVerify makes both visible and
 * clickable, and it reports taps through the shared verifyButtonClicked LiveData.
 */
package com.dalnenex.router.ui.fragments.form_details.configurator

import android.arch.lifecycle.MutableLiveData
import android.view.View

import com.dalnenex.router.databinding.FragmentFormDetailsBinding
import com.dalnenex.router.extensions.visible
import com.dalnenex.router.ui.customviews.BaseRelativeLayout

class VerifyPartConfigurator(
    binding: FragmentFormDetailsBinding,
    var verifyButtonClicked: MutableLiveData<Boolean>
) {
    private val lineVerify: View = binding.lineVerify
    private val buttonVerify: BaseRelativeLayout = binding.buttonVerify

    fun showVerify() {
        lineVerify.visible()
        buttonVerify.visible()
        buttonVerify.isClickable = true
        buttonVerify.setOnClickListener {
            // Every tap sets true again, so observers are notified on each click and not only the
            // first.
            verifyButtonClicked.value = true
        }
    }

}
