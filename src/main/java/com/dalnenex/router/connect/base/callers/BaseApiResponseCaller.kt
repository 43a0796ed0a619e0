/*
 * Sends a request's XML through SendData and turns the raw reply into a subclass hook or an
 * ErrorModel on the shared model, which ApiCallAsync inspects later. A SecureResponse with code 0
 * goes to onApiSuccessResult, and any other code is copied into errorModel before onApiErrorResult
 * runs.
 */
package com.dalnenex.router.connect.base.callers

import android.content.Context

import com.dalnenex.router.R
import com.dalnenex.router.connect.api_methods.SecureObject
import com.dalnenex.router.connect.api_methods.SecureResponse
import com.dalnenex.router.connect.constants.APIErrorCodes
import com.dalnenex.router.connect.models.BaseModel
import com.dalnenex.router.connect.models.ErrorModel
import com.dalnenex.router.connect.soap.SecurityModule.SendData

abstract class BaseApiResponseCaller<T : BaseModel>(protected var context: Context?,
                                                    protected var model: T) :
        ApiResponseHandler {

    private val sendDataInstance = SendData()

    abstract fun onApiSuccessResult(response: SecureResponse)

    abstract fun onApiErrorResult(response: SecureResponse)

    override fun callApiMethod(secureObject: SecureObject) {
        val rawData = sendDataInstance.sendDataCall(secureObject.buildXml(), false, false)
        if (rawData != null) {
            try {
                val secureResponse = SecureResponse(rawData)
                if (secureResponse.errorCode == Integer.parseInt("0")) {
                    onApiSuccessResult(secureResponse)
                } else {
                    model.errorModel = ErrorModel(secureResponse.errorCode, secureResponse.message)
                    onApiErrorResult(secureResponse)
                }
            } catch (ex: Exception) {
                // A throw from parsing or from either hook ends up here, so errorModel gets code
                // -2 with the exception text, and onApiErrorResult is not called.
                model.errorModel = ErrorModel(APIErrorCodes.INTERNAL_DATA_PARSE_EXCEPTION_CODE, ex.message)
            }

        } else {
            // A null reply gets code -9, and its message is null when context is null.
            model.errorModel = ErrorModel(APIErrorCodes.DATA_PARSE_ERROR_CODE,
                    context?.getString(R.string.login_decryption_error))
        }
    }
}
