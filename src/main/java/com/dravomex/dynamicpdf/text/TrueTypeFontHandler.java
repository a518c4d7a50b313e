package com.dravomex.dynamicpdf.text;

/**
 * The font program of an OpenType font with TrueType (glyf) outlines.
 */
public class TrueTypeFontHandler extends FontHandler {

    public TrueTypeFontHandler(CharacterMap characterMap) {
        super(characterMap);
    }
}
