package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Horizontal alignment of the content of a table cell (INHERIT takes the row's or
 * the table's).
 */
public class CellAlign extends Enums {
    public static final CellAlign INHERIT = new CellAlign(0);
    public static final CellAlign LEFT = new CellAlign(1);
    public static final CellAlign CENTER = new CellAlign(2);
    public static final CellAlign RIGHT = new CellAlign(3);
    public static final CellAlign JUSTIFY = new CellAlign(4);
    public static final CellAlign FULLJUSTIFY = new CellAlign(5);

    private CellAlign(int value) {
        super(value);
    }
}
