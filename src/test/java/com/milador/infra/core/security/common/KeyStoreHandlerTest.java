package com.milador.infra.core.security.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The PLS key store makes its key pairs and certificates with keytool. */
public class KeyStoreHandlerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keyEntryIsCreatedWithANameAndPathsThatHaveSpaces() throws Exception {
        KeyStoreHandler store = new KeyStoreHandler(new File(folder.getRoot(), "pls keys.jks"), null, "keytool");
        store.createKeyEntry("pls_1", new File(folder.getRoot(), "pen server.cer"), "CN=Pen Server,O=Anoto", 30);
        X509Certificate certificate = (X509Certificate) store.getKeyStore().getCertificate("pls_1");
        assertEquals("CN=Pen Server,O=Anoto", certificate.getSubjectX500Principal().getName());
    }
}
