package com.milador.infra.core.security.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.util.MiladorException;

import java.util.Random;

import org.junit.Test;

/** BlockEncryptor's round trip as its main runs it: fresh Rijndael objects on each side, hashes verified; a changed byte is caught. */
public class BlockEncryptorTest {

    private static final byte[] KEY = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 2, 3, 4, 5, 6, 7 };

    private static SymmetricCrypto rijndael(int blockSize, byte[] key) throws Exception {
        SymmetricCrypto crypto = SymmetricCryptoFactory.create(Utilities.RIJNDAEL);
        crypto.setBlockSize(blockSize);
        if (key != null) {
            crypto.setKey(key);
        }
        crypto.setInitialVector(null);
        return crypto;
    }

    private static byte[] decrypt(byte[] message, int length) throws Exception {
        SymmetricCrypto hash = rijndael(32, null);
        BlockDecryptor decryptor = new BlockDecryptor(message, 128, length, rijndael(16, KEY), hash);
        byte[] data = decryptor.getData();
        decryptor.verifyHashes(hash.getInitialVector());
        return data;
    }

    @Test
    public void roundTripVerifiesAndChangedByteIsCaught() throws Exception {
        byte[] data = new byte[300];
        new Random(5).nextBytes(data);
        SymmetricCrypto crypto = rijndael(16, KEY);
        BlockEncryptor encryptor = new BlockEncryptor(data, 128, new byte[16], crypto, rijndael(32, null));
        byte[] encrypted = encryptor.getEncryptedArray();
        byte[] message = new byte[16 + encrypted.length];
        System.arraycopy(encryptor.getEncryptedRandomPadding(), 0, message, 0, 16);
        System.arraycopy(encrypted, 0, message, 16, encrypted.length);

        assertArrayEquals(data, decrypt(message, data.length));

        message[16 + 40] ^= 1;
        try {
            decrypt(message, data.length);
            fail("a changed byte passed the hash check");
        } catch (MiladorException e) {
            // "Hashcode mismatch"
        }
    }
}
