package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;

import java.util.ArrayList;

/**
 * A row of a table: its cells and the settings they inherit unless they set their own.
 */
public class Row {
    private Table table;
    ArrayList cells = new ArrayList();
    float height = 0f;
    private float padding = Float.NaN;
    private float fontSize = Float.NaN;
    private Font font = null;
    private Color backgroundColor = null;
    private Color textColor = null;
    private CellAlign align = CellAlign.INHERIT;
    private CellVAlign vAlign = CellVAlign.INHERIT;
    private Tag tag = null;

    Row(Table table) {
        this.table = table;
    }

    Table table() {
        return this.table;
    }

    /**
     * Gets the height of the row from the last layout.
     */
    float layoutHeight() {
        return this.height;
    }

    public float getPadding() {
        return this.padding;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public Font getFont() {
        return this.font;
    }

    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    public Color getTextColor() {
        return this.textColor;
    }

    public CellAlign getAlign() {
        return this.align;
    }

    public CellVAlign getVAlign() {
        return this.vAlign;
    }

    public Tag getTag() {
        return this.tag;
    }
}
