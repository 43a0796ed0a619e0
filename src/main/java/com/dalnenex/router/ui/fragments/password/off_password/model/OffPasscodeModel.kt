/*
 * Holds the current passcode in an observable field for data binding.
 */
package com.dalnenex.router.ui.fragments.password.off_password.model

import android.databinding.ObservableField

data class OffPasscodeModel(var currentPasscode : ObservableField<String> = ObservableField())
