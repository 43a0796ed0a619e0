package com.dalnenex.router.connect.apicallers.async

import android.content.Context

import com.dalnenex.router.connect.api_methods.LoginUser
import com.dalnenex.router.connect.api_methods.SecureObject
import com.dalnenex.router.connect.api_methods.SecureResponse
import com.dalnenex.router.connect.base.async.ApiCallAsync
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.base.callers.ApiResponseHandler
import com.dalnenex.router.connect.base.callers.BaseApiResponseCaller
import com.dalnenex.router.connect.models.LoginModel
import com.dalnenex.router.connect.parsers.LoginExtraDataParser
import com.dalnenex.router.connect.parsers.encryption.EncryptionSaver

import java.lang.ref.WeakReference

/**
 * Signs the user in on this device (validateuserondevice).
 */
class LoginAsyncCaller(context: WeakReference<out Context>,
                       callback: BaseAPIModelResultCallback<LoginModel>,
                       private val username: String?,
                       private val password: String?) :
        ApiCallAsync<LoginModel>(context, callback) {

    override fun initCallApiModel(): LoginModel = LoginModel()

    override fun initApiResponseHandler(apiModel: LoginModel): ApiResponseHandler =
            object : BaseApiResponseCaller<LoginModel>(context.get(), apiModel) {
                override fun onApiSuccessResult(response: SecureResponse) {
                    model.userGuid = response.userGuid
                    response.extraData?.let {
                        LoginExtraDataParser.parseResponse(it, model)
                        model.encryptionModel = EncryptionSaver.processEncryptionCertificates(it)
                    }
                }

                override fun onApiErrorResult(response: SecureResponse) {
                    // the error model is already set by the base caller
                }
            }

    override fun initApiRequest(): SecureObject = LoginUser(context.get(), username, password)
}
