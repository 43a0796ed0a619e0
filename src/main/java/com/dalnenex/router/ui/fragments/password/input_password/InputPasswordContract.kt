/*
 * Click callback the input password layout binds to for confirming a passcode.
 */
package com.dalnenex.router.ui.fragments.password.input_password

import android.view.View

interface InputPasswordContract {

    fun onConfirmPasswordClicked(view: View)
}
