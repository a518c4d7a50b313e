package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * Base class of the chunked byte stores whose ranges are copied into the output
 * (content buffers and compressed streams). A range runs from an offset in a
 * start chunk to an offset in an end chunk.
 */
public abstract class Buffer {

    public Buffer() {
    }

    /**
     * Writes the bytes from startOffset in startChunk up to endOffset in endChunk.
     */
    public abstract void write(OutputStream stream, int startChunk, int startOffset, int endChunk, int endOffset);

    /**
     * Writes the range as {@link #write(OutputStream, int, int, int, int)} does, encrypted.
     */
    public abstract void write(OutputStream stream, int startChunk, int startOffset, int endChunk, int endOffset,
            Encrypter encrypter);
}
