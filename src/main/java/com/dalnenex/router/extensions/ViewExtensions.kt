/*
 * Short forms for setting view visibility. changeVisibility(false) uses GONE, which frees the
 * view's layout space, and not INVISIBLE.
 */
package com.dalnenex.router.extensions

import android.view.View

internal fun View.visible(){
    this.visibility = View.VISIBLE
}

internal fun View.invisible(){
    this.visibility = View.INVISIBLE
}

internal fun View.gone(){
    this.visibility = View.GONE
}

internal fun View.changeVisibility(isVisible: Boolean){
    if(isVisible)
        this.visible()
    else
        this.gone()
}
