/*
 * Called by PhoneRetryConfigurator after a new phone number is submitted for verification.
 */
package com.dalnenex.router.ui.fragments.settings.configurator

interface LoginRetryCallback {
    fun onLoginRetry()
}
