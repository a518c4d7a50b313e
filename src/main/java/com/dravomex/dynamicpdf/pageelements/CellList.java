package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;

/**
 * The cells of a row, from left to right.
 */
public class CellList {
    private Row row;

    CellList(Row row) {
        this.row = row;
    }

    /**
     * Adds a cell showing text in the font, size and colours it inherits.
     */
    public Cell add(String text) {
        return add(new Cell(this.row, text, null, Float.NaN, null, null, 1, 1));
    }

    /**
     * Adds a cell holding a page element.
     */
    public Cell add(PageElement element) {
        return add(new Cell(this.row, element, 1, 1));
    }

    private Cell add(Cell cell) {
        this.row.cells.add(cell);
        Table table = this.row.table();
        table.gridDirty = true;
        table.rowsDirty = true;
        table.heightDirty = true;
        table.widthDirty = true;
        return cell;
    }

    public Cell getCell(int index) {
        return (Cell) this.row.cells.get(index);
    }

    public int size() {
        return this.row.cells.size();
    }
}
