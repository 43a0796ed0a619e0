package com.milador.infra.core.security.common.testkeys;

import static org.junit.Assert.assertArrayEquals;

import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** KeyFinder's symmetric test key: the pen's key base hashed by the Rijndael class, checked against JCE AES. */
public class KeyFinderTest {

    // ClientSymmetricKeys' key 6 = pen 12345 % 9
    private static final String KEY_6 =
        "1000000774b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e7";

    @Test
    public void penKeyIsRijndaelHashOfItsKeyBase() throws Exception {
        // Matyas-Meyer-Oseas with 16-byte Rijndael (= AES-128) blocks, zero start and zero padding
        byte[] base = new BigInteger(KEY_6, 16).toByteArray();
        byte[] data = new byte[(base.length + 15) / 16 * 16];
        System.arraycopy(base, 0, data, 0, base.length);
        byte[] value = new byte[16];
        for (int pos = 0; pos < data.length; pos += 16) {
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(value, "AES"));
            value = aes.doFinal(data, pos, 16);
            for (int i = 0; i < 16; i++) {
                value[i] ^= data[pos + i];
            }
        }
        assertArrayEquals(value, KeyFinder.getClientSymmetricKey(12345));
    }
}
