package com.milador.infra.core.security.common;

import static org.junit.Assert.assertFalse;

import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.common.testkeys.KeyFinder;

import java.util.Arrays;

import org.junit.Test;

/** A lookup entry's hash covers the whole public key: its modulus and its exponent. */
public class SignedHashTest {

    @Test
    public void anotherExponentGivesAnotherHash() throws Exception {
        SignedHash signer = new SignedHash(KeyFinder.getApplicationDecryptionKey());
        PublicKey key = KeyFinder.getApplicationEncryptionKey();
        byte[] url = "pls.example".getBytes();
        signer.getSignedHash(key, url, 1000, 2000);
        byte[] hash = signer.getUnsignedHash();
        signer.getSignedHash(KeyFactory.createPublicKey(new byte[] { 3 }, key.getModulus(), key.getKeyId()), url, 1000, 2000);
        assertFalse(Arrays.equals(hash, signer.getUnsignedHash()));
    }
}
