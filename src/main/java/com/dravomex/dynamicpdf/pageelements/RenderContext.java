package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The state of drawing a table: the writer, the table, and the position of the next
 * cell.
 */
public class RenderContext {
    private PageWriter writer;
    private Table table;
    private float x;
    private float y;

    RenderContext(PageWriter writer, Table table, float x, float y) {
        this.writer = writer;
        this.table = table;
        this.x = x;
        this.y = y;
    }

    public PageWriter getPageWriter() {
        return this.writer;
    }

    public PageWriter getWriter() {
        return this.writer;
    }

    Table owner() {
        return this.table;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }
}
