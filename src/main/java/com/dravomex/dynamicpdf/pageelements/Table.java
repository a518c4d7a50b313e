package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

/**
 * A table: rows of cells in columns, with the settings its cells inherit. The flags
 * record what must be laid out again after a change.
 */
public class Table {
    public ColumnList columns = new ColumnList();
    public RowList rows = new RowList();
    public float padding = 2f;
    public float fontSize = 12f;
    public Font font = Font.getHelvetica();
    public Color fillColor = null;
    public Color textColor = Grayscale.getBlack();
    public TextAlign textAlign = TextAlign.LEFT;
    public VAlign verticalAlign = VAlign.TOP;
    /** Both set for a body row; a row where either is clear is a header row. */
    public boolean needsRepaint = true;
    public boolean needsLayout = true;
    public boolean gridDirty = true;
    public boolean heightDirty = true;
    public boolean rowsDirty = true;
    public boolean widthDirty = true;
    private Border border = new Border();

    Border border() {
        return this.border;
    }

    /**
     * Gives each cell its row and column index; a cell takes the first column that a
     * cell spanning rows from above does not cover.
     */
    void buildCellGrid() {
        int[] covered = new int[this.columns.size()];
        for (int r = 0; r < this.rows.size(); r++) {
            Row row = this.rows.getRow(r);
            int column = 0;
            for (int c = 0; c < row.cells.size(); c++) {
                Cell cell = (Cell) row.cells.get(c);
                while (column < covered.length && covered[column] > 0) {
                    column++;
                }
                cell.setRowIndex(r);
                cell.setColumnIndex(column);
                for (int k = column; k < column + cell.getColumnSpan() && k < covered.length; k++) {
                    covered[k] = cell.getRowSpan();
                }
                column += cell.getColumnSpan();
            }
            for (int k = 0; k < covered.length; k++) {
                if (covered[k] > 0) {
                    covered[k]--;
                }
            }
        }
        this.gridDirty = false;
        this.widthDirty = true;
    }

    /**
     * Lays the rows out: the cells' widths from their columns, each row as high as its
     * highest cell, and the last row a cell spans made higher where the cell needs it.
     */
    void resolveRows() {
        for (int r = 0; r < this.rows.size(); r++) {
            Row row = this.rows.getRow(r);
            row.height = 0f;
            for (int c = 0; c < row.cells.size(); c++) {
                Cell cell = (Cell) row.cells.get(c);
                cell.computeWidth();
                if (cell.getRowSpan() == 1) {
                    row.height = Math.max(row.height, cell.computeLayoutHeight(true));
                }
            }
        }
        for (int r = 0; r < this.rows.size(); r++) {
            Row row = this.rows.getRow(r);
            for (int c = 0; c < row.cells.size(); c++) {
                Cell cell = (Cell) row.cells.get(c);
                if (cell.getRowSpan() > 1) {
                    int last = Math.min(r + cell.getRowSpan(), this.rows.size()) - 1;
                    float spanned = 0f;
                    for (int k = r; k <= last; k++) {
                        spanned += this.rows.getRow(k).height;
                    }
                    float needed = cell.computeLayoutHeight(true);
                    if (needed > spanned) {
                        this.rows.getRow(last).height += needed - spanned;
                    }
                }
            }
        }
        this.rowsDirty = false;
        this.heightDirty = false;
        this.widthDirty = false;
    }

    /**
     * The border drawn around the cells: its width and colour.
     */
    static class Border {
        float scaleFactor = 1f;
        Color borderColor = Grayscale.getBlack();
    }
}
