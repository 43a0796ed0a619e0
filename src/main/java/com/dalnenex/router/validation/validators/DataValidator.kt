/*
 * Boolean validator contract; implementers expose the failure text through validateMessage, read
 * after validate.
 */
package com.dalnenex.router.validation.validators

interface DataValidator {
    val validateMessage: String?
    /**
     * @return 验证失败返回true，成功返回false
     */
    fun validate(): Boolean
}
