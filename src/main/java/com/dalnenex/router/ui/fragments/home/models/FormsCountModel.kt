package com.dalnenex.router.ui.fragments.home.models

import android.databinding.ObservableField

/**
 *
 *
 * Data class holds the num of forms in each category. (Count)
 *
 */
data class FormsCountModel(
    var inbox: ObservableField<String> = ObservableField(),
    var outbox: ObservableField<String> = ObservableField(),
    var sent: ObservableField<String> = ObservableField()
)
