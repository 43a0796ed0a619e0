package com.milador.infra.core.security;

import static org.junit.Assert.assertArrayEquals;

import com.milador.infra.core.security.common.testkeys.KeyFinder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import org.junit.Test;

/** A pen's request encrypted with the application's public key comes out of the application's private key as sent. */
public class ApplicationRequestTest {

    @Test
    public void encryptedRequestDecryptsToThePenProtocolData() throws Exception {
        byte[] data = new byte[700];
        new Random(7).nextBytes(data);
        for (SecureProtocolVersion version : new SecureProtocolVersion[] { SecureProtocolVersion.V1_0, SecureProtocolVersion.V2_0 }) {
            ApplicationRequestEncoder request = SecureProtocolDriverFinder
                .findApplicationClientProtocolDriver(version).createApplicationRequestEncoder();
            request.setPenId(5300613358039L);
            request.setPenProtocolVersion((short) 0x100);
            request.getPenProtocolOutputStream().write(data);
            request.encrypt(KeyFinder.getApplicationEncryptionKey());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            version.write(body);
            body.write(request.encode());

            InputStream in = new ByteArrayInputStream(body.toByteArray());
            ApplicationRequestDecoder received = SecureProtocolDriverFinder
                .findApplicationServerProtocolDriver(SecureProtocolVersion.create(in)).createApplicationRequestDecoder(in);
            received.decrypt(KeyFinder.getApplicationDecryptionKey());
            assertArrayEquals(data, received.getPenProtocolInputStream().readAllBytes());
        }
    }
}
