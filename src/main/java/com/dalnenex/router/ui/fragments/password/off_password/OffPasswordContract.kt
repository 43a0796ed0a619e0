/*
 * Click handler the fragment binds into its layout to disable the passcode.
 */
package com.dalnenex.router.ui.fragments.password.off_password

import android.view.View

interface OffPasswordContract {

    fun onOffPasswordClicked(view: View)
}
