/*
 * Contract for swapping the shown fragment, forwarding back presses and resyncing the tracked
 * fragment; skipBackStack defaults to false.
 */
package com.dalnenex.router.ui.fragments_navigator

import android.os.Bundle
import android.support.v4.app.Fragment

interface Navigator {
    fun navigateTo(fragment: Fragment, arg: Bundle?, skipBackStack: Boolean = false)

    fun pressOnBackInFragment()

    fun changeCurrentFragment()
}
