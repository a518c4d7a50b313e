package com.dravomex.dynamicpdf;

/**
 * What a signature field is signed with: the certificate and the CMS signed data
 * that the signed byte ranges of the document are added to.
 */
public class SignatureSource {
    private Certificate certificate;
    private SignedData signatureData;

    public SignatureSource(Certificate certificate) {
        this.certificate = certificate;
    }

    public Certificate getCertificate() {
        return this.certificate;
    }

    /**
     * Gets the signed data the signed bytes of the document are added to.
     */
    public SignedData getSignatureData() {
        if (this.signatureData == null) {
            this.signatureData = new SignedData(this.certificate, new byte[0]);
        }
        return this.signatureData;
    }
}
