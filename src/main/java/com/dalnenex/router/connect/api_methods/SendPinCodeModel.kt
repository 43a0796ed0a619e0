/*
 * Builds the request header for updatepenpincode. It writes an opening version-3 data element,
 * then a pen device block with the connected pen's address and the PIN, the function name, and the
 * user GUID when one is saved. Both header hooks of SecureObject are overridden here.
 */
package com.dalnenex.router.connect.api_methods

import android.content.Context
import android.text.TextUtils
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.neopencontroller.NeoPenController

class SendPinCodeModel(
        var context: Context?,
        private var passcode: String?
) : SecureObject(context, "updatepenpincode") {

    override fun buildXmlHeader(): String {
        val guid = SavedSettingsDAO().getSettingCheck(context, "USER_GUID") ?:String()

        val builder = StringBuilder()
                .append("<data messageversion=\"3\">\n")
                .append(buildXmlDeviceTag())
                .append(String.format("<function>%1\$s</function>\n", functionName))

        // A missing setting becomes an empty string, and then the userguid element is left out.
        if(!TextUtils.isEmpty(guid)) {
            builder.append(String.format("<userguid>%1\$s</userguid>\n", guid))
        }

        return builder.toString()
    }

    override fun buildXmlDeviceTag(): String {
        val mac= NeoPenController.currentConnectedPenAddress

        val builder= StringBuilder()
        builder.append(DEVICE_PEN_TYPE_XML)

        // Colons are stripped, so "AA:BB:CC" becomes "AABBCC"; with no connected pen, mac is null
        // and String.format writes "null".
        val deviceidXml=String.format("<deviceid>%1\$s</deviceid>\n",mac?.replace(":",String()))
        builder.append(deviceidXml)

        // A null passcode is sent as "0000".
        val pincodeXml= String.format(PEN_PINCODE_XML,passcode?:"0000")
        builder.append(pincodeXml)

        builder.append("</device>\n")

        return builder.toString()
    }

    companion object {
        private const val DEVICE_PEN_TYPE_XML = "<device type=\"pen\">\n"
        private const val PEN_PINCODE_XML = "<pincode>%1\$s</pincode>\n"
    }
}
