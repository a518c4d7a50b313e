package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents a single object within the linearized document writing process,
 * holding its data, references, and positional information.
 */
public class ObjectEntry {

    /**
     * Encoded error message. */
    private static String message = decode(toChars(""));

    /** Returns the unsigned value of a byte. */
    private static int toUnsigned(byte signed) {
        int result = signed;
        if (result >= 0) {
            return result;
        } else {
            return 256 + result;
        }
    }

    /**
     * Flag indicating whether this object has been processed
     * during counting.
     */
    private boolean counted;

    /**
     * Flag indicating whether sub-objects have been counted.
     */
    private boolean childrenCounted;

    /**
     * Flag indicating whether this object has been written in the
     * late-phase pass.
     */
    private boolean lateWritten;

    /**
     * Flag indicating whether this object has been written in the
     * initial linearized pass.
     */
    private boolean written;

    /**
     * The object index identifier.
     */
    private int index;

    /**
     * Byte flags associated with the object.
     */
    private byte flags;

    /**
     * The byte array containing the object's raw data.
     */
    private byte[] data;

    /**
     * The starting offset within the data array.
     */
    private int dataOffset;

    /**
     * The length of the data.
     */
    private int dataLength;

    /**
     * The sorting key value for ordering objects.
     */
    private int sortKey;

    /**
     * The associated sub-objects.
     */
    private SegmentList subObjects;

    /**
     * The file offset of the object.
     */
    private int objectOffset;

    /**
     * The total computed size including extra data.
     */
    private int size;

    /**
     * The creation order for tie-breaking in sorting.
     */
    private int order;

    /** Bytes written between the object data and the sub-objects. */
    private static byte[] prefix = {' ', '0', ' ', 'o', 'b', 'j', '\n'};

    /** Bytes written after the sub-objects. */
    private static byte[] suffix = {'\n', 'e', 'n', 'd', 'o', 'b', 'j', '\n'};

    /**
     * Control-flow switch; zero in normal operation.
     */
    public static int flag = 0;

    /** Control-flow switch; zero in normal operation. */
    static int guard = 0;

    /** Control-flow switch; zero in normal operation. */
    static int mode = 0;

    /** Decodes a scrambled string. */
    private static String decode(char[] input) {
        final int inputLength = input.length;
        for (int i = 0; inputLength > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 70;
            }
            input[i] ^= key;
        }
        return new String(input).intern();
    }

    /** Converts a scrambled string to characters. */
    private static char[] toChars(String str) {
        char[] result = str.toCharArray();
        if (result.length == 1)
            result[0] = (char) (result[0] ^ 70);
        return result;
    }

    /**
     * Constructs an object entry with the given creation order.
     * 
     */
    ObjectEntry(int order) {

        this.counted = false;
        this.childrenCounted = false;
        this.lateWritten = false;
        this.written = false;
        this.index = -1;
        this.flags = 64;
        this.dataOffset = 0;
        this.dataLength = 0;
        this.sortKey = Integer.MIN_VALUE;
        this.subObjects = new SegmentList();
        this.objectOffset = 0;
        this.size = 0;
        this.order = order;
    }

    /**
     * Gets the computed size of the object.
     * 
     */
    int getSize() {
        return this.size;
    }

    /**
     * Sets the object's offset position.
     * 
     */
    void setObjectOffset(int offset) {
        this.objectOffset = offset;
    }

    /**
     * Passes the writer and this object's number to the sub-objects.
     * 
     */
    void writeEntry(LinearizedPdfWriter writer) {
        this.subObjects.encryptSegments(writer, this.index);
    }

    /**
     * Loads the object data from a PDF writer.
     * 
     */
    void loadFrom(LinearizedPdfWriter writer, int objectNumber) {
        this.index = objectNumber;
        writer.ensureCapacity(10);
        this.data = writer.getBuffer();
        this.dataOffset = writer.getPosition();
        writer.writeCompactInt(objectNumber);
        this.dataLength = writer.getPosition() - this.dataOffset;
    }

    /**
     * Writes the linearized content for an object.
     * 
     */
    void writeLinearized(ObjectContext ctx) {
        if (!this.written) {
            this.written = true;
            if (this.sortKey >= 2147483544)
                ctx.writeBits(0, 2);
            this.subObjects.registerObjects(ctx);
        }
    }

    /**
     * Writes the object with offset information.
     * 
     */
    void writeWithOffset(ObjectContext ctx, int bitWidth,
                         PageOffsetTable table) {
        if (!this.lateWritten) {
            this.lateWritten = true;
            if (this.sortKey >= 2147483544) {
                ctx.writeBits(table.toRelativeOffset(this.index), bitWidth);
            }
            this.subObjects.registerObjectsWithIndex(ctx, bitWidth, table);
        }
    }

    /**
     * Writes all object content to the output stream.
     * 
     */
    void writeAll(OutputStream out) {

        try {
            this.writeData(out);
            out.write(prefix, 0, prefix.length);
            this.subObjects.writeTo(out);
            out.write(suffix, 0, suffix.length);
        } catch (IOException ex) {
            throw new GeneratorException(message + ex);
        }
    }

    /**
     * Copies the object's data to the target buffer.
     * 
     */
    void copyData(byte[] target, int targetOffset) {
        System.arraycopy(this.data, this.dataOffset, target, targetOffset,
            this.dataLength);
    }

    /**
     * Determines if this object should come before another in sorted order.
     * 
     */
    boolean isBefore(ObjectEntry other) {
        final int otherSortKey = other.sortKey;
        if (this.sortKey < otherSortKey) {
            return true;
        } else if (this.sortKey > otherSortKey) {
            return false;
        } else if (toUnsigned(this.flags) == toUnsigned(other.flags)) {

            return this.order < other.order;
        } else {

            return toUnsigned(this.flags) < toUnsigned(other.flags);
        }
    }

    /**
     * Gets the object's index number.
     * 
     */
    int getIndex() {
        return this.index;
    }

    /**
     * Sets the object's flags.
     * 
     */
    public void setFlags(byte flags) {
        this.flags = flags;
    }

    /**
     * Updates the sort key based on a new value. An object that already
     * has a different key gets the shared key 2147483544.
     * 
     */
    void updateSortKey(int newKey) {
        final int currentSortKey = this.sortKey;
        if (currentSortKey == Integer.MAX_VALUE) {
            return;
        }
        if (currentSortKey > 2147483544) {
            this.sortKey = newKey;
        } else if (this.sortKey < 2147483544 && this.sortKey != newKey) {
            this.sortKey = 2147483544;
        }
        if (currentSortKey != this.sortKey) {
            this.subObjects.updateSortKey(newKey);
        }
    }

    /**
     * Writes the object's raw data to the output stream.
     * 
     */
    void writeData(OutputStream out) {
        try {
            out.write(this.data, this.dataOffset, this.dataLength);
        } catch (IOException ex) {
            throw new GeneratorException(message + ex);
        }
    }

    /**
     * Gets the object's file offset.
     * 
     */
    int getObjectOffset() {
        return this.objectOffset;
    }

    /**
     * Sets the object's sort key.
     * 
     */
    void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Computes and returns the total length of this object.
     * 
     */
    int computeLength() {
        this.size = this.dataLength + 15 + this.subObjects.computeLength();
        return this.size;
    }

    /**
     * Gets the length of the object's data.
     * 
     */
    int getDataLength() {
        return this.dataLength;
    }

    /**
     * Counts all sub-objects; returns 0 when already counted.
     * 
     */
    int countSubObjects() {
        if (this.counted) {
            return 0;
        } else {
            this.counted = true;
            return this.subObjects.countObjects();
        }
    }

    /**
     * Counts the children of this object.
     * 
     */
    int countChildren() {
        if (this.childrenCounted) {
            return 0;
        } else {
            this.childrenCounted = true;
            final int extraLength = this.subObjects.sumExtraLength();
            if (this.sortKey >= 2147483544) {
                return extraLength + 1;
            } else {
                return extraLength;
            }
        }
    }

    /**
     * Counts trailing elements at the end of the object.
     * 
     */
    int countEnd() {
        if (this.childrenCounted) {
            return 0;
        } else {
            this.childrenCounted = true;
            return this.subObjects.countTrailing();
        }
    }

    /**
     * Gives the object the maximum sort key and notifies its sub-objects.
     */
    void disable() {
        final int previousSortKey = this.sortKey;
        this.sortKey = Integer.MAX_VALUE;
        if (previousSortKey != Integer.MAX_VALUE) {
            this.subObjects.finishBlocks();
        }
    }

    /**
     * Gets the object's sort key.
     * 
     */
    int getSortKey() {
        return this.sortKey;
    }

    /**
     * Gets the object's flags.
     * 
     */
    public byte getFlags() {
        return this.flags;
    }

    /**
     * Gets the sub-objects.
     * 
     */
    SegmentList getSubObjects() {
        return this.subObjects;
    }

    /** Gives the object its number in the linearized file. */
    void assignNumber(LinearizedPdfWriter writer, int objectNumber) {
        this.loadFrom(writer, objectNumber);
    }

    /** Encrypts the encryptable segments with the key of this object. */
    void encryptSegments(LinearizedPdfWriter writer) {
        this.writeEntry(writer);
    }

    /** Places the object, and what it refers to, with the first page. */
    void finish() {
        this.disable();
    }

    /** Gets the number of objects counted for a page. */
    int getCount() {
        return this.countSubObjects();
    }

    /** Gets the number of shared objects counted for a page. */
    int getExtraLength() {
        return this.countChildren();
    }

    /** Gets the number of objects counted for the first page. */
    int getTrailingCount() {
        return this.countEnd();
    }

    /** Gets the group (the flags that order objects of the same sort key). */
    public int getGroup() {
        return this.flags;
    }

    /** Sets the group (the flags that order objects of the same sort key). */
    public void setGroup(byte group) {
        this.flags = group;
    }

    /** Gets the length of the object in the file. */
    int getLength() {
        return this.computeLength();
    }

    /** Gets the object number in the linearized file. */
    int getObjectNumber() {
        return this.index;
    }

    /** Gets the offset of the object in the file. */
    int getOffset() {
        return this.objectOffset;
    }

    /** Gets the offset of the object in the file. */
    int getLocation() {
        return this.objectOffset;
    }

    /** Sets the offset of the object in the file. */
    void setOffset(int offset) {
        this.objectOffset = offset;
    }

    /** Sets the offset of the object in the file. */
    void setBaseOffset(int offset) {
        this.objectOffset = offset;
    }

    /** Gets the number of bytes of the object number. */
    int getReferenceLength() {
        return this.dataLength;
    }

    /** Gets the number of bytes of the object number. */
    int size() {
        return this.dataLength;
    }

    /** Copies the object number into a buffer. */
    void writeReference(byte[] target, int targetOffset) {
        this.copyData(target, targetOffset);
    }

    /** Writes the object number. */
    void writeBody(OutputStream out) {
        this.writeData(out);
    }

    /** Writes the whole object. */
    void writeTo(OutputStream out) {
        this.writeAll(out);
    }

    /** Gets the segments of the object's body. */
    SegmentList getSegments() {
        return this.subObjects;
    }

    /** Writes the numerators of the shared objects this object refers to. */
    void registerObjects(ObjectContext ctx) {
        this.writeLinearized(ctx);
    }

    /** Writes the identifiers of the shared objects this object refers to. */
    void registerObjectsWithIndex(ObjectContext ctx, int bitWidth, PageOffsetTable table) {
        this.writeWithOffset(ctx, bitWidth, table);
    }

    /**
     * Sets the sort key of the object; the pages pass their keys on to the objects they
     * refer to once all objects are written (see PageHintEntry).
     */
    void setMarker(int marker) {
        this.setSortKey(marker);
    }

    /**
     * Clears the marks that counting a page and writing its hints leave, so that the
     * next page counts the shared objects it refers to as well.
     */
    void clearCounts() {
        if (this.counted || this.childrenCounted || this.written || this.lateWritten) {
            this.counted = false;
            this.childrenCounted = false;
            this.written = false;
            this.lateWritten = false;
            this.subObjects.clearCounts();
        }
    }
}
