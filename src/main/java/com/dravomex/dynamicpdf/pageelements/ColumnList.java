package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a table.
 */
public class ColumnList {
    private ArrayList columns = new ArrayList();
    private TableLayout2 layout;

    void setLayout(TableLayout2 layout) {
        this.layout = layout;
    }

    /**
     * Adds a column of the given width at the right of the table.
     */
    public Column add(float width) {
        // the columns of a table of the second kind have no layout of the first kind
        if (this.layout != null && !this.layout.columnsModifiable) {
            throw new TableException("Columns cannot be added once the table has been laid out.");
        }
        Column column = new Column(width);
        this.columns.add(column);
        if (this.layout != null) {
            this.layout.cellGridDirty = true;
            this.layout.columnSpansDirty = true;
            this.layout.repeatColumnsWidthDirty = true;
        }
        return column;
    }

    public Column getColumn(int index) {
        return (Column) this.columns.get(index);
    }

    public int size() {
        return this.columns.size();
    }
}
