package com.dalnenex.router.connect.soap.SecurityModule;

import com.dalnenex.router.connect.api_methods.SendDataFrame;
import com.dalnenex.router.utilities.BaseLogger;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Sends one prepared XML request over SOAP and returns the decrypted reply, or null.
 */
public class SendData {

    private static final String TAG = SendData.class.getSimpleName();

    private static final String NAMESPACE = "http://router-vendor.example/";
    private static final String soapName_GetData = "DestInputMsg";

    /*
     * This method takes a string as an argument and sends that string in a SOAP request.
     * It retries up to five times and returns the decrypted response, or null on failure.
     */
    public String sendDataCall(String prepData, boolean encrypt, boolean useAES256) {

        BaseLogger.INSTANCE.logDebugMessage(TAG, "Request: " + prepData);

        SendDataFrame frame = new SendDataFrame(soapName_GetData, NAMESPACE, prepData, encrypt, useAES256);

        if (!frame.isEncryptedOk()) {
            return null;
        }

        //handling the actual transport
        HttpTransportSE request = new HttpTransportSE(frame.getUsedURL(), 1200000);
        request.debug = true;
        String soapActionServer = NAMESPACE + frame.getUsedService() + SendDataFrame.Companion.getUploadMethodOfGetData();

        int tries = 0;
        try {
            // At most five calls are made. A SOAP fault waits 5 s and an undecryptable reply waits
            // 1 s before the next try. Any exception, including a bad cast or a missing property,
            // ends all retries.
            do {
                //calling upload method
                request.call(soapActionServer, frame, frame.getHeaderProperties());

                // Read the response
                if (frame.bodyIn instanceof SoapFault) {
                    SoapFault fault = (SoapFault) frame.bodyIn;
                    BaseLogger.INSTANCE.logWarningMessage(TAG, "sendDataCall - SOAP Fault: " + fault.toString());

                    sleepForTime(5000);
                } else {
                    SoapObject response = (SoapObject) frame.bodyIn;

                    String data = response.getProperty(1).toString();
                    String seed = response.getProperty(0).toString();
                    String decrypted = convertData(data, seed, 2);

                    if(decrypted != null){
                        BaseLogger.INSTANCE.logDebugMessage(TAG, "Response: "+decrypted);
                        return decrypted;
                    }

                    sleepForTime(1000);
                }

                tries++;
            } while (tries < 5);
        } catch (Exception je) {
            BaseLogger.INSTANCE.logError(TAG, "sendDataCall - Exception with soap request: " + je.toString());

            sleepForTime(10000);
            return null;
        }

        BaseLogger.INSTANCE.logWarningMessage(TAG, "sendDataCall - Too many unsuccessful send attempts on packet, Request Dump: " + request.requestDump);
        return null;
    }

    /*
     * This method does the decryption for the response with a key built from the seed.
     */
    public String convertData(String data, String seed, int mode) {
        String key = seed.substring(9) + "KEY_PLACEHOLDER" + seed.substring(0, 8);
        return Encryption.convertData(data, key, mode, false);
    }

    /*
     * Used to ensure that we dont slam the servers with basically a constant string of requests.
     */
    private void sleepForTime(long sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            BaseLogger.INSTANCE.logError(TAG, "Exception Sleeping: " + e.toString());
        }
    }
}
