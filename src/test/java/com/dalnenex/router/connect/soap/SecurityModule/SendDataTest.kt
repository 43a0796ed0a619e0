package com.dalnenex.router.connect.soap.SecurityModule

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
class SendDataTest {

    @Test
    fun replyEncryptedWithAnotherKeyIsRefused() {
        val seed = "10122026 094512"
        val reply = "<response><errorcode>0</errorcode><message>Signed in</message></response>"
        val sendData = SendData()
        assertEquals(reply, sendData.convertData(sendData.convertData(reply, seed, Cipher.ENCRYPT_MODE), seed, Cipher.DECRYPT_MODE))

        // the key of the request phrase instead of the reply's
        val otherKey = seed.substring(9) + "ENCRYPTION_KEY_PLACEHOLDER" + seed.substring(0, 8)
        val foreign = Encryption.convertData(reply, otherKey, Cipher.ENCRYPT_MODE, false)
        assertNull(sendData.convertData(foreign, seed, Cipher.DECRYPT_MODE))
    }
}
