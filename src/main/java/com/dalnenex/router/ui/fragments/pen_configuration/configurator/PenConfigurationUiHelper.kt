/*
 * Holds the pen configuration part configurators and forwards initial setup and activity results
 * to the passcode configurator. Each call does nothing when that configurator is null. The auto
 * on/off and encryption configurators get no calls here.
 */
package com.dalnenex.router.ui.fragments.pen_configuration.configurator

import android.content.Intent

class PenConfigurationUiHelper(
    var autoOnOffPartConfigurator: AutoOnOffPartConfigurator,
    var encryptionPartConfigurator: EncryptionPartConfigurator?,
    var passcodePartConfigurator: PasscodePartConfigurator?
) {

    fun initialUiSetup() {
        passcodePartConfigurator?.showPasswordCheckbox()
    }

    fun checkOnActivityResult(requestCode: Int, data: Intent) {
        passcodePartConfigurator?.checkOnActivityResult(requestCode, data)
    }

    fun checkOnActivityCanceledResult(requestCode: Int, data: Intent?) {
        passcodePartConfigurator?.checkOnActivityCanceledResult(requestCode, data)
    }
}
