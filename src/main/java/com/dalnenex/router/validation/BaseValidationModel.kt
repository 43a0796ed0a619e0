/*
 * Pairs an EditText with its check strategy and error. PriorityValidator uses additionalMessage
 * when it is set, instead of the errorMsg resource.
 */
package com.dalnenex.router.validation

import android.support.annotation.StringRes
import android.widget.EditText
import com.dalnenex.router.validation.common.strategy.ValidationStrategy

data class BaseValidationModel(
    var editText: EditText,
    var stategy: ValidationStrategy,
    @StringRes var errorMsg: Int,
    var additionalMessage: String? = null
)
