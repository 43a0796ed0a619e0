/*
 * Resets the shared failure message, then delegates the actual check to the subclass's
 * validateFields.
 */
package com.dalnenex.router.validation

import com.dalnenex.router.validation.validators.DataValidator

abstract class BaseAbstractValidator : DataValidator {
    var totalValidatedMessage: String? = null

    override val validateMessage: String?
        get() = totalValidatedMessage

    override fun validate(): Boolean {
        // Cleared first so a message from an earlier failure never survives a later pass.
        totalValidatedMessage = ""
        return validateFields()
    }

    /**
     * @return 验证成功返回false，失败返回true
     */
    abstract fun validateFields(): Boolean
}
