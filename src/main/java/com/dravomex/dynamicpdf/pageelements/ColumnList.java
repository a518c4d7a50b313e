package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a table.
 */
public class ColumnList {
    private ArrayList columns = new ArrayList();

    public Column getColumn(int index) {
        return (Column) this.columns.get(index);
    }

    public int size() {
        return this.columns.size();
    }
}
