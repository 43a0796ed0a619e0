/*
 * Actions the pen configuration screen exposes: renaming the pen, closing the current fragment and
 * choosing a device.
 */
package com.dalnenex.router.ui.fragments.pen_configuration.contract

import android.view.View

interface PenConfigurationContract {
    fun changePenName(view: View)
    fun closeCurrentFragment()
    fun chooseDevice(view: View)
}
