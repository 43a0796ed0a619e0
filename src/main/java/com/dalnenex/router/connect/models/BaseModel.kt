/*
 * ApiCallAsync treats a non-null errorModel as failure and null as success.
 */
package com.dalnenex.router.connect.models

open class BaseModel {
    var errorModel: ErrorModel? = null
}
