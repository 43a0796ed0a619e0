/*
 * Callback for a selected item typed as Any, so implementers must cast it themselves.
 */
package com.dalnenex.router.extensions

interface ItemSelectedListener{
    fun onItemSelected(item: Any)
}
