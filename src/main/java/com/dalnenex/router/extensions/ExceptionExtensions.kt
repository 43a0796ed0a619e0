/*
 * Runs a block and logs any Exception under the given tag instead of rethrowing it; Errors still
 * propagate.
 */
package com.dalnenex.router.extensions

import com.dalnenex.router.utilities.BaseLogger

fun avoidException(tag: String, body: ()->Unit){
    try{
        body()
     } catch (e: Exception) {
        BaseLogger.logError(tag, e)
    }
}
