package com.dravomex.dynamicpdf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * A certificate with its private key, read from a PKCS #12 (.pfx / .p12) file, that
 * documents are signed with.
 */
public class Certificate {
    private X509Certificate x509Certificate;
    private PrivateKey privateKey;
    private boolean signSilently = false;

    /**
     * Reads the first key entry of a PKCS #12 file.
     *
     * @param filePath The path of the file.
     * @param password The password of the file and its key.
     */
    public Certificate(String filePath, String password) {
        try {
            InputStream input = new FileInputStream(filePath);
            try {
                load(input, password);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            throw new GeneratorException("The certificate could not be read: " + e);
        }
    }

    private void load(InputStream input, String password) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            char[] secret = password == null ? new char[0] : password.toCharArray();
            store.load(input, secret);
            Enumeration aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = (String) aliases.nextElement();
                if (store.isKeyEntry(alias)) {
                    this.privateKey = (PrivateKey) store.getKey(alias, secret);
                    this.x509Certificate = (X509Certificate) store.getCertificate(alias);
                    return;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new GeneratorException("The certificate could not be read: " + e);
        } catch (IOException e) {
            throw new GeneratorException("The certificate could not be read: " + e);
        }
        throw new GeneratorException("The certificate data holds no private key.");
    }

    public X509Certificate getX509Certificate() {
        return this.x509Certificate;
    }

    public PrivateKey getPrivateKey() {
        return this.privateKey;
    }

    /**
     * Gets the DER encoding of the certificate.
     */
    public byte[] getKeyData() {
        try {
            return this.x509Certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            throw new GeneratorException("The certificate could not be encoded: " + e);
        }
    }

    /**
     * Gets whether the document is signed without asking the user.
     */
    public boolean getSignSilently() {
        return this.signSilently;
    }

    public void setSignSilently(boolean signSilently) {
        this.signSilently = signSilently;
    }

    /**
     * Gets the distinguished name of the certificate's subject.
     */
    public String getSubject() {
        return this.x509Certificate.getSubjectX500Principal().getName();
    }

    /**
     * Gets the common name of the certificate's subject, or the whole distinguished
     * name when it has none.
     */
    public String subjectName() {
        String subject = getSubject();
        // RFC 2253 form: attributes separated by unescaped commas
        StringBuffer part = new StringBuffer();
        for (int i = 0; i <= subject.length(); i++) {
            char c = i < subject.length() ? subject.charAt(i) : ',';
            if (c == '\\' && i + 1 < subject.length()) {
                part.append(subject.charAt(++i));
            } else if (c == ',' || c == '+') {
                String attribute = part.toString().trim();
                if (attribute.regionMatches(true, 0, "CN=", 0, 3)) {
                    return attribute.substring(3);
                }
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        return subject;
    }
}
