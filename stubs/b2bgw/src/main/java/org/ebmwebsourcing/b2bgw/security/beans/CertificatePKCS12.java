/*
 * Stand-in for another maker's class that no registry serves: holds the private key and the certificate of
 * the first key entry of a PKCS#12 key store, loaded with the JDK's KeyStore.
 */
package org.ebmwebsourcing.b2bgw.security.beans;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

public class CertificatePKCS12 {

    private final PrivateKey privateKey;

    private final X509Certificate certificate;

    public CertificatePKCS12(String file, String password) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password.toCharArray());
        }
        for (String alias : Collections.list(store.aliases())) {
            if (store.isKeyEntry(alias)) {
                privateKey = (PrivateKey) store.getKey(alias, password.toCharArray());
                certificate = (X509Certificate) store.getCertificate(alias);
                return;
            }
        }
        throw new GeneralSecurityException("No key entry in " + file);
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }
}
