/*
 * Checks models in list order, stopping at the first invalid one and recording only its message.
 */
package com.dalnenex.router.validation.validators

import android.content.Context
import com.dalnenex.router.validation.BaseAbstractValidator
import com.dalnenex.router.validation.BaseValidationModel

class PriorityValidator(private val context: Context, private val list: List<BaseValidationModel>) : BaseAbstractValidator() {
    override fun validateFields(): Boolean {
        for (model in list) {
            if (model.stategy.validate(model.editText.text.toString())) {
                val additionalMsg = model.additionalMessage
                // When additionalMessage is set, it overrides the errorMsg resource; otherwise the
                // resource is resolved through context.
                if (additionalMsg == null) {
                    totalValidatedMessage = context.getString(model.errorMsg)
                } else {
                    totalValidatedMessage = additionalMsg
                }
                return true // 如果当前数据验证错误 直接返回
            }
        }
        // An empty list or no failures returns false, leaving totalValidatedMessage as the empty
        // string set by validate.
        return false
    }
}
