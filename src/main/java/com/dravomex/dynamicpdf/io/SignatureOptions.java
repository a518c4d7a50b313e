/*
 * Holds the settings of one document signature: the certificate, an optional timestamp server, the
 * byte range bounds, the reserved contents length, the signature dictionary object number and an
 * enabled flag. The fields are package-visible and set through plain setters. getEstimatedSize
 * picks a size from the timestamp settings alone.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.TimestampServer;

import java.security.cert.X509Certificate;

public class SignatureOptions {
    int contentLength;
    int rangeStart;
    int rangeEnd;
    X509Certificate certificate;
    TimestampServer timestampServer;
    boolean enabled;
    int objectNumber;

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setTimestampServer(TimestampServer timestampServer) {
        this.timestampServer = timestampServer;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getContentLength() {
        return this.contentLength;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public X509Certificate getCertificate() {
        return this.certificate;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public int getRangeStart() {
        return this.rangeStart;
    }

    public int getRangeEnd() {
        return this.rangeEnd;
    }

    /**
     * Sets the number of the signature dictionary object.
     */
    public void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    public int getObjectNumber() {
        return this.objectNumber;
    }

    public TimestampServer getTimestampServer() {
        return this.timestampServer;
    }

    public int getEstimatedSize() {
        // Returns 5848 when no server is set or its URL is null, since null != "" is then true,
        // and 12208 only for a server with a non-null URL.
        return this.timestampServer == null || (this.timestampServer.getUrl() == null) && (this.timestampServer.getUrl() != "") ? 5848 : 12208;
    }
}
