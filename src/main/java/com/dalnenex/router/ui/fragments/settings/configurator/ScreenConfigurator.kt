/*
 * Groups the five settings configurators so that one configure call sets up the whole screen. They
 * run in a fixed order: auto-verify, GPS, pen, phone and retry, then attach.
 */
package com.dalnenex.router.ui.fragments.settings.configurator

class ScreenConfigurator(
    var autoVerifyConfigurator: AutoVerifyConfigurator,
    var gpsConfigurator: GPSConfigurator,
    var penVersionConfigurator: PenVersionConfigurator,
    var phoneRetryConfigurator: PhoneRetryConfigurator,
    var settingsAttachConfigurator: SettingsAttachConfigurator
) : LayoutConfigurator {

    override fun configure() {
        autoVerifyConfigurator.configure()
        gpsConfigurator.configure()
        penVersionConfigurator.configure()
        phoneRetryConfigurator.configure()
        settingsAttachConfigurator.configure()
    }
}
