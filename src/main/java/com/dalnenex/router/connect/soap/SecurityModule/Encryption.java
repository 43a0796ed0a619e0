package com.dalnenex.router.connect.soap.SecurityModule;

import android.util.Base64;

import com.dalnenex.router.utilities.BaseLogger;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
    private static final String TAG = Encryption.class.getSimpleName();


    /**
     * @param message        that will be converted
     * @param encryptionKey  key the cipher key is derived from
     * @param encryptionMode Cipher.ENCRYPT_MODE or DECRYPT
     * @param compatible     if true, encrypted output is prefixed with {ENC} and decryption only
     *                       decrypts messages carrying that prefix
     * @return converted String or null if Exception occurs
     */
    public static String convertData(String message, String encryptionKey, int encryptionMode, boolean compatible) {
        final String encryptAlgorithm = "DESede/ECB/PKCS7Padding";
        final String encryptKeyAlgorithm = "SHA-256";
        final String encryptionScheme = "DESede";

        try {
            MessageDigest md = MessageDigest.getInstance(encryptKeyAlgorithm);
            md.update(encryptionKey.getBytes(Charset.forName("UTF-8")));
            // SHA-256 yields 32 bytes, and only the first 24 are kept, which is the DESede key
            // length. The same key string always produces the same cipher key, so the other side
            // must derive it the same way.
            byte[] key = md.digest();
            byte[] keyBytes = new byte[24];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = key[i];
            }
            SecretKey keyText = new SecretKeySpec(keyBytes, encryptionScheme);
            byte[] keyText2 = keyText.getEncoded();

            Cipher cipher = Cipher.getInstance(encryptAlgorithm);
            // Any mode other than Cipher.ENCRYPT_MODE is handled below as decryption.
            cipher.init(encryptionMode, keyText);

            byte[] unencryptedByteArray = message.getBytes("utf-8");

            // encrypting
            if (encryptionMode == Cipher.ENCRYPT_MODE) {

                byte[] encryptedMessage = cipher.doFinal(unencryptedByteArray);
                if (compatible) {
                    // Base64.DEFAULT wraps long output into lines and ends it with a newline, so
                    // the returned text contains line breaks.
                    return "{ENC}" + Base64.encodeToString(encryptedMessage, Base64.DEFAULT);
                } else {
                    return Base64.encodeToString(encryptedMessage, Base64.DEFAULT);
                }
            } else {// decrypting
                // if compatible - we will filter out the encryption key prefix for new encryption method
                String encodedMsg = null;
                if (compatible) {
                    if (message.startsWith("{ENC}")) {
                        encodedMsg = message.substring("{ENC}".length());
                    } else {
                        // In compatible mode, input without the {ENC} prefix is returned
                        // unchanged, with no decoding or decryption.
                        return message;
                    }
                } else {
                    encodedMsg = message;
                }
                byte[] decoded = Base64.decode(encodedMsg, Base64.DEFAULT);
                byte[] decryptedMessage = cipher.doFinal(decoded);

                if (compatible) {
                    return new String(decryptedMessage);
                } else {
                    return new String(decryptedMessage);
                }
            }

        } catch (Exception ex) {
            BaseLogger.INSTANCE.logError(TAG, "convertData - Exception converting data: " + ex.toString());
            // Any failure, such as a wrong key, bad padding or malformed Base64, yields null
            // rather than an exception.
            return null;
        }

    }
}
