package com.dalnenex.router.connect.apicallers.async

import android.content.Context

import com.dalnenex.router.connect.api_methods.LogoutUserFromDevice
import com.dalnenex.router.connect.api_methods.SecureObject
import com.dalnenex.router.connect.api_methods.SecureResponse
import com.dalnenex.router.connect.base.async.ApiCallAsync
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.base.callers.ApiResponseHandler
import com.dalnenex.router.connect.base.callers.BaseApiResponseCaller
import com.dalnenex.router.connect.models.BaseModel

import java.lang.ref.WeakReference

/**
 * Signs the user out of this device (logoutuserfromdevice).
 */
class LogoutUserAsyncCaller(context: WeakReference<out Context>,
                            apiCallback: BaseAPIModelResultCallback<BaseModel>) :
        ApiCallAsync<BaseModel>(context, apiCallback) {

    override fun initCallApiModel(): BaseModel = BaseModel()

    override fun initApiResponseHandler(apiModel: BaseModel): ApiResponseHandler =
            object : BaseApiResponseCaller<BaseModel>(context.get(), apiModel) {
                override fun onApiSuccessResult(response: SecureResponse) {
                    // only the error code is read
                }

                override fun onApiErrorResult(response: SecureResponse) {
                    // the error model is already set by the base caller
                }
            }

    override fun initApiRequest(): SecureObject = LogoutUserFromDevice(context.get())
}
