/*
 * Declares the click handlers that the home layout calls through the binding's contract variable.
 */
package com.dalnenex.router.ui.fragments.home

import android.view.View

import com.dalnenex.router.enums.HistoryType

interface HomeFragmentContract {

    fun navigateToHistoryFragment(view: View,  historyType: HistoryType)
    fun navigateToSettingsFragment(view: View)
    fun showVersionName(view: View)
    fun onRetrieveFormsClicked(view: View)
}
