package com.dravomex.dynamicpdf.io.linearization;

/**
 * A segment whose bytes are encrypted with the key of the object it belongs to.
 */
interface Encryptable
{
    void setEncrypter( LinearizedPdfWriter writer, int objectId );
}
