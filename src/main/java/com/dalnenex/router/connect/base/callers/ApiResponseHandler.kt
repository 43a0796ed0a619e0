/*
 * Single method through which ApiCallAsync hands its request to a handler.
 */
package com.dalnenex.router.connect.base.callers

import com.dalnenex.router.connect.api_methods.SecureObject

interface ApiResponseHandler {
    fun callApiMethod(secureObject: SecureObject)
}
