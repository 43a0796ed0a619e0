package com.dalnenex.router.extensions

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view; support library 28 has no Fragment.requireView().
 */
fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this has no view yet")
