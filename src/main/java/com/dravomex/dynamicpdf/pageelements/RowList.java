package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The rows of a table.
 */
public class RowList {
    private ArrayList rows = new ArrayList();
    private TableLayout2 layout;
    /** The table the rows belong to. */
    Table table;

    void setLayout(TableLayout2 layout) {
        this.layout = layout;
    }

    /**
     * Adds a row at the end of the table.
     */
    public Row add() {
        if (!this.layout.rowsModifiable) {
            throw new TableException("Rows cannot be added once the table has been laid out.");
        }
        Row row = new Row(this.table);
        this.rows.add(row);
        this.table.gridDirty = true;
        this.table.rowsDirty = true;
        this.table.heightDirty = true;
        return row;
    }

    public Row getRow(int index) {
        return (Row) this.rows.get(index);
    }

    public int size() {
        return this.rows.size();
    }
}
