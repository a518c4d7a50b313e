package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of every object that is written once to the document and
 * referred to by object number (fonts, images, colour spaces, streams ...).
 */
public abstract class Resource {
    public static int counter = 0;
    public static int countFlag = 0;
    public static int flagCounter = 0;
    public static int flagState = 0;
    public static int flowCounter = 0;
    public static int flowFlag = 0;
    public static int flowState = 0;
    public static int toggleCount = 0;

    public static final byte[] text_Filter = {'F', 'i', 'l', 't', 'e', 'r'};
    public static final byte[] text_FlateDecode = {'F', 'l', 'a', 't', 'e', 'D', 'e', 'c', 'o', 'd', 'e'};
    public static final byte[] text_Font = {'F', 'o', 'n', 't'};
    public static final byte[] text_Form = {'F', 'o', 'r', 'm'};
    public static final byte[] text_Length = {'L', 'e', 'n', 'g', 't', 'h'};
    public static final byte[] text_SubType = {'S', 'u', 'b', 't', 'y', 'p', 'e'};
    public static final byte[] text_Type = {'T', 'y', 'p', 'e'};
    public static final byte[] text_XObject = {'X', 'O', 'b', 'j', 'e', 'c', 't'};

    private static long lastUid = 0;
    private final long uid;
    private boolean enabled = true;

    protected Resource() {
        this(newUid());
    }

    protected Resource(long uid) {
        this.uid = uid;
    }

    /**
     * Returns a new unique identifier for a resource.
     */
    public static synchronized long newUid() {
        return ++lastUid;
    }

    /**
     * Gets the unique identifier of this resource.
     */
    public long getUid() {
        return this.uid;
    }

    /**
     * Writes the resource's objects to the document.
     */
    public abstract void draw(DocumentWriter writer);

    /**
     * Gets the number of PDF objects that {@link #draw(DocumentWriter)} writes.
     */
    public int getRequiredPdfObjects() {
        return 1;
    }

    public ResourceType getResourceType() {
        return ResourceType.DEFAULT;
    }

    /**
     * Gets the index of the resource in the parent tree of a tagged document (-1 for none).
     */
    public int getIndex() {
        return -1;
    }

    /**
     * Sets the index of the resource in the parent tree of a tagged document; resources
     * that are not annotations have none.
     */
    public void setIndex(int index) {
    }

    /**
     * Gets whether the resource is shown (annotations can be hidden).
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * Gets whether the resource takes part in the logical structure of a tagged
     * document (an imported form field or structure tree can be left out of it).
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets whether the resource is left out of the logical structure.
     */
    public boolean isIgnored() {
        return !this.enabled;
    }
}
