/*
 * Runs one API call on an AsyncTask: the background step gets a fresh model from the subclass,
 * binds a response handler to it and passes it the request, which fills the model. Then
 * onPostExecute reports to the callback on the main thread, as an error if errorModel was set and
 * otherwise as success.
 */
package com.dalnenex.router.connect.base.async

import android.content.Context
import android.os.AsyncTask

import com.dalnenex.router.connect.api_methods.SecureObject
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.base.callers.ApiResponseHandler
import com.dalnenex.router.connect.models.BaseModel
import com.dalnenex.router.connect.models.ErrorModel

import java.lang.ref.WeakReference

abstract class ApiCallAsync<T : BaseModel>(protected var context: WeakReference<out Context>,
                                           private val callback: BaseAPIModelResultCallback<T>) :
        AsyncTask<Void, Void, Void>() {

    /**
     * Written only in doInBackground and read in deliverResult, which relies on AsyncTask running
     * onPostExecute afterwards.
     */
    private lateinit var apiModel: T

    abstract fun initCallApiModel(): T

    abstract fun initApiResponseHandler(apiModel: T): ApiResponseHandler

    abstract fun initApiRequest(): SecureObject

    override fun doInBackground(vararg voids: Void): Void? {
        apiModel = initCallApiModel()
        initApiResponseHandler(apiModel).callApiMethod(initApiRequest())
        return null
    }

    override fun onPostExecute(aVoid: Void?) {
        super.onPostExecute(aVoid)
        deliverResult()
    }

    private fun deliverResult() {
        if (apiModel.errorModel != null) {
            callback.onApiCallError(apiModel.errorModel!!)
        } else {
            callback.onApiCallSuccess(apiModel)
        }
    }
}
