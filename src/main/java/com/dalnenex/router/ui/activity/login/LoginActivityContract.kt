/*
 * Login button handler reached through the layout binding's contract variable.
 */
package com.dalnenex.router.ui.activity.login

import android.view.View

interface LoginActivityContract {
    fun onLoginButtonClicked(view: View)
}
