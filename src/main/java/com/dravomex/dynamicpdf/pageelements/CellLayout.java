package com.dravomex.dynamicpdf.pageelements;

/**
 * The place of a cell of a table of the second kind in the grid of rows and columns:
 * a cell spanning several rows or columns has the same layout at each place it covers.
 */
class CellLayout {
    private Cell2 cell;
    private int row;
    private int column;

    CellLayout(Cell2 cell, int row, int column) {
        this.cell = cell;
        this.row = row;
        this.column = column;
    }

    Cell2 getCell() {
        return this.cell;
    }

    int getRow() {
        return this.row;
    }

    int getColumn() {
        return this.column;
    }
}
