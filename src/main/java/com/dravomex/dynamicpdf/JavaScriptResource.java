package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.ChunkedByteBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FlateStream;

public class JavaScriptResource extends Resource {
    static byte emptyName[] = {};
    static byte jsName[] = {(byte) 74, (byte) 83};
    private String script;

    /**
     * Constructor
     *
     * @param script Script
     */
    JavaScriptResource(String script) {
        this.script = script;
    }

    /**
     * writeAsciiText
     *
     * @param s
     * @param w
     * @return int
     */
    private int writeAsciiText(String s, DocumentWriter w) {
        byte value;
        ChunkedByteBuffer buffer = w.getByteBuffer();
        buffer.mark();

        buffer.ensureCapacity(s.length());
        for (int i = 0; i < s.length(); i++) {
            value = w.encodeChar(s.charAt(i));

            //Character wasn't in the mapping and couldn't be mapped
            //So we switch to Unicode
            if (value == 0) {
                return writeUnicodeText(s, w);
            } else {
                buffer.writeByte(value);
            }
        }
        int length = buffer.deflateTo(6, w.getFlateStream());
        buffer.resetToMark();
        return length;
    }

    /**
     * Writes the script inline; this is used for scripts of at most 210 characters
     *
     * @param w DocumentWriter
     */
    private void writeInlineScript(DocumentWriter w) {
        w.writeBeginObject();
        w.writeDictionaryOpen();
        w.writeName((byte) 83);
        w.writeName(emptyName);
        w.writeName(jsName);
        w.writeText(script);
        w.writeDictionaryClose();
        w.writeEndObject();
    }

    /**
     * writeUnicodeText
     *
     * @param s
     * @param w
     * @return int
     */
    private int writeUnicodeText(String s, DocumentWriter w) {
        ChunkedByteBuffer buffer = w.getByteBuffer();
        buffer.resetToMark();
        buffer.ensureCapacity(s.length() * 2 + 2);
        // Write in the Unicode byte order mark.
        buffer.writeByte((byte) 0xfe);
        buffer.writeByte((byte) 0xff);
        for (int i = 0; i < s.length(); i++) {
            buffer.writeByte((byte) (s.charAt(i) >> 8));
            buffer.writeByte((byte) s.charAt(i));
        }
        int length = buffer.deflateTo(6, w.getFlateStream());
        buffer.resetToMark();
        return length;
    }

    /**
     * writes the JavaScript action that references a second object,
     * followed by that object holding the script as a compressed stream
     *
     * @param w DocumentWriter
     */
    private void writeReferencedScript(DocumentWriter w) {
        // build the JavaScript action
        w.writeBeginObject();
        w.writeDictionaryOpen();
        w.writeName((byte) 83);
        w.writeName(emptyName);
        w.writeName(jsName);
        w.writeReference(w.getObjectNumber(1));
        w.writeDictionaryClose();
        w.writeEndObject();
        w.writeBeginObject();
        writeCompressedStream(w);
        w.writeEndObject();
    }

    /**
     * writes the script as a flate compressed stream to the document
     *
     * @param w DocumentWriter
     */
    private void writeCompressedStream(DocumentWriter w) {
        w.writeDictionaryOpen();
        w.writeName(Resource.text_Length);
        // Get a Flate encoded stream.
        FlateStream stream = w.getFlateStream();
        stream.begin();
        // Write the ByteBuffer to the stream.
        writeAsciiText(script, w);
        w.writeNumber(stream.getLength());
        w.writeName(Resource.text_Filter);
        w.writeName(Resource.text_FlateDecode);
        w.writeDictionaryClose();
        w.writeStream(stream, stream.getBuffers(), stream.
                getBufferCount(), stream.getLastBuffer(), stream.getLastBufferLength(), stream.getLength());
        stream.end();
    }

    /**
     * The draw method is used to add the resource to the document
     *
     * @param w The w parameter
     */
    @Override
    public void draw(DocumentWriter w) {
        if (script.length() > 210) {
            writeReferencedScript(w);
            return;
        }
        writeInlineScript(w);
    }

    /**
     * Returns the number of PDF objects the resource writes
     */
    @Override
    public int getRequiredPdfObjects() {
        if (script.length() > 210) {
            return 2;
        }
        return 1;
    }
}
