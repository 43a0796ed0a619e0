/*
 * Holds login, password and phone as ObservableField values for data binding; defaults are
 * evaluated per construction, so each instance gets its own empty fields.
 */
package com.dalnenex.router.models

import android.databinding.ObservableField

data class UserModel(
        var login: ObservableField<String> = ObservableField(),
        var password: ObservableField<String> = ObservableField(),
        var phone: ObservableField<String> = ObservableField()
)
