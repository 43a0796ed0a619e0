package com.dalnenex.router.ui.fragments.home.models

import android.databinding.ObservableField

/**
 *
 *
 * This model used to represent a status message.
 *
 */
data class StatusModel(
    var message: ObservableField<String> = ObservableField()
)
