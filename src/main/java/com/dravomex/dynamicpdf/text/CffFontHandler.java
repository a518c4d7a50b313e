package com.dravomex.dynamicpdf.text;

/**
 * The font program of an OpenType font with CFF outlines.
 */
public class CffFontHandler extends FontHandler {

    public CffFontHandler(CharacterMap characterMap) {
        super(characterMap);
    }
}
