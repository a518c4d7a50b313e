package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The state of drawing a table of the second kind: its writer.
 */
public class RenderContext2 {
    private PageWriter writer;

    RenderContext2(PageWriter writer) {
        this.writer = writer;
    }

    public PageWriter getPageWriter() {
        return this.writer;
    }
}
