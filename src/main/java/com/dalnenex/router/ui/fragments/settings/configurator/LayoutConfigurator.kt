/*
 * Contract for settings-screen parts that set up their views in configure.
 */
package com.dalnenex.router.ui.fragments.settings.configurator

interface LayoutConfigurator {
    fun configure()
}
