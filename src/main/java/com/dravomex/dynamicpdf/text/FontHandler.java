package com.dravomex.dynamicpdf.text;

/**
 * Describes the font program of an OpenType font: its outline format (see the subclasses)
 * and the character map its text is encoded with.
 */
public abstract class FontHandler {
    private CharacterMap characterMap;

    protected FontHandler(CharacterMap characterMap) {
        this.characterMap = characterMap;
    }

    public CharacterMap getCharacterMap() {
        return this.characterMap;
    }
}
