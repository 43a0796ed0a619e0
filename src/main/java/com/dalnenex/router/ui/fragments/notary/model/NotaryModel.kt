/*
 * Holds the notary screen's values as ObservableField properties for data binding. All start
 * empty, and page counts are kept as text, which the view model converts.
 */
package com.dalnenex.router.ui.fragments.notary.model

import android.databinding.ObservableField

data class NotaryModel(var pinCode: ObservableField<String> = ObservableField(),
                       var notaryPages: ObservableField<String> = ObservableField(),
                       var notaryPagesAfter: ObservableField<String> = ObservableField(),
                       var notaryFileName: ObservableField<String> = ObservableField(),
                       var notaryComplete: ObservableField<Boolean> = ObservableField<Boolean>())
