/*
 * Numeric code plus nullable message; as a data class, equality compares both fields.
 */
package com.dalnenex.router.connect.models

data class ErrorModel(var errorCode: Int = 0,
                      var message: String?)
