package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Vertical alignment of the content of a table cell (INHERIT takes the row's or the
 * table's).
 */
public class CellVAlign extends Enums {
    public static final CellVAlign INHERIT = new CellVAlign(0);
    public static final CellVAlign TOP = new CellVAlign(1);
    public static final CellVAlign CENTER = new CellVAlign(2);
    public static final CellVAlign BOTTOM = new CellVAlign(3);

    private CellVAlign(int value) {
        super(value);
    }
}
