package com.dalnenex.router.connect.apicallers.async

import android.content.Context

import com.dalnenex.router.connect.api_methods.CheckConnection
import com.dalnenex.router.connect.api_methods.SecureObject
import com.dalnenex.router.connect.api_methods.SecureResponse
import com.dalnenex.router.connect.base.async.ApiCallAsync
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.base.callers.ApiResponseHandler
import com.dalnenex.router.connect.base.callers.BaseApiResponseCaller
import com.dalnenex.router.connect.models.LoginModel

import java.lang.ref.WeakReference

/**
 * Checks that the signed in (notary) user is still valid (checkconnection).
 */
class ConnectionAsyncCaller(context: WeakReference<out Context>,
                            callback: BaseAPIModelResultCallback<LoginModel>) :
        ApiCallAsync<LoginModel>(context, callback) {

    override fun initCallApiModel(): LoginModel = LoginModel()

    override fun initApiResponseHandler(apiModel: LoginModel): ApiResponseHandler =
            object : BaseApiResponseCaller<LoginModel>(context.get(), apiModel) {
                override fun onApiSuccessResult(response: SecureResponse) {
                    // only the error code is read
                }

                override fun onApiErrorResult(response: SecureResponse) {
                    // the error model is already set by the base caller
                }
            }

    override fun initApiRequest(): SecureObject = CheckConnection(context.get())
}
