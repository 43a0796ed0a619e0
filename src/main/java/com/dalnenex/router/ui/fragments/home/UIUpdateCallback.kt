/*
 * Single-method listener to be told that the UI has been updated.
 */
package com.dalnenex.router.ui.fragments.home

interface UIUpdateCallback {
    fun onUIUpdated()
}
