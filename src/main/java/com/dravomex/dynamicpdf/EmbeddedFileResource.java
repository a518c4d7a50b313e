/*
 * Writes an embedded file into the PDF as two consecutive objects: a file specification dictionary
 * naming the file, and the stream holding the file's bytes. draw is the single entry point; it
 * writes the specification and then calls writeEmbeddedStream for the second object.
 * getRequiredPdfObjects reports those two objects, and the reference inside the specification
 * depends on the stream being the second one.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class EmbeddedFileResource extends Resource {
    /**
     * Built once at class load by running keyChars and then decodeString on each entry;
     * writeEmbeddedStream uses them as a parameter name, a date prefix, a date pattern and a
     * time-zone ID.
     */
    private static String[] strings = {decodeString(keyChars("")),
            decodeString(keyChars("")),
                                decodeString(keyChars("")),
                    decodeString(keyChars(""))};

    static byte[] emptyNameKey = {};

    static byte[] fileKey = {70};

    static byte[] embeddedFileKey = {69, 70};

    static byte[] fileSystemKey = {70, 83};

    static byte[] filespecTypeName = {};

    static byte[] descriptionKey = {};
    private static byte[] emptyKey = {};
    private static byte[] modDateKey = {};
    private static byte[] paramsKey = {};
    private static byte[] unicodeFileNameKey = {85, 70};
    /**
     * Set once by the constructor; it supplies the name, the name bytes, the description, the data
     * and the optional modification date.
     */
    private EmbeddedFile embeddedFile;

    EmbeddedFileResource(EmbeddedFile embeddedFile) {
        super();
        this.embeddedFile = embeddedFile;
    }

    /**
     * The specification dictionary must be closed and its object ended before the stream object
     * begins, because objects cannot nest.
     */
    private void writeFileSpecification(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(unicodeFileNameKey);
        writer.writeText(embeddedFile.fileName());
        writer.writeName(fileKey);
        writer.writeText(embeddedFile.fileNameBytes());
        writer.writeName(embeddedFileKey);
        writer.writeDictionaryOpen();
        writer.writeName(fileKey);
                    // Index 1 of the writer's object numbers matches the second of the two objects
                    // this resource counts, which is the stream begun below.
                    writer.writeReference(writer.getObjectNumber(1));
        writer.writeDictionaryClose();
                    writer.writeName(descriptionKey);
                writer.writeText(embeddedFile.getDescription());
        writer.writeName(text_Type);
        writer.writeName(filespecTypeName);
        writer.writeDictionaryClose();
        writer.writeEndObject();
        writer.writeBeginObject();
        writeEmbeddedStream(writer);
        writer.writeEndObject();

    }

    /**
     * Writes the stream dictionary, a nested parameter dictionary, and then the raw bytes of
     * getData.
     */
    private void writeEmbeddedStream(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        writer.writeName(text_Length);
        writer.writeNumber(embeddedFile.getData().length);
        writer.writeName(text_Filter);
        writer.writeName(text_FlateDecode);
        writer.writeName(paramsKey);
        writer.writeDictionaryOpen();

        // The date entry is optional and is skipped entirely when no modification date is set.
        if (embeddedFile.getModificationDate() != null) {
            writer.writeName(modDateKey);
            // A new formatter is made on every call, and its time zone is set explicitly so the
            // output does not depend on the JVM default zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat(strings[2]);
            dateFormat.setTimeZone(TimeZone.getTimeZone(strings[3]));
            writer.writeText(strings[1] +
                             dateFormat.format(embeddedFile.getModificationDate()));
        }

        writer.writeName(strings[0]);
        // The same byte count is written here as for the stream length above.
        writer.writeNumber(embeddedFile.getData().length);
        writer.writeDictionaryClose();
        // The first close ends the parameter dictionary and the second ends the stream dictionary;
        // the stream body must follow both.
        writer.writeDictionaryClose();

        writer.writeStream(embeddedFile.getData(),
                           embeddedFile.getData().length);
    }

    /**
     * Decodes the array in place by XORing each char with a key that repeats every five positions;
     * for example, index 7 gives 7 % 5 = 2 and is XORed with 120.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; ++i) {
            char c = chars[i];
            chars[i] = (char)(c ^ ((i % 5 == 0) ? 62 : (i % 5 == 1) ? 22 :
                                   (i % 5 == 2) ? 120 : (i % 5 == 3) ? 111 : 106));

        }
        return new String(chars).intern();
    }

    /**
     * Only a one-char string gets this extra XOR with 106; longer strings pass through unchanged.
     */
    private static char[] keyChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] = (char)(cs[0] ^ 106);
        return cs;
    }

    public void draw(DocumentWriter writer) {
        writeFileSpecification(writer);
    }

    /**
     * Matches the two objects begun in writeFileSpecification.
     */
    public int getRequiredPdfObjects() {
        return 2;
    }

}
