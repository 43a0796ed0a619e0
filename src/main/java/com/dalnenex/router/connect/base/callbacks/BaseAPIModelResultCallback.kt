/*
 * Receives an ApiCallAsync outcome; deliverResult calls one of these per finished task.
 */
package com.dalnenex.router.connect.base.callbacks

import com.dalnenex.router.connect.models.BaseModel
import com.dalnenex.router.connect.models.ErrorModel

interface BaseAPIModelResultCallback<T : BaseModel> {

    fun onApiCallSuccess(model: T)

    fun onApiCallError(errorModel: ErrorModel)
}
