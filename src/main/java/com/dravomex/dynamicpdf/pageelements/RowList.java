package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The rows of a table.
 */
public class RowList {
    private ArrayList rows = new ArrayList();

    public Row getRow(int index) {
        return (Row) this.rows.get(index);
    }

    public int size() {
        return this.rows.size();
    }
}
