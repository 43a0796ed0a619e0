package com.dalnenex.router.connect.api_methods

import android.content.Context
import com.dalnenex.router.connect.constants.APIFunctions

/**
 * Login: validate user on device.
 */
class LoginUser(
    context: Context?,
    private val username: String?,
    private val password: String?
) : SecureObject(context, APIFunctions.LOGIN_USER) {

    override fun buildXmlFields(): String {
        val usernameXml = String.format(USERNAME_XML, escape(username))
        val passwordXml = String.format(PASSWORD_XML, escape(password))
        return usernameXml + passwordXml
    }

    private fun escape(value: String?): String {
        return (value ?: "").replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
    }

    companion object {
        private const val USERNAME_XML = "<username>%1\$s</username>\n"
        private const val PASSWORD_XML = "<password>%1\$s</password>\n"
    }
}
