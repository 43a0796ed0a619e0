/*
 * Declares the change button's click handler that ChangePasswordFragment implements.
 */
package com.dalnenex.router.ui.fragments.password.change_password

import android.view.View

interface ChangePasswordContract
{
    fun onChangeButtonClicked(view: View)
}
