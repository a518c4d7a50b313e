package com.dravomex.dynamicpdf.text;

/**
 * A font that is embedded as a subset of the glyphs the document uses.
 */
public interface IFontSubsettable {
}
