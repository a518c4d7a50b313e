package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The state of drawing a table of the second kind: its writer and the table.
 */
public class RenderContext2 {
    private PageWriter writer;
    private Table2 table;

    RenderContext2(PageWriter writer, Table2 table) {
        this.writer = writer;
        this.table = table;
    }

    public PageWriter getPageWriter() {
        return this.writer;
    }

    public PageWriter getWriter() {
        return this.writer;
    }

    public Table2 getTable() {
        return this.table;
    }
}
