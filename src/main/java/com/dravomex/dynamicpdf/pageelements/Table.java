package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A table: rows of cells in columns, with the settings its cells inherit. The flags
 * record what must be laid out again after a change. The rows that do not fit in the
 * table's height are drawn by the table that getOverflowRows returns.
 */
public class Table extends TaggablePageElement {
    public ColumnList columns;
    public RowList rows;
    public float padding = 2f;
    float fontSize = 12f;
    Font font = Font.getHelvetica();
    public Color fillColor = null;
    Color textColor = Grayscale.getBlack();
    TextAlign textAlign = TextAlign.LEFT;
    VAlign verticalAlign = VAlign.TOP;
    /** Both set for a body row; a row where either is clear is a header row. */
    boolean needsRepaint = true;
    boolean needsLayout = true;
    boolean gridDirty = true;
    boolean heightDirty = true;
    boolean rowsDirty = true;
    boolean widthDirty = true;
    private Border border = new Border();
    private TableLayout2 layout;
    private float x;
    private float y;
    private float width;
    private float height;
    private int firstRow = 0;

    /**
     * Creates a table whose top left corner is (x, y); rows beyond the height are left
     * for getOverflowRows.
     */
    public Table(float x, float y, float width, float height) {
        this.layout = new TableLayout2();
        this.columns = this.layout.columns;
        this.rows = this.layout.rows;
        this.rows.table = this;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    // the rows from firstRow on, drawn by a table that shares the rows and columns of another
    private Table(Table table, int firstRow) {
        this.layout = table.layout;
        this.columns = table.columns;
        this.rows = table.rows;
        this.padding = table.padding;
        this.fontSize = table.fontSize;
        this.font = table.font;
        this.fillColor = table.fillColor;
        this.textColor = table.textColor;
        this.textAlign = table.textAlign;
        this.verticalAlign = table.verticalAlign;
        this.border = table.border;
        this.x = table.x;
        this.y = table.y;
        this.width = table.width;
        this.height = table.height;
        this.firstRow = firstRow;
    }

    Border border() {
        return this.border;
    }

    // a change to the table makes the layout's results out of date, and the reverse (the
    // cells keep the flags of the table that created the rows)
    private void prepareLayout() {
        Table owner = this.rows.table;
        if (this.layout.cellGridDirty || this.layout.columnSpansDirty) {
            owner.gridDirty = true;
            owner.rowsDirty = true;
        }
        if (owner.gridDirty || owner.rowsDirty) {
            this.layout.cellGridDirty = true;
            this.layout.rowIndexesDirty = true;
            this.layout.rowSpansDirty = true;
            this.layout.columnSpansDirty = true;
            this.layout.repeatRowsHeightDirty = true;
            this.layout.repeatColumnsWidthDirty = true;
            this.layout.rowHeightsDirty = true;
            this.layout.columnWidthsDirty = true;
        }
    }

    /**
     * Gets the index of the last row that fits in the table's height.
     */
    int getLastRow() {
        prepareLayout();
        return Math.min(this.layout.findRowIndex(this.firstRow, this.height), this.rows.size() - 1);
    }

    /**
     * Gets a table that draws the rows that did not fit in this one (with the repeated
     * rows above them), or null when all rows fit.
     */
    public Table getOverflowRows() {
        if (this.rows.size() == 0) {
            return null;
        }
        int last = getLastRow();
        if (last >= this.rows.size() - 1) {
            return null;
        }
        return new Table(this, last + 1);
    }

    private float columnOffset(int column) {
        float offset = 0f;
        for (int i = 0; i < column && i < this.columns.size(); i++) {
            offset += this.columns.getColumn(i).getWidth();
        }
        return offset;
    }

    @Override
    public void draw(PageWriter writer) {
        super.draw(writer);
        if (this.rows.size() == 0 || this.columns.size() == 0) {
            return;
        }
        int last = getLastRow();
        int repeated = this.firstRow > 0 ? Math.min(this.layout.repeatRowEnd, this.firstRow) : 0;
        int[] order = new int[repeated + Math.max(last - this.firstRow + 1, 0)];
        for (int i = 0; i < repeated; i++) {
            order[i] = i;
        }
        for (int i = repeated; i < order.length; i++) {
            order[i] = this.firstRow + i - repeated;
        }
        StructureElement tableTag = null;
        if (writer.getDocument().getTag() != null) {
            if (getTag() != null && getTag().isStructureElement()) {
                tableTag = (StructureElement) getTag();
            } else {
                tableTag = new StructureElement(TagType.getTable(), true);
                writer.getDocument().getStructureTreeRoot().addElement(tableTag);
            }
        }
        // backgrounds and borders first, so that no cell covers the content of another
        for (int pass = 0; pass < 2; pass++) {
            float top = this.y;
            for (int i = 0; i < order.length; i++) {
                Row row = this.rows.getRow(order[i]);
                for (int c = 0; c < row.cells.size(); c++) {
                    Cell cell = (Cell) row.cells.get(c);
                    if (cell.getRawColumnIndex() == -1) {
                        continue;
                    }
                    RenderContext context = new RenderContext(writer, this,
                            this.x + columnOffset(cell.getRawColumnIndex()), top);
                    if (pass == 0) {
                        cell.drawBorderAndBackground(context, order[i]);
                    } else if (tableTag != null) {
                        cell.drawWithTags(context, order[i], tableTag);
                    } else {
                        cell.drawContent(context, order[i]);
                    }
                }
                top += row.getActualRowHeight();
            }
        }
    }

    /**
     * Gives each cell its row and column index (the layout's grid, see Row.placeCells).
     */
    void buildCellGrid() {
        this.layout.buildCellGrid();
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
