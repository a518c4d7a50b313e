package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/**
 * The outline format of an OpenType font.
 */
public final class OutlineType extends Enums {
    public static final OutlineType TRUETYPE = new OutlineType(0);
    public static final OutlineType CFF = new OutlineType(1);

    private OutlineType(int value) {
        super(value);
    }
}
