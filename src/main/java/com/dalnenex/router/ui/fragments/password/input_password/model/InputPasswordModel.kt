package com.dalnenex.router.ui.fragments.password.input_password.model

import android.databinding.ObservableField

/**
 * Fields are ObservableField so data binding sees changes; the count of tries is kept as a String.
 */
class InputPasswordModel(
    //region properties
    var currentPassword: ObservableField<String> = ObservableField(),
    var countOfTries: ObservableField<String> = ObservableField()
    //endregion
) {
    //region init
    //endregion

    //region public methods
    //endregion

    //region private methods
    //endregion

}
