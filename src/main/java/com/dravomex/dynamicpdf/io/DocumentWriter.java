package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.merger.PageReference;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.Deflater;

/**
 * Writes a document as a PDF file: the objects, the cross-reference table and the
 * trailer. Objects are numbered as follows: 1 the catalog, then the page tree, the
 * pages, the objects the document numbers itself (information dictionary, outlines)
 * and the resources in the order they are first referred to; last the security
 * dictionary, when the document has a security (whose encrypter encrypts every string and stream).
 */
public class DocumentWriter {
    public static int I = 0;
    public static int flowFlag = 0;

    public static byte[] text_true = {'t', 'r', 'u', 'e'};
    public static byte[] text_false = {'f', 'a', 'l', 's', 'e'};
    public static byte[] text_null = {'n', 'u', 'l', 'l'};
    public static byte[] text__00000_n_ = {' ', '0', '0', '0', '0', '0', ' ', 'n', '\r', '\n'};
    public byte[] text_pdf_1_3_header = header('3');
    public byte[] text_pdf_1_4_header = header('4');
    public byte[] text_pdf_1_5_header = header('5');
    public byte[] text_pdf_1_6_header = header('6');
    public byte[] text_pdf_1_7_header = header('7');

    private static final byte[] text_obj = {' ', '0', ' ', 'o', 'b', 'j', '\n'};
    private static final byte[] text_endobj = {'\n', 'e', 'n', 'd', 'o', 'b', 'j', '\n'};
    private static final byte[] text_reference = {' ', '0', ' ', 'R'};
    private static final byte[] text_stream = {'s', 't', 'r', 'e', 'a', 'm', '\n'};
    private static final byte[] text_endstream = {'\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};
    private static final byte[] text_xref = {'x', 'r', 'e', 'f', '\n'};
    private static final byte[] text_trailer = {'t', 'r', 'a', 'i', 'l', 'e', 'r', '\n'};
    private static final byte[] text_startxref = {'\n', 's', 't', 'a', 'r', 't', 'x', 'r', 'e', 'f', '\n'};
    private static final byte[] text_eof = {'\n', '%', '%', 'E', 'O', 'F', '\n'};
    private static final byte[] sizeKey = {'S', 'i', 'z', 'e'};
    private static final byte[] rootKey = {'R', 'o', 'o', 't'};
    private static final byte[] infoKey = {'I', 'n', 'f', 'o'};
    private static final byte[] idKey = {'I', 'D'};
    private static final byte[] encryptKey = {'E', 'n', 'c', 'r', 'y', 'p', 't'};

    private Document document;
    private OutputStream output;
    private byte[] buffer = new byte[16384];
    private int bufferPosition = 0;
    private int flushedBytes = 0;
    private boolean pendingSpace = false;
    private int objectNumber = 1;
    private int[] offsets = new int[64];
    private int firstPageObject;
    private DocumentResourceList resources;
    private ChunkedByteBuffer byteBuffer;
    private FlateStream flateStream;
    private int elementCount = 0;
    private int pageObjectNumber = 0;
    private Object resourceList = null;
    private int resourceIndex = 0;
    private byte[] id;
    private Encrypter encrypter;

    public DocumentWriter(Document document) {
        this.document = document;
    }

    public DocumentWriter(OutputStream output, Document document) {
        this(document);
        this.output = output;
    }

    private static byte[] header(char minor) {
        return new byte[]{'%', 'P', 'D', 'F', '-', '1', '.', (byte) minor, '\n', '%', (byte) 0xE2, (byte) 0xE3,
                (byte) 0xCF, (byte) 0xD3, '\n'};
    }

    /**
     * Writes the whole document to the output stream.
     */
    public void draw() {
        PageList pages = this.document.getPages();
        if (pages.size() == 0) {
            throw new EmptyDocumentException("The document has no pages.");
        }
        this.id = createId();
        Security security = this.document.getSecurity();
        if (security != null) {
            this.document.requireLicense(3);
            this.encrypter = security.getEncrypter(this.id);
        }
        byte[] header;
        switch (this.document.getPdfVersion().getValue()) {
            case 13:
                header = this.text_pdf_1_3_header;
                break;
            case 15:
                header = this.text_pdf_1_5_header;
                break;
            case 16:
                header = this.text_pdf_1_6_header;
                break;
            case 17:
                header = this.text_pdf_1_7_header;
                break;
            default:
                header = this.text_pdf_1_4_header;
        }
        write(header);
        this.firstPageObject = 2 + pages.countIntermediateNodes();
        int nextObject = this.document.assignObjectNumbers(this.firstPageObject + pages.size());
        this.resources = new DocumentResourceList(nextObject);

        this.objectNumber = 2;
        pages.drawPageTree(this, this.firstPageObject, this.firstPageObject + pages.size() - 1);
        for (int i = 0; i < pages.size(); i++) {
            this.objectNumber = this.firstPageObject + i;
            this.pageObjectNumber = this.objectNumber;
            pages.getPage(i).draw(this, i);
            this.resources.draw(this, false);
        }
        this.objectNumber = this.firstPageObject + pages.size();
        this.document.drawClosingObjects(this);
        // the catalog is written after the pages: the form fields are known only then
        this.objectNumber = 1;
        this.document.drawCatalog(this, 2);
        this.resources.draw(this, true);
        int size = this.resources.getNextObjectNumber();
        if (security != null) {
            this.objectNumber = size++;
            writeBeginObject();
            security.draw(this, this.encrypter);
            writeEndObject();
        }
        writeCrossReference(size, security != null);
        flush();
    }

    private void writeCrossReference(int size, boolean encrypted) {
        int xrefOffset = getPosition();
        write(text_xref);
        writeRawInt(0);
        write((byte) ' ');
        writeRawInt(size);
        write((byte) '\n');
        write("0000000000 65535 f\r\n".getBytes());
        for (int i = 1; i < size; i++) {
            if (i >= this.offsets.length || this.offsets[i] == 0) {
                throw new GeneratorException("Object " + i + " was not written.");
            }
            String offset = Integer.toString(this.offsets[i]);
            for (int pad = offset.length(); pad < 10; pad++) {
                write((byte) '0');
            }
            write(offset.getBytes());
            write(text__00000_n_);
        }
        write(text_trailer);
        this.pendingSpace = false;
        writeDictionaryOpen();
        writeName(sizeKey);
        writeNumber(size);
        writeName(rootKey);
        writeReference(1);
        if (this.document.getInfoObjectNumber() > 0) {
            writeName(infoKey);
            writeReference(this.document.getInfoObjectNumber());
        }
        if (encrypted) {
            writeName(encryptKey);
            writeReference(size - 1);
        }
        writeName(idKey);
        writeArrayOpen();
        writeHex(this.id, false);
        writeHex(this.id, false);
        writeArrayClose();
        writeDictionaryClose();
        write(text_startxref);
        writeRawInt(xrefOffset);
        write(text_eof);
    }

    private byte[] createId() {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(Long.toString(System.currentTimeMillis()).getBytes());
            md5.update(Integer.toString(getPosition()).getBytes());
            md5.update(Integer.toString(System.identityHashCode(this)).getBytes());
            return md5.digest();
        } catch (Exception e) {
            throw new GeneratorException(e.toString(), e);
        }
    }

    private void flush() {
        if (this.output == null) {
            throw new GeneratorException("The writer has no output stream.");
        }
        try {
            this.output.write(this.buffer, 0, this.bufferPosition);
        } catch (IOException e) {
            throw new GeneratorException(e.toString(), e);
        }
        this.flushedBytes += this.bufferPosition;
        this.bufferPosition = 0;
    }

    private void ensureCapacity(int length) {
        if (this.bufferPosition + length > this.buffer.length) {
            flush();
            if (length > this.buffer.length) {
                this.buffer = new byte[length];
            }
        }
    }

    private void writeSpaceIfNeeded() {
        if (this.pendingSpace) {
            ensureCapacity(1);
            this.buffer[this.bufferPosition++] = ' ';
        }
    }

    private void writeRawInt(int value) {
        write(Integer.toString(value).getBytes());
    }

    public Document getDocument() {
        return this.document;
    }

    /**
     * Gets the number of the next object to be written.
     */
    public int getObjectNumber() {
        return this.objectNumber;
    }

    /**
     * Gets the number of an object written after the next one (0 is the next one).
     */
    public int getObjectNumber(int indirectionLevel) {
        return this.objectNumber + indirectionLevel;
    }

    void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    /**
     * Gets the object number of a page from its 1-based number.
     */
    public int getPageObject(int pageNumber) {
        int count = this.document.getPages().size();
        if (pageNumber < 1 || pageNumber > count) {
            if (count == 0) {
                throw new EmptyDocumentException("The document has no pages.");
            }
            throw new GeneratorException("Page " + pageNumber + " does not exist.");
        }
        return this.firstPageObject + pageNumber - 1;
    }

    /**
     * Gets the object number of the page tree node that is the parent of a page.
     */
    public int getPageParentObject(int pageIndex) {
        return this.document.getPages().size() > 16 ? 3 + pageIndex / 16 : 2;
    }

    public DocumentResourceList getResources() {
        return this.resources;
    }

    /**
     * Registers a font that is embedded as a subset: it is numbered now and, like every
     * font, written after all the text set in it is known.
     */
    public void setFontSubsetter(IFontSubsettable font) {
        this.resources.add((Resource) font);
    }

    /**
     * Gets a scratch buffer (a caller marks it and resets it to the mark when done).
     */
    public ChunkedByteBuffer getByteBuffer() {
        if (this.byteBuffer == null) {
            this.byteBuffer = new ChunkedByteBuffer();
        }
        return this.byteBuffer;
    }

    /**
     * Gets a scratch compressed stream (a caller begins and ends it).
     */
    public FlateStream getFlateStream() {
        if (this.flateStream == null) {
            this.flateStream = new FlateStream();
        }
        return this.flateStream;
    }

    public int getBytesWritten() {
        return getPosition();
    }

    public int getPosition() {
        return this.flushedBytes + this.bufferPosition;
    }

    public int getWriterType() {
        return 0;
    }

    /**
     * Gets the object number of the page that was appended from the given page of
     * another document, or -1 when that page was not appended.
     */
    public int getPageObjectNumber(PdfPage page) {
        PageList pages = this.document.getPages();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.getPage(i).getPdfPage() == page) {
                return getPageObject(i + 1);
            }
        }
        return -1;
    }

    /**
     * Gets the object number of the page that was appended from the page object of
     * another document, or -1 when that page was not appended.
     */
    public int getObjectNumber(PageReference pageObject) {
        return getPageObjectNumber(pageObject.getPage());
    }

    /**
     * Gets a buffer for the content drawn before the content a page already has.
     */
    public ChunkedByteBuffer getPrependTarget() {
        return new ChunkedByteBuffer();
    }

    /**
     * Gets a buffer for the content drawn after the content a page already has.
     */
    public ChunkedByteBuffer getAppendTarget() {
        return new ChunkedByteBuffer();
    }

    /**
     * Sets the list (a merger.ResourceList) of the annotations being written, or null.
     */
    public void setResourceList(Object resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * Sets the index, in the list being written, of the annotation being written;
     * the annotations of the list are numbered one after the other.
     */
    public void setResourceIndex(int resourceIndex) {
        this.resourceIndex = resourceIndex;
    }

    /**
     * Gets the index of the annotation being written (see {@link #setResourceIndex(int)}):
     * the object of another annotation of the list is getObjectNumber(index - getIndexOffset()).
     */
    public int getIndexOffset() {
        return this.resourceIndex;
    }

    /**
     * Gets the object number of the page being drawn.
     */
    public int getPageObjectNumber() {
        return this.pageObjectNumber;
    }

    public int getElementCount() {
        return this.elementCount;
    }

    public void setElementCount(int elementCount) {
        this.elementCount = elementCount;
    }

    /**
     * Encodes a character for a PDF text string (PDFDocEncoding); returns 0 when the
     * character has no single byte code.
     */
    public byte encodeChar(char c) {
        if ((c >= 32 && c < 127) || c == '\t' || c == '\n' || c == '\r' || (c >= 161 && c <= 255 && c != 173)) {
            return (byte) c;
        }
        return 0;
    }

    public void write(byte value) {
        ensureCapacity(1);
        this.buffer[this.bufferPosition++] = value;
    }

    public void write(byte[] data) {
        write(data, 0, data.length);
    }

    public void write(byte[] data, int length) {
        write(data, 0, length);
    }

    public void write(byte[] data, int offset, int length) {
        ensureCapacity(length);
        System.arraycopy(data, offset, this.buffer, this.bufferPosition, length);
        this.bufferPosition += length;
    }

    public void writeByte(byte value) {
        write(value);
    }

    public void writeArrayOpen() {
        write((byte) '[');
        this.pendingSpace = false;
    }

    public void writeArrayClose() {
        write((byte) ']');
        this.pendingSpace = false;
    }

    public void writeDictionaryOpen() {
        write((byte) '<');
        write((byte) '<');
        this.pendingSpace = false;
    }

    public void writeDictionaryClose() {
        write((byte) '>');
        write((byte) '>');
        this.pendingSpace = false;
    }

    /**
     * Starts the next object and returns its number.
     */
    public int writeBeginObject() {
        if (this.objectNumber >= this.offsets.length) {
            int[] grown = new int[Math.max(this.offsets.length * 2, this.objectNumber + 1)];
            System.arraycopy(this.offsets, 0, grown, 0, this.offsets.length);
            this.offsets = grown;
        }
        this.offsets[this.objectNumber] = getPosition();
        writeRawInt(this.objectNumber);
        write(text_obj);
        this.pendingSpace = false;
        return this.objectNumber;
    }

    public void writeEndObject() {
        write(text_endobj);
        this.pendingSpace = false;
        this.objectNumber++;
    }

    public void writeBoolean(boolean value) {
        writeSpaceIfNeeded();
        write(value ? text_true : text_false);
        this.pendingSpace = true;
    }

    public void writeTrue() {
        writeBoolean(true);
    }

    public void writeNull() {
        writeSpaceIfNeeded();
        write(text_null);
        this.pendingSpace = true;
    }

    public void writeName(byte value) {
        write((byte) '/');
        write(value);
        this.pendingSpace = true;
    }

    /**
     * Writes a name made of a letter and a number, such as /F3.
     */
    public void writeName(byte prefix, int number) {
        write((byte) '/');
        write(prefix);
        writeRawInt(number);
        this.pendingSpace = true;
    }

    public void writeName(byte[] name) {
        write((byte) '/');
        write(name);
        this.pendingSpace = true;
    }

    public void writeName(byte[] name, int offset, int length) {
        write((byte) '/');
        write(name, offset, length);
        this.pendingSpace = true;
    }

    public void writeName(byte[] prefix, String suffix) {
        write((byte) '/');
        write(prefix);
        writeNameChars(suffix);
        this.pendingSpace = true;
    }

    public void writeName(String name) {
        write((byte) '/');
        writeNameChars(name);
        this.pendingSpace = true;
    }

    private void writeNameChars(String name) {
        byte[] bytes;
        try {
            bytes = name.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = name.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if (b <= 32 || b >= 127 || b == '#' || "()<>[]{}/%".indexOf(b) >= 0) {
                write((byte) '#');
                write((byte) Character.forDigit(b >> 4, 16));
                write((byte) Character.forDigit(b & 15, 16));
            } else {
                write((byte) b);
            }
        }
    }

    public void writeNumber(int value) {
        writeSpaceIfNeeded();
        writeRawInt(value);
        this.pendingSpace = true;
    }

    public void writeNumber(short value) {
        writeNumber((int) value);
    }

    /**
     * Writes a number with at most two decimals.
     */
    public void writeNumber(float value) {
        writeSpaceIfNeeded();
        write(formatNumber(value, 100).getBytes());
        this.pendingSpace = true;
    }

    static String formatNumber(float value, int scale) {
        long scaled = Math.round((double) value * scale);
        if (scaled % scale == 0) {
            return Long.toString(scaled / scale);
        }
        StringBuffer text = new StringBuffer();
        if (scaled < 0) {
            text.append('-');
            scaled = -scaled;
        }
        text.append(scaled / scale).append('.');
        String fraction = Long.toString(scaled % scale + scale).substring(1);
        int end = fraction.length();
        while (fraction.charAt(end - 1) == '0') {
            end--;
        }
        return text.append(fraction, 0, end).toString();
    }

    public void writeNumber(byte[] digits, int offset, int length) {
        writeSpaceIfNeeded();
        write(digits, offset, length);
        this.pendingSpace = true;
    }

    public void writeNumber0() {
        writeNumber(0);
    }

    public void writeNumber1() {
        writeNumber(1);
    }

    public void writeNumberNeg1() {
        writeNumber(-1);
    }

    /**
     * Writes a colour component between 0 and 1 with at most four decimals.
     */
    public void writeNumberColor(float value) {
        writeSpaceIfNeeded();
        write(formatNumber(Math.max(0f, Math.min(1f, value)), 10000).getBytes());
        this.pendingSpace = true;
    }

    public void writeReference(int objectNumber) {
        writeSpaceIfNeeded();
        writeRawInt(objectNumber);
        write(text_reference);
        this.pendingSpace = true;
    }

    public void writeReferenceShallow(int objectNumber) {
        writeReference(objectNumber);
    }

    /**
     * Writes a reference to a resource, numbering it to be written later if it is new.
     */
    public void writeReference(Resource resource) {
        writeReference(this.resources.add(resource));
    }

    /**
     * Writes a reference to a resource that is referred to only here.
     */
    public void writeReferenceUnique(Resource resource) {
        writeReference(resource);
    }

    /**
     * Writes bytes as a hexadecimal string.
     */
    public void writeHex(byte[] data, boolean upperCase) {
        write((byte) '<');
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            char high = Character.forDigit(b >> 4, 16);
            char low = Character.forDigit(b & 15, 16);
            write((byte) (upperCase ? Character.toUpperCase(high) : high));
            write((byte) (upperCase ? Character.toUpperCase(low) : low));
        }
        write((byte) '>');
        this.pendingSpace = false;
    }

    private void writeStringOpen() {
        write((byte) '(');
        if (this.encrypter != null) {
            this.encrypter.reset(this.objectNumber);
        }
    }

    private void writeEscaped(byte value) {
        if (this.encrypter != null) {
            value = this.encrypter.encrypt(value);
        }
        switch (value) {
            case '\r':
                write((byte) '\\');
                write((byte) 'r');
                return;
            case '\n':
                write((byte) '\\');
                write((byte) 'n');
                return;
            case '(':
            case ')':
            case '\\':
                write((byte) '\\');
                break;
        }
        write(value);
    }

    public void writeLiteralString(String value) {
        writeStringOpen();
        for (int i = 0; i < value.length(); i++) {
            writeEscaped((byte) value.charAt(i));
        }
        write((byte) ')');
        this.pendingSpace = false;
    }

    public void writeLiteralBytes(byte[] value) {
        write((byte) '(');
        write(value);
        write((byte) ')');
        this.pendingSpace = false;
    }

    /**
     * Writes a text string: PDFDocEncoding when every character has a code, UTF-16 otherwise.
     */
    public void writeText(String value) {
        byte[] encoded = new byte[value.length()];
        for (int i = 0; i < value.length(); i++) {
            encoded[i] = encodeChar(value.charAt(i));
            if (encoded[i] == 0) {
                writeUnicode(value);
                return;
            }
        }
        writeText(encoded);
    }

    private void writeUnicode(String value) {
        writeStringOpen();
        writeEscaped((byte) 0xFE);
        writeEscaped((byte) 0xFF);
        for (int i = 0; i < value.length(); i++) {
            writeEscaped((byte) (value.charAt(i) >> 8));
            writeEscaped((byte) value.charAt(i));
        }
        write((byte) ')');
        this.pendingSpace = false;
    }

    /**
     * Writes a text string (a key of a name tree).
     */
    public void writeTo(String value) {
        writeText(value);
    }

    public void writeText(byte[] value) {
        writeStringOpen();
        for (int i = 0; i < value.length; i++) {
            writeEscaped(value[i]);
        }
        write((byte) ')');
        this.pendingSpace = false;
    }

    public void writeTextWithoutEncryption(byte[] value) {
        Encrypter encrypter = this.encrypter;
        this.encrypter = null;
        writeText(value);
        this.encrypter = encrypter;
    }

    public void writeTextRawWithoutEncryption(byte[] value, int offset, int length) {
        write(value, offset, length);
        this.pendingSpace = false;
    }

    /**
     * Writes each byte as a UTF-16 code unit from 0 to 255, in a text string with a byte order mark.
     */
    public void writeUnicodeBytes(byte[] value, boolean hex) {
        byte[] data = new byte[value.length * 2 + 2];
        data[0] = (byte) 0xFE;
        data[1] = (byte) 0xFF;
        for (int i = 0; i < value.length; i++) {
            data[2 + i * 2] = 0;
            data[3 + i * 2] = value[i];
        }
        if (hex) {
            if (this.encrypter != null) {
                this.encrypter.reset(this.objectNumber);
                for (int i = 0; i < data.length; i++) {
                    data[i] = this.encrypter.encrypt(data[i]);
                }
            }
            writeHex(data, false);
        } else {
            writeText(data);
        }
    }

    /**
     * Writes a stream whose data is a range of a buffer.
     */
    public void writeStream(Buffer data, int startChunk, int startOffset, int endChunk, int endOffset, int length) {
        write(text_stream);
        flush();
        if (this.encrypter == null) {
            data.write(this.output, startChunk, startOffset, endChunk, endOffset);
        } else {
            this.encrypter.reset(this.objectNumber);
            data.write(this.output, startChunk, startOffset, endChunk, endOffset, this.encrypter);
        }
        this.flushedBytes += length;
        write(text_endstream);
        this.pendingSpace = false;
    }

    public void writeStream(byte[] data, int length) {
        writeStream(data, 0, length);
    }

    public void writeStream(byte[] data, int offset, int length) {
        write(text_stream);
        if (this.encrypter == null) {
            write(data, offset, length);
        } else {
            flush();
            this.encrypter.reset(this.objectNumber);
            this.encrypter.encrypt(this.output, data, offset, length);
            this.flushedBytes += length;
        }
        write(text_endstream);
        this.pendingSpace = false;
    }

    /**
     * Compresses the data, writes it as a stream and returns the compressed length.
     */
    public int writeStreamWithCompression(byte[] data, int length) {
        byte[] compressed = compress(data, length);
        writeStream(compressed, 0, compressed.length);
        return compressed.length;
    }

    /**
     * Compresses the first length bytes of the data with Flate (level 6).
     */
    public static byte[] compress(byte[] data, int length) {
        Deflater deflater = new Deflater(6);
        deflater.setInput(data, 0, length);
        deflater.finish();
        byte[] compressed = new byte[length + length / 1000 + 64];
        int total = 0;
        while (!deflater.finished()) {
            if (total == compressed.length) {
                byte[] grown = new byte[compressed.length * 2];
                System.arraycopy(compressed, 0, grown, 0, total);
                compressed = grown;
            }
            total += deflater.deflate(compressed, total, compressed.length - total);
        }
        deflater.end();
        byte[] result = new byte[total];
        System.arraycopy(compressed, 0, result, 0, total);
        return result;
    }
}
