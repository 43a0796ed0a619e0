/*
 * Builds a ksoap2 SOAP 1.2 envelope that carries an encrypted XML payload and a timestamp to one
 * of two secure services. The constructor formats the current time and derives a key from it. It
 * then encrypts the payload and fills the body with Date and Data properties. Next it chooses the
 * service and endpoint, writes the WS-Addressing Action and To headers, and collects the HTTP
 * header properties.
 */
package com.dalnenex.router.connect.api_methods

import com.dalnenex.router.BuildConfig
import com.dalnenex.router.connect.soap.SecurityModule.Encryption
import java.sql.Timestamp
import java.text.SimpleDateFormat
import org.ksoap2.HeaderProperty
import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.MarshalBase64
import org.ksoap2.serialization.PropertyInfo
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.kxml2.kdom.Element
import org.kxml2.kdom.Node

class SendDataFrame(
        name: String,
        nameSpace: String,
        dataXml: String,
        base64EncodeRequired: Boolean,
        serviceVerification: Boolean
) : SoapSerializationEnvelope(SoapEnvelope.VER12) {

    var isEncryptedOk = true
        private set

    var usedService = ""
        private set

    var usedURL = ""
        private set

    val headerProperties = ArrayList<HeaderProperty>()

    init {

        val packet = SoapObject(nameSpace, name)

        // One formatted string is used both as the Date property and as the key source, so the
        // sent date and the key always come from the same instant.
        val timestamp = Timestamp(System.currentTimeMillis())
        val simpleDateFormat = SimpleDateFormat(DATE_FORMAT)
        val timestampFormattedString = simpleDateFormat.format(timestamp)

        val encryptedDataXML = convertData(dataXml, timestampFormattedString, 1)

        // On a null result nothing else is set: there is no body, no headers, usedService and
        // usedURL stay empty and headerProperties stays empty, so callers must check isEncryptedOk
        // first.
        if (encryptedDataXML == null) {
            isEncryptedOk = false
        } else {
            initSendData(nameSpace, timestampFormattedString, encryptedDataXML, packet)
            dotNet = true

            if (base64EncodeRequired) {
                val marshalBase64 = MarshalBase64()
                marshalBase64.register(this)
                encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/"
            }

            setOutputSoapObject(packet)

            // This must run before initHeaderOut, which reads usedService and usedURL.
            initUsedURL(serviceVerification)

            initHeaderOut(nameSpace)

            addAdornments = false
            implicitTypes = false

            buildHeaderProperties()
        }
    }

    private fun initSendData(
            nameSpace: String,
            timestampFormattedString: String?,
            encryptedDataXML: String?,
            packet: SoapObject
    ) {
        val date = PropertyInfo()
        date.setName(DATE)
        date.setType(PropertyInfo.STRING_CLASS)
        date.setValue(timestampFormattedString)
        date.setNamespace(nameSpace)
        packet.addProperty(date)

        val data = PropertyInfo()
        data.setName(DATA)
        data.setType(PropertyInfo.STRING_CLASS)
        data.setValue(encryptedDataXML)
        data.setNamespace(nameSpace)
        packet.addProperty(data)
    }

    private fun initUsedURL(serviceVerification: Boolean) {
        if (serviceVerification) {
            usedService = VERIFICATION_SERVICE
            usedURL = VERIFICATION_SERVICE_API
        } else {
            usedService = FORM_SERVICE
            usedURL = FORM_SERVICE_API
        }
    }

    private fun initHeaderOut(nameSpace: String) {
        val action = Element().createElement(WSA, ELEMENT_ACTION)
        // The Action text is the namespace, service path and method joined with nothing between
        // them, for example nameSpace + "IDestFormServiceSec/" + "SendData".
        action.addChild(Node.TEXT, nameSpace + usedService + uploadMethodOfGetData)

        val to = Element().createElement(WSA, ELEMENT_TO)
        to.addChild(Node.TEXT, usedURL)

        headerOut = arrayOf(action, to)
    }

    /**
     * These go on the HTTP request rather than in the envelope; Connection close asks the server
     * not to keep the connection open after the reply.
     */
    private fun buildHeaderProperties() {
        headerProperties.add(HeaderProperty(HEADER_CONTENT_TYPE, HEADER_APPLICATION))
        headerProperties.add(HeaderProperty(HEADER_ACCEPT, HEADER_APPLICATION))
        headerProperties.add(HeaderProperty(HEADER_CONNECTION, HEADER_CONNECTION_TYPE))
    }

    private fun convertData(dataXML: String, timestampString: String?, mode: Int): String? {
        // With DATE_FORMAT, characters 0 to 7 hold the eight-digit date, index 8 holds the space
        // and index 9 onward holds the six-digit time; the !! below throws if a null timestamp is
        // passed.
        val builder = StringBuilder()

        // key = time part of the timestamp + fixed phrase + date part of the timestamp
        val token = builder
                .append(timestampString!!.substring(FINISH_CRYPT_INDEX))
                .append("ENCRYPTION_KEY_PLACEHOLDER")
                .append(timestampString.substring(START_CRYPT_INDEX, END_CRYPT_INDEX))
                .toString()

        // A null from Encryption.convertData is passed back unchanged, and the constructor treats
        // it as failure.
        val encryptedData = Encryption.convertData(dataXML, token, mode, false)

        return encryptedData
    }

    companion object {
        private const val DATE = "Date"
        private const val DATA = "Data"

        var uploadMethodOfGetData = "SendData"
            private set

        private var DATE_FORMAT = "ddMMyyyy hhmmss"

        /**
         * These offsets match the layout of DATE_FORMAT, so changing the format's field order or
         * widths breaks the key split in convertData.
         */
        private const val START_CRYPT_INDEX = 0
        private const val END_CRYPT_INDEX = 8
        private const val FINISH_CRYPT_INDEX = 9

        private var WSA = "http://www.w3.org/2005/08/addressing"
        private var FORM_SERVICE = "IDestFormServiceSec/"
        private var VERIFICATION_SERVICE = "ISvcCenterSecService/"
        private var ELEMENT_ACTION = "Action"
        private var ELEMENT_TO = "To"
        private var HEADER_CONTENT_TYPE = "Content-Type"
        private var HEADER_APPLICATION = "application/soap+xml"
        private var HEADER_ACCEPT = "Accept"
        private var HEADER_CONNECTION = "Connection"
        private var HEADER_CONNECTION_TYPE = "close"

        // the build setting SERVER_URL, when not empty, stands in for the chosen server's host
        private val SERVER_API = BuildConfig.SERVER_URL.ifEmpty { BuildConfig.SERVER.api }
        /**
         * initUsedURL picks one of these two endpoints, and both share the same host prefix.
         */
        private val FORM_SERVICE_API = SERVER_API + "/formmanagersec/service/DestFormServiceSec.svc"
        private val VERIFICATION_SERVICE_API = SERVER_API + "/servicecentersec/service/SvcCenterSecService.svc"
    }
}
