/*
 * Serializes a Document into a linearized PDF. Drawing calls append PDF tokens to a chain of
 * growable byte arrays, and each object's bytes, stream payloads and references to other objects
 * are collected as segments on an ObjectEntry in the ObjectTable instead of going straight to the
 * stream. draw() runs the whole job: it sets up encryption, writes the version header, and has the
 * document emit leading objects, the page tree, the pages, closing objects, resources and the
 * security dictionary, with a phase marker on each entry. It then builds a Linearizer from the
 * table, fixes signature byte ranges and writes to the output. The token writers share the buffer
 * cursor and a pending-space flag, and writeBeginObject and writeEndObject must bracket each
 * object because flushing, references and streams need currentEntry.
 */
package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.Buffer;
import com.dravomex.dynamicpdf.io.DocumentResourceList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.SignatureOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

public class LinearizedPdfWriter extends DocumentWriter {
    /**
     * Number that the next writeBeginObject claims; writeEndObject advances it by one, so objects
     * are numbered in the order they are written.
     */
    private int objectNumber;
    private Security security;
    private ResourceTable resourceTable;
    private int firstPageObject;
    private OutputStream output;
    /**
     * Copied onto each entry opened by writeBeginObject; changed from outside through setFlags.
     */
    private byte flags;
    /**
     * True after a token that must be kept apart from a following number, boolean, null or
     * reference; brackets, dictionary markers and closing string delimiters clear it.
     */
    private boolean pendingSpace;
    /**
     * Entry of the object being written; it is null between writeEndObject and the next
     * writeBeginObject, and flushBuffer, references and stream writers dereference it, so they
     * must run inside an object.
     */
    private ObjectEntry currentEntry;
    /**
     * Last entry closed by writeEndObject; drawPages reads it after each page to feed the page
     * offset hint table.
     */
    private ObjectEntry previousEntry;
    /**
     * Stamped onto each entry opened by writeBeginObject; draw changes it between phases, so an
     * entry records the phase it was written in.
     */
    private int objectMarker;
    private String idPrefix;
    private byte[] idBytes;
    private ObjectTable objectTable;
    private PageOffsetHintTable pageOffsets;
    private Encrypter encrypter;
    
    /**
     * Filled arrays retired by ensureCapacity, with bufferEnds holding how many bytes of each were
     * used; bufferCount is the number of slots in use.
     */
    private byte[][] buffers;
    private int[] bufferEnds;
    private int bufferCount;
    
    /**
     * Array that every token writer appends to at bufferPosition; bufferLimit is the size of the
     * next array that ensureCapacity allocates.
     */
    private byte[] buffer;
    private int bufferPosition;
    private int bufferLimit;
    private static final int defaultBufferSize = 4096;
    private static final int bufferGrowthSize = 4096;
    /**
     * Start of the bytes in buffer not yet attached to currentEntry; flushBuffer moves it up to
     * bufferPosition.
     */
    private int flushedPosition;
    /**
     * Total of the lengths recorded by the stream writers; getTotalLength adds it to
     * bufferedTotal.
     */
    private int streamedBytes;
    /**
     * Capacity, not fill, of the arrays allocated so far, starting with the first 4096-byte
     * buffer.
     */
    private int bufferedTotal;
    /**
     * Stays -1 unless writeSecurityDictionary runs; getOptionalEntry treats a negative value as
     * meaning there is no entry.
     */
    private int securityObjectNumber = -1;
    private int infoObjectNumber;
    private Section currentSection = null;
    /**
     * Signatures whose byte ranges fixStreamLengths computes; the array starts empty.
     */
    private SignatureOptions[] signatureOptions = new SignatureOptions[0];

    public LinearizedPdfWriter(OutputStream output, Document document) {
        super(document);

        this.objectNumber = 0;
        this.pendingSpace = false;
        this.currentEntry = null;
        this.previousEntry = null;
        // 0x80000000 is Integer.MIN_VALUE; draw sets a phase marker before the document writes its
        // first object.
        this.objectMarker = 0x80000000;
        this.flags = 0;
        // A fixed prefix joined with the current time in milliseconds; its bytes seed the
        // encrypter in draw and are returned by getIdBytes.
        this.idPrefix = messages[4] + System.currentTimeMillis();
        this.idBytes = idPrefix.getBytes();
        this.pageOffsets = null;

        // Room for three retired arrays at first; ensureCapacity triples both arrays when they
        // fill.
        this.buffers = new byte[3][];
        this.bufferEnds = new int[3];
        this.bufferCount = 0;

        this.buffer = new byte[defaultBufferSize];
        // The first buffer holds 4096 bytes, the next allocation 8192, and each later one 4096
        // more.
        this.bufferLimit = defaultBufferSize * 2;
        this.streamedBytes = 0;
        this.bufferedTotal = defaultBufferSize;

        this.output = output;
        this.security = document.getSecurity();
        this.objectTable = new ObjectTable(getDocument().getPages().size());
    }

    /**
     * Five key values that decodeChars cycles through by character position.
     */
    private static final int[] XOR_BYTE_ARRAY = {
    	117,
    	104,
    	36,
    	69,
    	82
    };
    
    /**
     * Decoded once when the class loads; index 4 prefixes the document ID and the other entries
     * are used as exception messages.
     */
    private static String[] messages = {
        decodeChars(toXoredChars("")),
        decodeChars(toXoredChars("")),
        decodeChars(toXoredChars("")),
        decodeChars(toXoredChars("")),
        decodeChars(toXoredChars("")),
        decodeChars(toXoredChars(""))
    };
    
    /**
     * Write a single value as two hexadecimal digits.
     * @param value The value to write.
     */
    private void writeHexByte(byte value) {
        // value / 16 is the high digit and value % 16 the low one; 31 gives 1 and 15, written as
        // "1f".
        writeHexDigit((byte)(value / 16));
        writeHexDigit((byte)(value % 16));
    }

    /**
     * Write a string.
     * @param value The string to write.
     */
    private void writeStringBytes(String value) {
        // Each char is cast to a byte, which keeps only its low 8 bits; nothing is escaped.
        ensureCapacity(value.length());

        int position = 0;
        while (position < value.length()) {
            buffer[bufferPosition++] = (byte)(value.charAt(position));
            position++;
        }
    }

    /**
     * Write an array of bytes as hexadecimal characters.
     * @param value The bytes to write.
     */
    private void writeHexString(byte[] value) {
        // Two hex digits per byte plus the angle brackets, so {0x1F, 0x00} becomes "<1f00>".
        ensureCapacity((value.length * 2) + 2);

        buffer[bufferPosition++] = '<';
        int position = 0;
        while (position < value.length) {
            writeHexByte((byte)(value[position]));
            position++;
        }

        buffer[bufferPosition++] = '>';
        // The closing '>' delimits the string, so a following number needs no space.
        pendingSpace = false;
    }

    /**
     * Write a single digit.
     * @param value The digit value [0-15] to write as [0-9] or [a-f].
     */
    private void writeHexDigit(byte value) {
        // Values 10 to 15 map to 'a' to 'f'; 12 gives 'a' + 2, which is 'c'.
        if (value < 10) {
            buffer[bufferPosition++] = (byte)('0' + value);
        } else {
            buffer[bufferPosition++] = (byte)('a' + value - 10);
        }
    }

    /**
     * Convert a string into a byte array.
     * @param value The value to convert.
     * @return A byte array.
     */
    private byte[] stringToBytes(String value) {
        // One byte per char, keeping the low 8 bits of each.
        byte[] returnValue = new byte[value.length()];

        int position = 0;
        while (position < returnValue.length) {
            returnValue[position] = (byte)(value.charAt(position));
            position++;
        }

        return returnValue;
    }

    /**
     * Draw the pages.
     * @param firstResourceNumber The first resource object number.
     */
    private void drawPages(int firstResourceNumber) {
        // The first page object gets Integer.MAX_VALUE as its marker, and later page objects get
        // values rising from Integer.MIN_VALUE; with four pages they are MAX_VALUE, MIN_VALUE,
        // MIN_VALUE + 1 and MIN_VALUE + 2.
        int pageOffsetCount = Integer.MIN_VALUE;
        int sectionIndex = 1;
        boolean useSections = (getDocument().getSections().getSectionCount() != 0);
        // Page objects are numbered consecutively from firstPageObject, the same numbering
        // getPageObject uses.
        int currentObjectNumber = firstPageObject;

        int currentGroupNumber;
        if (getDocument().getPages().size() > 16) {
            currentGroupNumber = 2;
        } else {
            currentGroupNumber = 1;
        }

        int pageIndex = 0;

        // Receives one item per page, then draw calls complete once every page is recorded.
        pageOffsets = new PageOffsetHintTable(getDocument().getPages().size());

        while (pageIndex < getDocument().getPages().size()) {
            if (useSections) {
                // isSectionStart also stores the matching section as currentSection, which
                // getCurrentSection returns.
                if (isSectionStart(pageIndex)) {
                    sectionIndex = getCurrentSection().getStartingPageNumber();
                }
            }

            // Incremented before drawing, so pageIndex - 1 is the zero-based index of the page
            // being drawn and pageIndex == 1 picks out the first page.
            pageIndex++;

            getDocument().getPages().getPage(pageIndex - 1).draw(this, pageIndex - 1);
            // previousEntry is the entry that writeEndObject closed most recently while this page
            // was drawn.
            pageOffsets.addItem(previousEntry);

            if (pageIndex == 1) {
                // Sets the first page object apart from all later ones, which take the rising
                // values from pageOffsetCount.
                objectTable.getEntry(currentObjectNumber).setMarker(Integer.MAX_VALUE);
                currentObjectNumber++;
            } else {
                objectTable.getEntry(currentObjectNumber).setMarker(pageOffsetCount);
                pageOffsetCount++;
                currentObjectNumber++;
            }

            // Called once per page, after the page has been drawn and recorded.
            resourceTable.endPage();
            sectionIndex++;

            if (pageIndex % 16 == 0) {
                currentGroupNumber++;
            }
        }
    }

    /**
     * Write an integer.
     * @param value The value to write.
     */
    private void writeInt(int value) {
        // The divisor loop emits ten digits with zero padding, so 1234 becomes "0000001234",
        // followed by the inherited text__00000_n_ bytes; the reserve covers only the digits
        // because write reserves its own space.
        ensureCapacity(10);

        int position = 1000000000;
        do {
            byte digit = (byte)(value / position);
            buffer[bufferPosition++] = (byte)('0' + digit);
            value -= digit * position;
            position /= 10;
        } while (position >= 1);

        write(DocumentWriter.text__00000_n_);
    }

    /**
     * Compute the start and end offsets of the signature options.
     */
    private void fixStreamLengths() {
        int pointer = 0;

        // Reads entry offsets from the object table, so draw calls it after createLinearizer and
        // before writeTo.
        for (SignatureOptions options : getSignatureOptions()) {
            ObjectEntry entry = this.objectTable.getEntry(options.getObjectNumber());

            // Start is the entry offset plus the digit count of the object number plus 18; object
            // 12 at offset 5000 gives 5000 + 2 + 18 = 5020.
            pointer = entry.getOffset() + Integer.toString(entry.getObjectNumber()).length() + 18;
            options.setRangeStart(pointer);
            // The end adds the content length and 10 more, so 8192 bytes of content give 5020 +
            // 8192 + 10 = 13222.
            pointer += options.getContentLength() + 10;

            options.setRangeEnd(pointer);
        }
    }

    /**
     * Flush the buffer to the object entry.
     */
    private void flushBuffer() {
        // A segment is added only when new bytes exist, so repeated flushes add no empty segments;
        // currentEntry must not be null here.
        if (flushedPosition != bufferPosition) {
            currentEntry.getSegments().add(new ByteArraySegment(buffer, flushedPosition, bufferPosition - flushedPosition));
            flushedPosition = bufferPosition;
        }
    }

    /**
     * Write a space.
     */
    private void writeSpace() {
        ensureCapacity(1);
        buffer[bufferPosition++] = ' ';
    }

    /**
     * Write a newline.
     */
    private void writeNewline() {
        ensureCapacity(1);
        buffer[bufferPosition++] = '\n';
    }

    /**
     * Write a space if necessary.
     */
    private void writeSpaceIfNeeded() {
        // pendingSpace is left as it is; each caller sets it again after writing its own token.
        if (pendingSpace) {
            writeSpace();
        }
    }

    /**
     * Write the security dictionary.
     */
    private void writeSecurityDictionary() {
        // Write the security dictionary
        if (security != null) {
            // The number is recorded before writeBeginObject claims it, so getOptionalEntry can
            // find this entry later.
            int id = objectNumber;
            setSecurityObjectNumber(id);
            writeBeginObject();
            security.draw(this, encrypter);
            writeEndObject();
        }
    }
    
    /**
     * Decode an array of XOR scrambled characters.
     * @param source The array of characters to decode.
     * @return A string.
     */
    private static String decodeChars(char[] source) {
        int index = 0;
        int length = source.length;

        while (index < length) {
            // Java reads source[index] for the target and the operand before index++ runs, so each
            // char is combined with the key at its own position modulo 5.
            source[index] = (char)(source[index] ^ XOR_BYTE_ARRAY[index++ % 5]);
        }

        return new String(source).intern();
    }

    /**
     * Convert a string into a character array, scrambling a single character.
     * @param value The string to convert.
     * @return An array of characters.
     */
    private static char[] toXoredChars(String value) {
        // Only a one-character string is changed, its char XORed with 0x52; empty and longer
        // strings come back unchanged.
        char[] returnValue = value.toCharArray();

        if (returnValue.length == 1) {
            returnValue[0] = (char)(returnValue[0] ^ 0x52);
        }

        return returnValue;
    }

    /**
     * Get the current object marker.
     * @return int representing the object marker.
     */
    int getObjectMarker() {
        return objectMarker;
    }

    /**
     * Get the flags.
     * @return byte representing the flags.
     */
    byte getFlags() {
        return flags;
    }

    /**
     * Get the entry for the primary object.
     * @return An ObjectEntry.
     */
    ObjectEntry getObjectEntry() {
        // getPrimaryObjectNumber returns 0, so this is the entry of object 0.
        return objectTable.getEntry(getPrimaryObjectNumber());
    }

    /**
     * Get the entry for the information dictionary.
     * @return An ObjectEntry.
     */
    ObjectEntry getRootEntry() {
        // infoObjectNumber is set in draw just before the closing objects are drawn.
        return objectTable.getEntry(infoObjectNumber);
    }

    /**
     * Get an optional entry.
     * @return The entry, or null when there is none.
     */
    ObjectEntry getOptionalEntry() {
        // securityObjectNumber stays -1 unless a security dictionary was written, so an
        // unencrypted document yields null.
        if (getObjectNumberOrMarker() < 0) {
            return null;
        } else {
            return objectTable.getEntry(getObjectNumberOrMarker());
        }
    }

    /**
     * Get the ID bytes.
     * @return ID bytes.
     */
    byte[] getIdBytes() {
        return idBytes;
    }

    PageOffsetHintTable getPageOffsets() {
        return pageOffsets;
    }

    public ObjectTable getObjectTable() {
        return objectTable;
    }

    @Override
    public void writeByte(byte token) {
        ensureCapacity(1);
        buffer[bufferPosition++] = token;
    }

    @Override
    public void writeLiteralString(String value) {
        // The reserve covers the string and both parentheses; the characters are written without
        // escaping.
        ensureCapacity(value.length() + 2);
        buffer[bufferPosition++] = '(';
        writeStringBytes(value);
        buffer[bufferPosition++] = ')';
        pendingSpace = true;
    }

    @Override
    public void writeLiteralBytes(byte[] value) {
        // The bytes are copied as given between the parentheses, with no escaping.
        ensureCapacity(value.length + 2);
        buffer[bufferPosition++] = '(';
        System.arraycopy(value, 0, buffer, bufferPosition, value.length);
        bufferPosition += value.length;
        buffer[bufferPosition++] = ')';
        pendingSpace = true;
    }

    @Override
    public void writeUnicodeBytes(byte[] value, boolean usePdf1_7Hex) {
        int pointer = 0;
        // At most four bytes per input byte, plus the two byte order mark bytes and the two
        // parentheses.
        ensureCapacity((value.length * 4) + 4);
        buffer[bufferPosition++] = '(';

        // Without security, FE FF is followed by a zero high byte and the escaped input byte for
        // each value, giving UTF-16BE for code points below 256.
        if (security == null) {
            buffer[bufferPosition++] = (byte)0xFE;
            buffer[bufferPosition++] = (byte)0xFF;

            while (pointer < value.length) {
                writeEscapedByte((byte) 0);
                writeEscapedByte(value[pointer]);
                pointer++;
            }
        } else {
            // The pending bytes, including '(', are attached first so that the encryptable segment
            // starts exactly at the byte order mark.
            flushBuffer();

            buffer[bufferPosition++] = (byte)0xFE;
            buffer[bufferPosition++] = (byte)0xFF;

            while (pointer < value.length) {
                buffer[bufferPosition++] = 0;
                buffer[bufferPosition++] = value[pointer];
                pointer++;
            }

            // Only the byte order mark and the unescaped UTF-16 bytes go into the encryptable
            // segment; moving flushedPosition past them stops a later flush from attaching them
            // again, and ')' joins a later plain segment.
            currentEntry.getSegments().add(new EncryptableByteSegment(buffer, flushedPosition, bufferPosition - flushedPosition));
            flushedPosition = bufferPosition;
        }

        buffer[bufferPosition++] = ')';
        pendingSpace = false;
    }

    /**
     * Reserves no space; callers reserve two bytes per value. CR, tab, LF, backspace and form feed
     * become a backslash and a letter, parentheses and backslash get a backslash prefix, and every
     * other byte passes through, so '(' becomes "\(".
     */
    void writeEscapedByte(byte value) {
        switch(value) {
            case '\r':
                buffer[bufferPosition++] = '\\';
                buffer[bufferPosition++] = 'r';
                return;
            case '\t':
                buffer[bufferPosition++] = '\\';
                buffer[bufferPosition++] = 't';
                return;
            case '\n':
                buffer[bufferPosition++] = '\\';
                buffer[bufferPosition++] = 'n';
                return;
            case '\b':
                buffer[bufferPosition++] = '\\';
                buffer[bufferPosition++] = 'b';
                return;
            case '\f':
                buffer[bufferPosition++] = '\\';
                buffer[bufferPosition++] = 'f';
                return;
            case '(':
            case ')':
            case '\\':
                buffer[bufferPosition++] = '\\';
                // break rather than return falls through to the write below, which emits the
                // character after its backslash.
                break;
        }

        buffer[bufferPosition++] = value;
    }

    @Override
    public void draw() {
        // Encryption first requires the document's license check at level 3; the encrypter is
        // derived from the ID bytes, and the stream writers choose encrypting segment types when
        // it is set.
        if (security != null) {
            getDocument().requireLicense(3);
            encrypter = security.getEncrypter(idBytes);
        }
        
        PageList pages = getDocument().getPages();
        // Page objects start right after the intermediate page tree nodes; with two such nodes,
        // the first page is object 3.
        firstPageObject = pages.countIntermediateNodes() + 1;
        
        int i = 0;
        while (i < pages.size()) {
            // Appended pages get their entries now, at their final numbers, before anything refers
            // to them.
            if (pages.getPage(i).isAppended()) {
                registerPageObject(pages.getPage(i), firstPageObject + i);
            }
            i++;
        }
        
        try {
            // A version value from 13 to 17 picks the matching header, and any other value gets
            // the 1.4 header; the header goes to the output directly, ahead of everything the
            // linearizer writes.
            switch(getDocument().getPdfVersion().getValue()) {
                case 13:
                    output.write(text_pdf_1_3_header, 0, text_pdf_1_3_header.length);
                    break;
                case 14:
                    output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
                    break;
                case 15:
                    output.write(text_pdf_1_5_header, 0, text_pdf_1_5_header.length);
                    break;
                case 16:
                    output.write(text_pdf_1_6_header, 0, text_pdf_1_6_header.length);
                    break;
                case 17:
                    output.write(text_pdf_1_7_header, 0, text_pdf_1_7_header.length);
                    break;
                default:
                    output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
                    break;
            }
        } catch (IOException e) {
            throw new GeneratorException(messages[3] + e);
        }
        
        // One past the last page object, plus one: with firstPageObject 3 and 10 pages it is 14,
        // and drawPageTree receives 14 - 2 = 12, the last page object.
        int resourceLookup = firstPageObject + getDocument().getPages().size() + 1;
        
        // Create the document resource list
        resourceTable = new ResourceTable(resourceLookup, getDocument().getPages().size());
        
        // Integer.MAX_VALUE - 2; writeBeginObject stamps it on the leading objects and the page
        // tree.
        objectMarker = 2147483645;
        
        getDocument().drawLeadingObjects(this);
        
        pages.drawPageTree(this, firstPageObject, resourceLookup - 2);
        
        // Set again before the pages are drawn; drawPages then replaces the markers of the page
        // objects themselves.
        objectMarker = 2147483645;
        
        drawPages(resourceLookup);
        
        // Integer.MAX_VALUE - 1 applies to the closing objects drawn next.
        objectMarker = 2147483646;
        
        writeObjectNumber(objectNumber);
        // Records the number that the first closing object will receive; getRootEntry looks it up.
        infoObjectNumber = objectNumber;
        getDocument().drawClosingObjects(this);
        
        // Write the actual resource dictionary
        writeResources(resourceTable);
        
        // Resource objects drawn next are stamped with Integer.MAX_VALUE - 2.
        objectMarker = 2147483645;
        
        resourceTable.draw(this);
        
        // Called after drawPages has added one item per page.
        pageOffsets.complete();

        // The security dictionary, if any, is stamped with Integer.MAX_VALUE - 1.
        objectMarker = 2147483646;
        
        writeSecurityDictionary();
        
        // Built only after all objects have been written to the table.
        Linearizer linearizer = objectTable.createLinearizer(this);
        
        if ((getSignatureOptions() != null) && (getSignatureOptions().length > 0)) {
            fixStreamLengths();
        }
        
        linearizer.writeTo(output);
    }

    void writeRawByte(byte token) {
        buffer[bufferPosition++] = token;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    @Override
    public int getObjectNumber() {
        return objectNumber;
    }

    @Override
    public int getObjectNumber(int indirectionLevel) {
        return objectNumber + indirectionLevel;
    }
    
    @Override
    public int getPageObject(int pageNumber) {
		// Page numbers are 1-based, and any number outside 1..size throws, as
		// EmptyDocumentException when there are no pages; with firstPageObject 3, page 2 maps to
		// object 4.
		if ((pageNumber > getDocument().getPages().size()) || (pageNumber < 1)) {
			if (getDocument().getPages().size() > 0) {
				throw new GeneratorException(messages[2]);
			} else {
				throw new EmptyDocumentException(messages[1]);
			}
		}
		return firstPageObject + (pageNumber - 1);
	}

    @Override
    public DocumentResourceList getResources() {
        return resourceTable;
    }

    @Override
    public int getWriterType() {
        return 1;
    }

	/**
	 * When sizeRequired more bytes do not fit, pending bytes go to currentEntry, the current array
	 * and its used length are retired, and a new array of bufferLimit bytes, or sizeRequired if
	 * that is larger, takes its place. Retired arrays are not written again. Sizes run 4096, 8192,
	 * 12288, and a request for 20000 bytes while bufferLimit is 16384 gets exactly 20000.
	 */
	void ensureCapacity(int sizeRequired) {
		if ((bufferPosition + sizeRequired) > buffer.length) {
			// Outside an object there is no entry to receive pending bytes, so the flush is
			// skipped.
			if (currentEntry != null) {
				flushBuffer();
			}

			// The slot arrays grow threefold, from 3 to 9 to 27 slots.
			if (bufferCount == buffers.length) {
				byte[][] buffersTemp = new byte[buffers.length * 3][];
				int[] bufferEndsTemp = new int[buffers.length * 3];
				System.arraycopy(buffers, 0, buffersTemp, 0, buffers.length);
				System.arraycopy(bufferEnds, 0, bufferEndsTemp, 0, bufferEnds.length);
				buffers = buffersTemp;
				bufferEnds = bufferEndsTemp;
			}
			buffers[bufferCount] = buffer;
			bufferEnds[bufferCount++] = bufferPosition;

			if (bufferLimit < sizeRequired) {
				buffer = new byte[sizeRequired];
			} else {
				buffer = new byte[bufferLimit];
			}

			// Both cursors restart at 0 because the new array holds no pending bytes.
			flushedPosition = 0;
			bufferPosition = 0;
			// Adds the capacity of the new array, not the number of bytes used.
			bufferedTotal += buffer.length;

			bufferLimit += bufferGrowthSize;
		}
	}

    @Override
    public int getBytesWritten() {
        // Sums the used length of each retired array and the fill of the current one; retired ends
        // of 4000 and 8100 with position 50 give 12150.
        int count = bufferPosition;
        for (int i = 0; i < bufferCount; i++) {
            count += bufferEnds[i];
        }
        return count;
    }

    /**
     * Writes no sign and does not touch pendingSpace.
     */
    void writeCompactInt(int value) {
        ensureCapacity(10);

        int position;

        // Picks the largest place value needed and then skips leading zeros: 12345 starts at
        // 100000 and prints "12345", while zero prints "0" through the check below.
        if (value < 10) {
            position = 1;
        } else if (value < 100) {
            position = 10;
        } else if (value < 1000) {
            position = 100;
        } else if (value < 10000) {
            position = 1000;
        } else if (value < 1000000) {
            position = 100000;
        } else {
            position = 1000000000;
        }

        boolean firstDigit = false;
        do {
            byte digit = (byte)(value / position);
            if (firstDigit || digit > 0) {
                buffer[bufferPosition++] = (byte)('0' + digit);
                firstDigit = true;
            }
            value -= digit * position;
            position /= 10;
        } while (position >= 1);

        if (!firstDigit) {
            buffer[bufferPosition++] = '0';
        }
    }

    public void setObjectMarker(int marker) {
        objectMarker = marker;
    }

    @Override
    public void writeTrue() {
        writeSpaceIfNeeded();
        ensureCapacity(4);
        buffer[bufferPosition++] = 't';
        buffer[bufferPosition++] = 'r';
        buffer[bufferPosition++] = 'u';
        buffer[bufferPosition++] = 'e';
        pendingSpace = true;
    }

    /**
     * Get the current buffer position.
     * @return int representing the buffer position.
     */
    public int getPosition() {
        // An index within the current array only; it drops back to 0 each time ensureCapacity
        // switches arrays, while getBytesWritten gives the running total.
        return bufferPosition;
    }

    /**
     * Get the current buffer.
     * @return byte[] representing the buffer contents.
     */
    byte[] getBuffer() {
        return buffer;
    }

    @Override
    public void write(byte value) {
        ensureCapacity(1);
        buffer[bufferPosition++] = value;
    }

    @Override
    public void write(byte[] source) {
        ensureCapacity(source.length);
        System.arraycopy(source, 0, buffer, bufferPosition, source.length);
        bufferPosition += source.length;
    }

    @Override
    public void write(byte[] source, int length) {
        ensureCapacity(length);
        System.arraycopy(source, 0, buffer, bufferPosition, length);
        bufferPosition += length;
    }

    @Override
    public void write(byte[] source, int offset, int length) {
        ensureCapacity(length);
        System.arraycopy(source, offset, buffer, bufferPosition, length);
        bufferPosition += length;
    }

    @Override
    public void writeArrayClose() {
        ensureCapacity(1);
        buffer[bufferPosition++] = ']';
        pendingSpace = false;
    }

    @Override
    public void writeArrayOpen() {
        ensureCapacity(1);
        buffer[bufferPosition++] = '[';
        pendingSpace = false;
    }

    @Override
    public int writeBeginObject() {
        // getOrCreateEntry reuses entries already made by forward references or
        // registerPageObject; marker and flags come from the writer's state at this moment.
        currentEntry = objectTable.getOrCreateEntry(objectNumber);
        currentEntry.setMarker(objectMarker);
        currentEntry.setFlags(flags);
        pendingSpace = false;
        return objectNumber;
    }

    @Override
    public void writeBoolean(boolean value) {
        writeSpaceIfNeeded();

        if (value) {
            ensureCapacity(4);
            System.arraycopy(DocumentWriter.text_true, 0, buffer, bufferPosition, DocumentWriter.text_true.length);
            bufferPosition += 4;
        } else {
            ensureCapacity(5);
            System.arraycopy(DocumentWriter.text_false, 0, buffer, bufferPosition, DocumentWriter.text_false.length);
            bufferPosition += 5;
        }

        pendingSpace = true;
    }

    @Override
    public void writeDictionaryClose() {
        ensureCapacity(2);
        buffer[bufferPosition++] = '>';
        buffer[bufferPosition++] = '>';
        pendingSpace = false;
    }

    @Override
    public void writeDictionaryOpen() {
        ensureCapacity(2);
        buffer[bufferPosition++] = '<';
        buffer[bufferPosition++] = '<';
        pendingSpace = false;
    }

    @Override
    public void writeEndObject() {
        flushBuffer();
        // The last bytes of the object are attached before it is closed and objectNumber moves on.
        previousEntry = currentEntry;
        currentEntry = null;
        objectNumber++;
    }

    @Override
    public void writeName(byte value) {
        ensureCapacity(2);
        buffer[bufferPosition++] = '/';
        buffer[bufferPosition++] = value;
        pendingSpace = true;
    }

    @Override
    public void writeName(byte key, int value) {
        // Twelve bytes cover the slash, the key and at most eight digits; values with nine or more
        // digits throw below, and key 'F' with 12 gives "/F12".
        ensureCapacity(12);
        buffer[bufferPosition++] = '/';
        buffer[bufferPosition++] = key;

        if (value >= 100000000) {
            throw new GeneratorException(messages[0]);
        }

        boolean firstDigit = false;
        // Starting at the 10^7 place covers eight digits, leading zeros are skipped, and zero is
        // written as "0" below.
        int position = 10000000;
        do {
            byte digit = (byte)(value / position);
            if (firstDigit || digit > 0) {
                buffer[bufferPosition++] = (byte)('0' + digit);
                firstDigit = true;
            }
            value -= digit * position;
            position /= 10;
        } while (position >= 1);

        if (!firstDigit) {
            buffer[bufferPosition++] = '0';
        }

        pendingSpace = true;
    }

    @Override
    public void writeName(String value) {
        ensureCapacity(value.length() + 1);
        buffer[bufferPosition++] = '/';
        writeStringBytes(value);
        pendingSpace = true;
    }

    @Override
    public void writeName(byte[] value) {
        ensureCapacity(value.length + 1);
        buffer[bufferPosition++] = '/';
        write(value);
        pendingSpace = true;
    }

    @Override
    public void writeName(byte[] value, int length, int value2) {
        // The second argument is used as the start offset and the third as the byte count; no
        // slash is added here.
        ensureCapacity(value2);
        write(value, length, value2);
        pendingSpace = true;
    }

    @Override
    public void writeName(byte[] value, String link) {
        // Writes a slash, the name bytes, then the link characters reduced to their low 8 bits.
        ensureCapacity(value.length + 1);
        buffer[bufferPosition++] = '/';
        write(value);
        writeStringBytes(link);
        pendingSpace = true;
    }

    @Override
    public void writeNull() {
        writeSpaceIfNeeded();
        ensureCapacity(4);
        System.arraycopy(DocumentWriter.text_null, 0, buffer, bufferPosition, DocumentWriter.text_null.length);
        bufferPosition += 4;
        pendingSpace = true;
    }

    @Override
    public void writeNumber(float value) {
        writeSpaceIfNeeded();

        ensureCapacity(10);

        // Scaling by 100 and truncating keeps two decimals, so 1.239 becomes 123 and prints
        // "1.23". A scaled value of 10^9 or more throws below.
        int intValue = (int)(value * 100f);

        if (intValue < 0) {
            intValue = -intValue;
            buffer[bufferPosition++] = '-';
        }

        int position;
        
            if (intValue < 10) {
                position = 10;
            } else if (intValue < 100) {
                position = 10;
            } else if (intValue < 1000) {
                position = 100;
            } else if (intValue < 10000) {
                position = 1000;
            } else if (intValue < 100000) {
                position = 10000;
            } else if (intValue < 1000000) {
                position = 100000;
            } else if (intValue < 10000000) {
                position = 1000000;
            } else if (intValue < 100000000) {
                position = 10000000;
            } else if (intValue < 1000000000) {
                position = 100000000;
            } else {
                throw new GeneratorException(messages[5]);
            }
        
        boolean leadingZeroSkipped = false;
        // Places of 100 and above hold the integer part: 12.5 scales to 1250, starts at place 1000
        // and prints "12" before the fraction.
        while (position >= 100) {
            int digit = intValue / position;
            if (leadingZeroSkipped || digit > 0) {
                buffer[bufferPosition++] = (byte)('0' + digit);
                leadingZeroSkipped = true;
            }
            intValue -= digit * position;
            position /= 10;
        }

        // The fraction is printed only when the remainder is non-zero and ends when it reaches
        // zero, so 12.5 prints "12.5", 0.25 prints ".25" with no leading zero, and 3 prints "3".
        if (intValue > 0) {
            buffer[bufferPosition++] = '.';

            do {
                int digit = intValue / position;
                buffer[bufferPosition++] = (byte)('0' + digit);
                intValue -= digit * position;
                position /= 10;
                leadingZeroSkipped = true;
            } while (intValue > 0);
        }

        // A value that truncates to zero, such as 0.004, prints "0".
        if (!leadingZeroSkipped) {
            buffer[bufferPosition++] = '0';
        }

        pendingSpace = true;
    }

    @Override
    public void writeNumber(int value) {
        writeSpaceIfNeeded();
        // Eleven bytes cover a minus sign and ten digits.
        ensureCapacity(11);

        if (value < 0) {
            value = -value;
            buffer[bufferPosition++] = '-';
        }

        int position;
        
        // Values from 10000 to 999999 start at place 100000 and larger ones at 10^9, with leading
        // zeros skipped; 42 prints "42" and 12345 prints "12345".
        if (value < 10) {
            position = 1;
        } else if (value < 100) {
            position = 10;
        } else if (value < 1000) {
            position = 100;
        } else if (value < 10000) {
            position = 1000;
        } else if (value < 1000000) {
            position = 100000;
        } else {
            position = 1000000000;
        }
        

        boolean firstDigit = false;
        do {
            byte digit = (byte)(value / position);
            if (firstDigit || digit > 0) {
                buffer[bufferPosition++] = (byte)('0' + digit);
                firstDigit = true;
            }
            value -= digit * position;
            position /= 10;
        } while (position >= 1);

        if (!firstDigit) {
            buffer[bufferPosition++] = '0';
        }

        pendingSpace = true;
    }

    @Override
    public void writeNumber(short value) {
        int intValue = value;
        writeSpaceIfNeeded();
        ensureCapacity(11);

        if (intValue < 0) {
            intValue = -intValue;
            buffer[bufferPosition++] = '-';
        }

        int position;
        
        // A short has at most five digits, so the 10000 place is the largest needed.
        if (intValue < 10) {
            position = 1;
        } else if (intValue < 100) {
            position = 10;
        } else if (intValue < 1000) {
            position = 100;
        } else if (intValue < 10000) {
            position = 1000;
        } else {
            position = 10000;
        }
        

        boolean firstDigit = false;
        do {
            byte digit = (byte)(intValue / position);
            if (firstDigit || digit > 0) {
                buffer[bufferPosition++] = (byte)('0' + digit);
                firstDigit = true;
            }
            intValue -= digit * position;
            position /= 10;
        } while (position >= 1);

        if (!firstDigit) {
            buffer[bufferPosition++] = '0';
        }

        pendingSpace = true;
    }

    @Override
    public void writeNumber(byte[] value, int length, int value2) {
        writeSpaceIfNeeded();
        // The second argument is used as the start offset and the third as the byte count.
        write(value, length, value2);
        pendingSpace = true;
    }

    @Override
    public void writeNumber0() {
        writeSpaceIfNeeded();
        ensureCapacity(1);
        buffer[bufferPosition++] = '0';
        pendingSpace = true;
    }

    @Override
    public void writeNumber1() {
        writeSpaceIfNeeded();
        ensureCapacity(1);
        buffer[bufferPosition++] = '1';
        pendingSpace = true;
    }

    @Override
    public void writeNumberColor(float value) {
        writeSpaceIfNeeded();

        // Truncates to four decimals, so 0.12345 becomes 1234. The value is clamped to 0 and 1
        // below, and otherwise written as a fraction with no leading zero: 0.5 gives ".5", 0.05
        // gives ".05", 1.2 gives "1" and -0.3 gives "0".
        int intValue = (int)(value * 10000f);

        ensureCapacity(5);

        if (intValue <= 0) {
            buffer[bufferPosition++] = '0';
            pendingSpace = true;
            return;
        }

        if (intValue >= 10000) {
            buffer[bufferPosition++] = '1';
            pendingSpace = true;
            return;
        }

        boolean outputMade = false;
        int position = 1000;

        buffer[bufferPosition++] = '.';

        do {
            byte digit = (byte)(intValue / position);
            buffer[bufferPosition++] = (byte)('0' + digit);
            intValue -= digit * position;
            position /= 10;
            outputMade = true;
        } while (intValue > 0);

        if (!outputMade) {
            buffer[bufferPosition - 1] = '0';
        }

        pendingSpace = true;
    }

    @Override
    public void writeNumberNeg1() {
        writeSpaceIfNeeded();
        ensureCapacity(2);
        buffer[bufferPosition++] = '-';
        buffer[bufferPosition++] = '1';
        pendingSpace = true;
    }

    @Override
    public void writeReference(int activeResource) {
        writeSpaceIfNeeded();
        flushBuffer();
        // The target entry is created if needed, so an object can be referenced before it is
        // written; flushing first keeps the segment order the same as the byte order.
        currentEntry.getSegments().add(new BlockSegment(objectTable.getOrCreateEntry(activeResource)));
        pendingSpace = true;
    }

    @Override
    public void writeReferenceShallow(int activeResource) {
        writeSpaceIfNeeded();
        flushBuffer();
        // Same as writeReference, except that the segment is added through addShallow.
        currentEntry.getSegments().addShallow(new BlockSegment(objectTable.getOrCreateEntry(activeResource)));
        pendingSpace = true;
    }

    @Override
    public void writeStream(Buffer streamBuffer, int compression, int length, int compressionMethod, int format, int pageLength) {
        // Each stream writer sets bit 7 of the entry's flags before attaching its data.
        currentEntry.setFlags((byte)(currentEntry.getFlags() | (1 << 7)));
        streamedBytes += pageLength;

        // The dictionary bytes written so far are attached first, so they come before the stream
        // segment.
        flushBuffer();

        // Without an encrypter the data goes in a BufferSegment; with one, a BufferStreamChunk
        // holds it instead.
        if (encrypter == null) {
            currentEntry.getSegments().add(new BufferSegment(streamBuffer, compression, length, compressionMethod, format, pageLength));
            return;
        }

        currentEntry.getSegments().add(new BufferStreamChunk(streamBuffer, compression, length, compressionMethod, format, pageLength));
    }

    @Override
    public void writeStream(byte[] streamBuffer, int length) {
        writeStream(streamBuffer, 0, length);
    }

    @Override
    public void writeStream(byte[] streamBuffer, int offset, int length) {
        currentEntry.setFlags((byte)(currentEntry.getFlags() | (1 << 7)));
        streamedBytes += length;

        flushBuffer();

        if (encrypter == null) {
            currentEntry.getSegments().add(new PaddedByteSegment(streamBuffer, offset, length));
            return;
        }

        currentEntry.getSegments().add(new CompressedStreamChunk(streamBuffer, offset, length));
    }

    @Override
    public int writeStreamWithCompression(byte[] streamBuffer, int length) {
        currentEntry.setFlags((byte)(currentEntry.getFlags() | (1 << 7)));

        int written;

        // Deflate output can be larger than its input, so the reserve is the input length times
        // 1.002 plus 12; 1000 bytes reserve 1014.
        int bufferLength = (int)((length * 1.002f) + 12f);

        // Flushing first lets the compressed bytes, deflated straight into buffer at
        // bufferPosition, become a segment of their own.
        flushBuffer();
        ensureCapacity(bufferLength);

        Deflater deflater = new Deflater();

        deflater.setInput(streamBuffer, 0, length);
        deflater.finish();
        length = deflater.deflate(buffer, bufferPosition, bufferLength);

        if (encrypter == null) {
            currentEntry.getSegments().add(new PaddedByteSegment(buffer, bufferPosition, length));
            bufferPosition += length;
            // Moving flushedPosition past the compressed bytes stops a later flush from attaching
            // them twice.
            flushedPosition = bufferPosition;
            written = length;
            streamedBytes += written;
            return written;
        }

        currentEntry.getSegments().add(new CompressedStreamChunk(buffer, bufferPosition, length));
        bufferPosition += length;
        flushedPosition = bufferPosition;
        written = length;

        streamedBytes += written;
        return written;
    }

    @Override
    public void writeText(String value) {
        int builderPosition = 0;
        boolean extendedFound = false;

        // Sized for the fallback path: each char takes two bytes, each escaped to at most two,
        // plus the byte order mark and both parentheses.
        ensureCapacity((value.length() * 4) + 4);
        buffer[bufferPosition++] = '(';
        int startingPosition = bufferPosition;

        if (security == null) {
            while (builderPosition < value.length()) {
                // A zero from encodeChar means the char has no single-byte code, and the string
                // switches to UTF-16 below.
                byte character = encodeChar(value.charAt(builderPosition));
                if (character == 0) {
                    extendedFound = true;
                    break;
                }
                writeEscapedByte(character);
                builderPosition++;
            }
        } else {
            // Flushing the '(' leaves flushedPosition equal to startingPosition, where the
            // encryptable run begins.
            flushBuffer();

            while (builderPosition < value.length()) {
                byte character = encodeChar(value.charAt(builderPosition));
                if (character == 0) {
                    extendedFound = true;
                    break;
                }
                buffer[bufferPosition++] = character;
                builderPosition++;
            }

            // If the fallback is needed, nothing has been attached yet, and the rewind below
            // reuses startingPosition.
            if (!extendedFound) {
                currentEntry.getSegments().add(new EncryptableByteSegment(buffer, startingPosition, bufferPosition - startingPosition));

                flushedPosition = bufferPosition;
            }
        }

        if (extendedFound) {
            // The partial single-byte output is discarded, and the whole string is rewritten as
            // UTF-16BE after FE FF.
            bufferPosition = startingPosition;

            if (security == null) {
                buffer[bufferPosition++] = (byte)0xFE;
                buffer[bufferPosition++] = (byte)0xFF;
                builderPosition = 0;

                do {
                    // High byte first, then low byte, each escaped.
                    writeEscapedByte((byte)(value.charAt(builderPosition) >> 8));
                    writeEscapedByte((byte)value.charAt(builderPosition));
                    builderPosition++;
                } while (builderPosition < value.length());
            } else {
                flushBuffer();

                buffer[bufferPosition++] = (byte)0xFE;
                buffer[bufferPosition++] = (byte)0xFF;

                builderPosition = 0;
                do {
                    buffer[bufferPosition++] = (byte)(value.charAt(builderPosition) >> 8);
                    buffer[bufferPosition++] = (byte)value.charAt(builderPosition);
                    builderPosition++;
                } while (builderPosition < value.length());

                currentEntry.getSegments().add(new EncryptableByteSegment(buffer, flushedPosition, bufferPosition - flushedPosition));
                flushedPosition = bufferPosition;
            }
        }

        buffer[bufferPosition++] = ')';
        pendingSpace = false;
    }

    @Override
    public void writeText(byte[] value) {
        ensureCapacity((value.length * 2) + 2);
        buffer[bufferPosition++] = '(';
        int position = 0;

        if (security == null) {
            while (position < value.length) {
                writeEscapedByte(value[position++]);
            }
        } else {
            flushBuffer();

            // The caller's array itself is passed to EncryptableByteSegment, and nothing is copied
            // into buffer between the parentheses.
            currentEntry.getSegments().add(new EncryptableByteSegment(value, 0, value.length));
        }

        buffer[bufferPosition++] = ')';
        pendingSpace = false;
    }

    @Override
    public void writeTextRawWithoutEncryption(byte[] value, int length, int value2) {
        ensureCapacity((value.length * 2) + 2);
        // The second argument is used as the start offset and the third as the byte count; no
        // parentheses are added.
        write(value, length, value2);
        pendingSpace = false;
    }

    @Override
    public void writeTextWithoutEncryption(byte[] value) {
        // Always escaped into buffer and attached as a plain segment, even when security is set.
        ensureCapacity((value.length * 2) + 2);
        buffer[bufferPosition++] = '(';

        int position = 0;
        while (position < value.length) {
            writeEscapedByte(value[position++]);
        }

        buffer[bufferPosition++] = ')';
        pendingSpace = false;
    }

    int getTotalLength() {
        // Adds allocated buffer capacity to the stream total, so it can exceed getBytesWritten.
        return bufferedTotal + streamedBytes;
    }

    Encrypter getEncrypter() {
        return encrypter;
    }

    /**
     * Records the number of the security (encryption) dictionary.
     */
    private void setSecurityObjectNumber(int number) {
        securityObjectNumber = number;
    }

    /**
     * Gets the number of the security dictionary, or -1 when the document is not encrypted.
     */
    private int getObjectNumberOrMarker() {
        return securityObjectNumber;
    }

    /**
     * Gets the number of the catalog, the first object the document writes.
     */
    private int getPrimaryObjectNumber() {
        return 0;
    }

    /**
     * Returns whether a section starts at the page and, if so, makes it the current section.
     */
    private boolean isSectionStart(int pageIndex) {
        // Scans the sections in order, and the first one whose page index matches becomes current.
        for (int i = 0; i < getDocument().getSections().getSectionCount(); i++) {
            Section section = getDocument().getSections().getSection(i);
            if (section.getPageIndex() == pageIndex) {
                currentSection = section;
                return true;
            }
        }
        return false;
    }

    private Section getCurrentSection() {
        return currentSection;
    }

    /**
     * Creates the entry of a page appended from another document, which is referred to before it is written.
     */
    private void registerPageObject(Page page, int pageObject) {
        objectTable.getOrCreateEntry(pageObject);
    }

    /**
     * Sets the number of the next object.
     */
    void writeObjectNumber(int number) {
        objectNumber = number;
    }

    /**
     * Writes the resources added so far.
     */
    private void writeResources(ResourceTable table) {
        table.draw(this);
    }

    /**
     * Gets the signatures whose byte ranges are fixed once the file is laid out.
     */
    private SignatureOptions[] getSignatureOptions() {
        return signatureOptions;
    }

    @Override
    public int getPageParentObject(int pageIndex) {
        // One less than the number the base class gives for the same page index.
        return super.getPageParentObject(pageIndex) - 1;
    }

    @Override
    public void writeReference(com.dravomex.dynamicpdf.Resource resource) {
        // resourceTable.add returns the object number that the reference points to.
        writeReference(resourceTable.add(resource));
    }
}
