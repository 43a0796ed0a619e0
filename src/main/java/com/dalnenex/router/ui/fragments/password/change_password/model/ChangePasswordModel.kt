/*
 * Form state for changing a password: the selected change mode plus three observable text fields
 * that data binding can read and write.
 */
package com.dalnenex.router.ui.fragments.password.change_password.model

import android.databinding.ObservableField

import com.dalnenex.router.ui.fragments.password.change_password.ChangePasswordFragment

/**
 * Each field gets its own fresh ObservableField, so separate instances never share password text.
 */
data class ChangePasswordModel(var currentMode: ChangePasswordFragment.ChangeMode,
                               var currentPassword: ObservableField<String> = ObservableField(),
                               var newPassword: ObservableField<String> = ObservableField(),
                               var confirmedPassword: ObservableField<String> = ObservableField())
