package com.dalnenex.router.connect.api_methods

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.dalnenex.router.BuildConfig
import com.dalnenex.router.database.NotaryUserDAO
import com.dalnenex.router.database.beans.NotaryUserBean
import com.dalnenex.router.enums.Server
import com.dalnenex.router.service.DestinyService

/**
 * Base class for messages being sent via destiny.
 */
open class SecureObject(private val context: Context?, val functionName: String) {

    companion object {
        /**
         * Every message declares message version 3 on its opening data element.
         */
        const val METHOD_VERSION_XML = "<data messageversion=\"3\">\n"
        private const val DATA_CLOSED_TAG = "</data>"
        private const val DEVICE_ROUTER_TYPE_XML = "<device type=\"router\">\n"
        private const val MOBILE_OS_XML = "<os>Android</os>\n"
        private const val MOBILE_OS_VERSION_XML = "<osversion>%1\$s</osversion>\n"
        private const val MOBILE_MANUFACTURER_XML = "<make>%1\$s</make>\n"
        private const val MOBILE_MODEL_XML = "<model>%1\$s</model>\n"
        private const val PHONE_IMEI_XML = "<imei>%1\$s</imei>\n"
        const val DEVICE_ID_XML = "<deviceid>%1\$s</deviceid>\n"
        const val USER_GUIDE_XML = "<userguid>%1\$s</userguid>\n"
        const val DEVICE_CLOSE_TAG_XML = "</device>\n"
        const val FUNCTION_NAME_XML = "<function>%1\$s</function>\n"
        private const val TEMP_SERVER_VALUE = "abc"
    }

    /**
     * Builds the xml for a mobile device.
     *
     * @return xml device content
     */
    protected open fun buildXmlDeviceTag(): String {
        val device = StringBuilder()
        device.append(DEVICE_ROUTER_TYPE_XML)
        device.append(MOBILE_OS_XML)
        device.append(String.format(MOBILE_OS_VERSION_XML, Build.VERSION.RELEASE))
        device.append(String.format(MOBILE_MANUFACTURER_XML, Build.MANUFACTURER))
        device.append(String.format(MOBILE_MODEL_XML, Build.MODEL))
        // The same phone number is sent as the device id and is used in buildXmlHeader to look up
        // the notary user.
        device.append(String.format(DEVICE_ID_XML, DestinyService.phoneData.number))

        // A placeholder IMEI is sent to all servers except INX and the RQ ones
        if (BuildConfig.SERVER != Server.INX &&
            BuildConfig.SERVER != Server.RQ_LIVE &&
            BuildConfig.SERVER != Server.RQ_PRELIVE) {
            device.append(String.format(PHONE_IMEI_XML, TEMP_SERVER_VALUE))
        }
        device.append(DEVICE_CLOSE_TAG_XML)
        return device.toString()
    }

    /**
     * Builds the base xml for all messages.
     *
     * @return xml containing message version, device and command
     */
    protected open fun buildXmlHeader(): String {
        val notaryUserDAO = NotaryUserDAO()
        var notaryUserBean: NotaryUserBean? = null

        // The user is looked up on every header build, keyed by the phone number that is also sent
        // as the device id.
        notaryUserBean = notaryUserDAO.getNotaryUser(DestinyService.phoneData.number, context)

        val header = StringBuilder()
        header.append(SecureObject.METHOD_VERSION_XML)
        // The device block is closed before the function name is appended. So function and
        // userguid end up as siblings of device inside data.
        header.append(buildXmlDeviceTag())
        header.append(String.format(SecureObject.FUNCTION_NAME_XML, functionName))

        // User guid can be non-existing or empty (null supported)
        if (notaryUserBean != null && !TextUtils.isEmpty(notaryUserBean.userGuid)) {
            header.append(String.format(SecureObject.USER_GUIDE_XML, notaryUserBean.userGuid))
        }
        return header.toString()
    }

    /**
     * Builds the entire xml from the header to the closer.
     *
     * @return xml build from header, fields, and closer.
     */
    fun buildXml(): String {
        // Order matters: the header opens the data element, subclass fields sit inside it, and the
        // closer ends it. For example, CheckConnection has no fields, so its header is followed
        // directly by the closing data tag.
        return buildXmlHeader() + buildXmlFields() + buildXmlCloser()
    }

    /**
     * This method needs to be overwritten by children for the object specific implementation of their fields.
     *
     * @return the default value is an empty string unless method is implemented.
     */
    protected open fun buildXmlFields(): String = ""

    /**
     * Builds the xml that will be on the end of each message.
     *
     * @return the closing data tag of every message.
     */
    private fun buildXmlCloser(): String {
        return DATA_CLOSED_TAG
    }
}
