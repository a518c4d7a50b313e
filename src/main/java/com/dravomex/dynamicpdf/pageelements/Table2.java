package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A table of the second kind: rows of cells in columns inside a border. With
 * collapsed borders (the default) and no cell spacing, the border lines of
 * neighbouring cells are joined into single lines. The rows that do not fit in the
 * table's height are drawn by the table that getOverflowRows returns, below the
 * header rows drawn again.
 */
public class Table2 extends TaggablePageElement {
    private float x;
    private float y;
    private float width;
    private float height;
    private ColumnList columns;
    private Row2List rows;
    private TableState state;
    private int cellSpacing = 0;
    private boolean borderCollapse = true;
    private int firstRow = 0;
    private int lastRow = -1;
    private int rowOffset = Integer.MIN_VALUE;

    /**
     * Creates a table whose top left corner is (x, y); rows beyond the height are left
     * for getOverflowRows.
     */
    public Table2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.columns = new ColumnList();
        this.rows = new Row2List();
        this.state = new TableState(this, this.rows);
        this.rows.setContext(this.state);
    }

    // the rows from firstRow on, drawn by a table that shares the rows and columns of another
    private Table2(Table2 table, int firstRow) {
        this.x = table.x;
        this.y = table.y;
        this.width = table.width;
        this.height = table.height;
        this.columns = table.columns;
        this.rows = table.rows;
        this.state = table.state;
        this.cellSpacing = table.cellSpacing;
        this.borderCollapse = table.borderCollapse;
        this.firstRow = firstRow;
    }

    public ColumnList getColumns() {
        return this.columns;
    }

    public Row2List getRows() {
        return this.rows;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public int getCellSpacing() {
        return this.cellSpacing;
    }

    /**
     * Sets the number of rows at the top that are drawn again above the rows of each
     * overflow table.
     */
    public void setHeaderRowCount(int headerRowCount) {
        this.state.setHeaderRowCount(headerRowCount);
    }

    TableState getTableState() {
        return this.state;
    }

    int getFirstRow() {
        return this.firstRow;
    }

    int getLastRow() {
        if (this.lastRow < 0) {
            this.lastRow = findLastRow();
        }
        return this.lastRow;
    }

    /**
     * Gets the number of rows drawn past the last row (Integer.MIN_VALUE when none are).
     */
    int getRowOffset() {
        return this.rowOffset;
    }

    private int headerRows() {
        return this.firstRow > 0 ? Math.min(this.state.getHeaderRowCount(), this.firstRow) : 0;
    }

    // the last row that fits in the height, below the repeated header rows; rows tied
    // together by a cell spanning them stay together, and at least one group is drawn
    private int findLastRow() {
        this.state.prepareRow(this.firstRow);
        float used = this.state.getBorder().getTop().getWidth() + this.state.getBorder().getBottom().getWidth();
        for (int r = 0; r < headerRows(); r++) {
            used += this.state.getRowHeight(r) + this.cellSpacing;
        }
        int last = this.firstRow - 1;
        int row = this.firstRow;
        while (row < this.rows.size()) {
            int end = Math.min(row + this.rows.getRow2(row).getRowSpan(), this.rows.size()) - 1;
            for (int k = row; k <= end; k++) {
                end = Math.max(end, Math.min(k + this.rows.getRow2(k).getRowSpan(), this.rows.size()) - 1);
            }
            float group = 0f;
            for (int k = row; k <= end; k++) {
                group += this.state.getRowHeight(k) + this.cellSpacing;
            }
            if (used + group > this.height + 0.001f && last >= this.firstRow) {
                break;
            }
            used += group;
            last = end;
            row = end + 1;
        }
        return last;
    }

    /**
     * Gets the top of a row drawn by this table.
     */
    float getRowTop(int row) {
        float top = this.y + this.state.getBorder().getTop().getWidth() + this.cellSpacing;
        int start = 0;
        if (row >= this.firstRow) {
            for (int r = 0; r < headerRows(); r++) {
                top += this.state.getRowHeight(r) + this.cellSpacing;
            }
            start = this.firstRow;
        }
        for (int r = start; r < row; r++) {
            top += this.state.getRowHeight(r) + this.cellSpacing;
        }
        return top;
    }

    /**
     * Gets the left edge of a column.
     */
    float getColumnLeft(int column) {
        float left = this.x + this.state.getBorder().getLeft().getWidth() + this.cellSpacing;
        for (int c = 0; c < column; c++) {
            left += this.columns.getColumn(c).getWidth() + this.cellSpacing;
        }
        return left;
    }

    /**
     * Gets a table that draws the rows that did not fit in this one, or null when all
     * rows fit.
     */
    public Table2 getOverflowRows() {
        if (this.rows.size() == 0) {
            return null;
        }
        this.lastRow = findLastRow();
        if (this.lastRow >= this.rows.size() - 1) {
            return null;
        }
        return new Table2(this, this.lastRow + 1);
    }

    @Override
    public void draw(PageWriter writer) {
        super.draw(writer);
        if (this.rows.size() == 0 || this.columns.size() == 0) {
            return;
        }
        this.lastRow = findLastRow();
        RenderContext2 context = new RenderContext2(writer, this);
        float columnWidth = this.cellSpacing;
        for (int c = 0; c < this.columns.size(); c++) {
            columnWidth += this.columns.getColumn(c).getWidth() + this.cellSpacing;
        }
        float rowHeight = getRowTop(this.lastRow + 1) - (this.y + this.state.getBorder().getTop().getWidth());
        boolean isTagged = writer.getDocument().getTag() != null;
        this.rows.layoutRows(context, true, columnWidth, rowHeight, this);
        this.rows.layoutCells(context, true, columnWidth, rowHeight, this, this.borderCollapse);
        this.rows.renderCellsTagged(context, isTagged, columnWidth, rowHeight, this, this.borderCollapse);
    }
}
