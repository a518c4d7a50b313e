/*
 * Holds one name list per resource kind for a page and writes them as the page's resource
 * dictionary. The lists are created with the object and handed out by the getters, so drawing code
 * adds to them while it writes content (PageWriter adds fonts, XObjects and patterns this way),
 * and draw later writes what was collected. setStartingNameNumber passes one number on to all
 * seven lists, and draw writes a fixed ProcSet array followed by each list's entries inside a
 * single dictionary.
 */
package com.dravomex.dynamicpdf.io;

/**
 * The resources (fonts, XObjects, colour spaces, graphics states, patterns, shadings
 * and property lists) that a page's content refers to by name.
 */
public class PageResources {
    /**
     * The name bytes are static, so every instance shares them; they are only read, never changed.
     */
    private static byte[] resourcesKey = {'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 's'};
    private static byte[] procSetKey = {'P', 'r', 'o', 'c', 'S', 'e', 't'};
    /**
     * All five procedure set names are written for every page, whatever its content actually uses.
     */
    private static byte[][] procSets = {{'P', 'D', 'F'}, {'T', 'e', 'x', 't'}, {'I', 'm', 'a', 'g', 'e', 'B'},
            {'I', 'm', 'a', 'g', 'e', 'C'}, {'I', 'm', 'a', 'g', 'e', 'I'}};
    private PageFontList fonts = new PageFontList();
    private PageXObjectList xObjects = new PageXObjectList();
    private PageColorSpaceList colorSpaces = new PageColorSpaceList();
    private PageExtGStateList extGStates = new PageExtGStateList();
    private PagePatternList patterns = new PagePatternList();
    private PageShadingList shadings = new PageShadingList();
    private PagePropertiesList properties = new PagePropertiesList();

    public PageResources() {
    }

    /**
     * Returns the live list, not a copy, so anything added through it is written by draw.
     */
    public PageFontList getFonts() {
        return this.fonts;
    }

    public PageXObjectList getXObjects() {
        return this.xObjects;
    }

    public PageColorSpaceList getColorSpaces() {
        return this.colorSpaces;
    }

    public PageExtGStateList getExtGStates() {
        return this.extGStates;
    }

    public PagePatternList getPatterns() {
        return this.patterns;
    }

    public PageShadingList getShadings() {
        return this.shadings;
    }

    public PagePropertiesList getProperties() {
        return this.properties;
    }

    /**
     * Sets the number the resource names of every kind start from.
     */
    public void setStartingNameNumber(int number) {
        this.fonts.setStartingNameNumber(number);
        this.xObjects.setStartingNameNumber(number);
        this.colorSpaces.setStartingNameNumber(number);
        this.extGStates.setStartingNameNumber(number);
        this.patterns.setStartingNameNumber(number);
        this.shadings.setStartingNameNumber(number);
        this.properties.setStartingNameNumber(number);
    }

    /**
     * Writes the /Resources entry of a page dictionary.
     */
    public void draw(DocumentWriter writer) {
        // The key is written before the dictionary it names, so the caller must already be inside
        // an open page dictionary.
        writer.writeName(resourcesKey);
        writer.writeDictionaryOpen();
        writer.writeName(procSetKey);
        writer.writeArrayOpen();
        for (int i = 0; i < procSets.length; i++) {
            writer.writeName(procSets[i]);
        }
        writer.writeArrayClose();
        this.fonts.writeResourceDictionary(writer);
        // XObjects are written through draw, while the other six kinds use
        // writeResourceDictionary.
        this.xObjects.draw(writer);
        this.colorSpaces.writeResourceDictionary(writer);
        this.extGStates.writeResourceDictionary(writer);
        this.patterns.writeResourceDictionary(writer);
        this.shadings.writeResourceDictionary(writer);
        this.properties.writeResourceDictionary(writer);
        // Closes the dictionary opened above, so every list's entries land inside it.
        writer.writeDictionaryClose();
    }
}
