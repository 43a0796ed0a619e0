package com.dalnenex.router.connect.api_methods

import android.content.Context

/**
 * Logout user from device.
 */
class LogoutUserFromDevice(context: Context?) : SecureObject(context, "logoutuserfromdevice") {

}
