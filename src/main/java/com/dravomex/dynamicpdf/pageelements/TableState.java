package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * What the rows and cells of a table of the second kind share: the rows, the defaults
 * they inherit, the borders, the places of the cells and the heights of the rows.
 */
class TableState {
    private Table2 table;
    private Row2List rows;
    private PageOffsets border;
    private PageOffsets cellBorder;
    private int headerRowCount = 0;
    private boolean bodyStarted = true;
    private boolean modified = true;
    private CellLayout[][] cellLayouts = null;
    private float[] rowHeights = null;
    Font font = Font.getHelvetica();
    float fontSize = 12f;
    float padding = 2f;
    Color textColor = Grayscale.getBlack();
    Color backgroundColor = null;

    TableState(Table2 table, Row2List rows) {
        this.table = table;
        this.rows = rows;
        Color black = Grayscale.getBlack();
        LineStyle solid = LineStyle.getSolid();
        this.border = new PageOffsets(new LineSegment(0, 0, 0, 0, 1f, black, solid),
                new LineSegment(0, 0, 0, 0, 1f, black, solid), new LineSegment(0, 0, 0, 0, 1f, black, solid),
                new LineSegment(0, 0, 0, 0, 1f, black, solid));
        this.cellBorder = new PageOffsets(new LineSegment(0, 0, 0, 0, 0.5f, black, solid),
                new LineSegment(0, 0, 0, 0, 0.5f, black, solid), new LineSegment(0, 0, 0, 0, 0.5f, black, solid),
                new LineSegment(0, 0, 0, 0, 0.5f, black, solid));
    }

    Table2 getTable() {
        return this.table;
    }

    Row2List getRows() {
        return this.rows;
    }

    /**
     * Gets the border around the table (only the widths, colours and styles of its lines
     * count).
     */
    PageOffsets getBorder() {
        return this.border;
    }

    /**
     * Gets the border each cell draws around itself (only the widths, colours and styles
     * of its lines count).
     */
    PageOffsets getCellBorder() {
        return this.cellBorder;
    }

    int getHeaderRowCount() {
        return this.headerRowCount;
    }

    void setHeaderRowCount(int headerRowCount) {
        this.headerRowCount = headerRowCount;
    }

    boolean isBodyStarted() {
        return this.bodyStarted;
    }

    void setBodyStarted(boolean bodyStarted) {
        this.bodyStarted = bodyStarted;
    }

    void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Sets the places of the cells; null makes them, and the heights of the rows, be
     * worked out again.
     */
    void setCellLayouts(CellLayout[][] cellLayouts) {
        this.cellLayouts = cellLayouts;
        if (cellLayouts == null) {
            this.rowHeights = null;
        }
    }

    /**
     * Makes sure the places of the cells and the heights of the rows are worked out
     * before the row is laid out.
     */
    void prepareRow(int row) {
        if (this.modified || this.cellLayouts == null) {
            placeCells();
            this.modified = false;
        }
        if (this.rowHeights == null) {
            measureRows();
        }
    }

    float getRowHeight(int row) {
        return this.rowHeights[row];
    }

    float getColumnWidth(int column) {
        return this.table.getColumns().getColumn(column).getWidth();
    }

    // each cell takes the first column that no cell spanning rows from above covers
    private void placeCells() {
        int columnCount = this.table.getColumns().size();
        CellLayout[][] layouts = new CellLayout[this.rows.size()][columnCount];
        for (int r = 0; r < this.rows.size(); r++) {
            Row2 row = this.rows.getRow2(r);
            int column = 0;
            for (int c = 0; c < row.getCellCount(); c++) {
                Cell2 cell = row.getCell(c);
                while (column < columnCount && layouts[r][column] != null) {
                    column++;
                }
                if (column >= columnCount) {
                    cell.setLayout(null);
                    continue;
                }
                CellLayout layout = new CellLayout(cell, r, column);
                cell.setLayout(layout);
                for (int k = r; k < r + cell.getRowSpan() && k < layouts.length; k++) {
                    for (int j = column; j < column + cell.getColumnSpan() && j < columnCount; j++) {
                        layouts[k][j] = layout;
                    }
                }
                column += cell.getColumnSpan();
            }
        }
        this.cellLayouts = layouts;
        this.rowHeights = null;
    }

    // a row is as high as its highest cell; a cell spanning rows makes the last of them
    // higher where it needs more than they give
    private void measureRows() {
        float[] heights = new float[this.rows.size()];
        for (int r = 0; r < heights.length; r++) {
            Row2 row = this.rows.getRow2(r);
            heights[r] = row.getMinimumHeight();
            for (int c = 0; c < row.getCellCount(); c++) {
                Cell2 cell = row.getCell(c);
                if (cell.getLayout() != null && cell.getRowSpan() == 1) {
                    heights[r] = Math.max(heights[r], cell.getRequiredHeight());
                }
            }
        }
        for (int r = 0; r < heights.length; r++) {
            Row2 row = this.rows.getRow2(r);
            for (int c = 0; c < row.getCellCount(); c++) {
                Cell2 cell = row.getCell(c);
                if (cell.getLayout() != null && cell.getRowSpan() > 1) {
                    int last = Math.min(r + cell.getRowSpan(), heights.length) - 1;
                    float spanned = 0f;
                    for (int k = r; k <= last; k++) {
                        spanned += heights[k];
                    }
                    float needed = cell.getRequiredHeight();
                    if (needed > spanned) {
                        heights[last] += needed - spanned;
                    }
                }
            }
        }
        this.rowHeights = heights;
    }
}
