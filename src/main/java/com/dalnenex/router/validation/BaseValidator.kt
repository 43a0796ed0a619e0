/*
 * Contract for validators that report failure as a message instead of a boolean.
 */
package com.dalnenex.router.validation

interface BaseValidator {
    /**
     * @return 验证成功返回空，失败返回message
     */
    fun validate(): String?
}
