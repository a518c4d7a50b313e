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
    private int spanCount = 1;
    private int rowIndex;
    private CellList cellList = new CellList(this);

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

    /**
     * Gets the height of the row, laying the rows of the table out first when a change
     * made them out of date.
     */
    float getActualRowHeight() {
        if (this.table.rowsDirty) {
            if (this.table.gridDirty) {
                this.table.buildCellGrid();
            }
            this.table.resolveRows();
        }
        return this.height;
    }

    /**
     * Gets the number of rows, from this one on, that cells spanning rows tie together
     * (they are kept on one page).
     */
    int getSpanCount() {
        return this.spanCount;
    }

    void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    /**
     * Clears what the last layout found out about the row.
     */
    void reset() {
        this.spanCount = 1;
    }

    /**
     * Puts the cells of the row into the grid (cells[column][row]): each cell takes the
     * first column no cell covers yet, and covers the columns and rows it spans. A cell
     * for which no column is left gets the column index -1.
     */
    void placeCells(int rowIndex, Cell[][] cells) {
        int column = 0;
        for (int i = 0; i < this.cells.size(); i++) {
            Cell cell = (Cell) this.cells.get(i);
            while (column < cells.length && cells[column][rowIndex] != null) {
                column++;
            }
            cell.setRowIndex(rowIndex);
            if (column >= cells.length) {
                cell.setColumnIndex(-1);
                continue;
            }
            cell.setColumnIndex(column);
            for (int c = column; c < column + cell.getColumnSpan() && c < cells.length; c++) {
                for (int r = rowIndex; r < rowIndex + cell.getRowSpan() && r < cells[c].length; r++) {
                    cells[c][r] = cell;
                }
            }
            column += cell.getColumnSpan();
        }
    }

    public CellList getCellList() {
        return this.cellList;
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
