package com.dalnenex.router.connect.api_methods

import android.content.Context

/**
 * Check Connection
 */
class CheckConnection(context: Context?) : SecureObject(context, "checkconnection") {

}
