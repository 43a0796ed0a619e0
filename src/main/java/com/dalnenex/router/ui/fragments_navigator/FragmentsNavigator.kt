/*
 * Swaps fragments inside one container view and remembers which fragment it last showed, so it can
 * skip repeated transactions and pass back presses to it. navigateTo replaces the container
 * content, tagging each fragment and back stack entry with its simple class name.
 * changeCurrentFragment later rereads the fragment manager to resync the remembered fragment,
 * using the top back stack entry's name as a fragment tag.
 */
package com.dalnenex.router.ui.fragments_navigator

import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.dalnenex.router.extensions.avoidException
import com.dalnenex.router.ui.base.BaseFragment

class FragmentsNavigator(private val supportFragmentManager: FragmentManager, @param:IdRes private val frameContentId: Int) : Navigator {

    private var currentActiveFragment: Fragment? = null

    companion object {
        private const val TAG = "FragmentsNavigator"
    }

    override fun navigateTo(fragment: Fragment, arg: Bundle?, skipBackStack: Boolean) {
        // Navigating to the fragment already shown does nothing, and its arguments are not updated
        // either.
        if (currentActiveFragment != fragment) {
            fragment.arguments = arg
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(frameContentId, fragment, fragment.javaClass.simpleName)
            // The first fragment shown is never put on the back stack, and callers can also opt
            // out with skipBackStack.
            if (currentActiveFragment != null && !skipBackStack) {
                transaction.addToBackStack(fragment.javaClass.simpleName)
            }
            avoidException(TAG) {
                transaction.commitAllowingStateLoss()
            }
            currentActiveFragment = fragment
        }
    }

    override fun pressOnBackInFragment() {
        if (currentActiveFragment is BaseFragment) {
            (currentActiveFragment as BaseFragment).onBackPressed()
        }
    }

    override fun changeCurrentFragment() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val name = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
            val fragment = supportFragmentManager.findFragmentByTag(name)
            if (fragment is BaseFragment) {
                currentActiveFragment = fragment
            }
        } else {
            currentActiveFragment = supportFragmentManager.findFragmentById(frameContentId)
        }
    }
}
