package com.dravomex.dynamicpdf.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * Receives the output of a Deflater in chunks. {@link #begin()} starts a stream at
 * the current position and {@link #end()} gives the space back.
 */
public class FlateStream extends Buffer {
    private static final int CHUNK_SIZE = 8192;
    private byte[][] chunks = new byte[4][];
    private int[] chunkLengths = new int[4];
    private int chunkIndex = 0;
    private int position = 0;
    private int startChunk = 0;
    private int startOffset = 0;
    private int length = 0;

    public FlateStream() {
        this.chunks[0] = new byte[CHUNK_SIZE];
    }

    /**
     * Starts a new stream at the current position.
     */
    public void begin() {
        this.startChunk = this.chunkIndex;
        this.startOffset = this.position;
        this.length = 0;
    }

    /**
     * Ends the current stream, releasing its space for the next one.
     */
    public void end() {
        this.chunkIndex = this.startChunk;
        this.position = this.startOffset;
        this.length = 0;
    }

    /**
     * Compresses the deflater's pending input into the stream.
     */
    public void deflate(Deflater deflater) {
        while (!deflater.needsInput()) {
            deflateChunk(deflater);
        }
    }

    /**
     * Compresses the rest of the deflater's input and finishes its output.
     */
    public void finishDeflate(Deflater deflater) {
        while (!deflater.finished()) {
            deflateChunk(deflater);
        }
        deflater.end();
    }

    private void deflateChunk(Deflater deflater) {
        if (this.position == this.chunks[this.chunkIndex].length) {
            this.chunkLengths[this.chunkIndex] = this.position;
            if (++this.chunkIndex == this.chunks.length) {
                byte[][] grown = new byte[this.chunks.length * 2][];
                int[] grownLengths = new int[this.chunks.length * 2];
                System.arraycopy(this.chunks, 0, grown, 0, this.chunks.length);
                System.arraycopy(this.chunkLengths, 0, grownLengths, 0, this.chunks.length);
                this.chunks = grown;
                this.chunkLengths = grownLengths;
            }
            if (this.chunks[this.chunkIndex] == null) {
                this.chunks[this.chunkIndex] = new byte[CHUNK_SIZE];
            }
            this.position = 0;
        }
        int count = deflater.deflate(this.chunks[this.chunkIndex], this.position,
                this.chunks[this.chunkIndex].length - this.position);
        this.position += count;
        this.length += count;
    }

    /**
     * Gets the number of bytes of the current stream.
     */
    public int getLength() {
        return this.length;
    }

    /** Gets the chunk where the current stream starts. */
    public int getBuffers() {
        return this.startChunk;
    }

    /** Gets the offset in its first chunk where the current stream starts. */
    public int getBufferCount() {
        return this.startOffset;
    }

    /** Gets the chunk where the current stream ends. */
    public int getLastBuffer() {
        return this.chunkIndex;
    }

    /** Gets the offset in its last chunk where the current stream ends. */
    public int getLastBufferLength() {
        return this.position;
    }

    /**
     * Returns a copy of the current stream's bytes.
     */
    public byte[] toByteArray() {
        byte[] data = new byte[this.length];
        int offset = 0;
        for (int chunk = this.startChunk; chunk <= this.chunkIndex; chunk++) {
            int from = chunk == this.startChunk ? this.startOffset : 0;
            int to = chunk == this.chunkIndex ? this.position : this.chunkLengths[chunk];
            System.arraycopy(this.chunks[chunk], from, data, offset, to - from);
            offset += to - from;
        }
        return data;
    }

    @Override
    public void write(OutputStream stream, int startChunk, int startOffset, int endChunk, int endOffset) {
        try {
            for (int chunk = startChunk; chunk <= endChunk; chunk++) {
                int from = chunk == startChunk ? startOffset : 0;
                int to = chunk == endChunk ? endOffset : this.chunkLengths[chunk];
                stream.write(this.chunks[chunk], from, to - from);
            }
        } catch (IOException e) {
            throw new com.dravomex.dynamicpdf.GeneratorException(e.toString(), e);
        }
    }

    @Override
    public void write(OutputStream stream, int startChunk, int startOffset, int endChunk, int endOffset,
            Encrypter encrypter) {
        for (int chunk = startChunk; chunk <= endChunk; chunk++) {
            int from = chunk == startChunk ? startOffset : 0;
            int to = chunk == endChunk ? endOffset : this.chunkLengths[chunk];
            encrypter.encrypt(stream, this.chunks[chunk], from, to - from);
        }
    }
}
