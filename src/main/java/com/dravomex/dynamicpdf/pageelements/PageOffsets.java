package com.dravomex.dynamicpdf.pageelements;

/**
 * The four border lines of a box (a cell of a table, or the table itself), each with
 * its position, width, colour and line style.
 */
public class PageOffsets {
    private LineSegment left;
    private LineSegment top;
    private LineSegment right;
    private LineSegment bottom;

    PageOffsets(LineSegment left, LineSegment top, LineSegment right, LineSegment bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public LineSegment getLeft() {
        return this.left;
    }

    public LineSegment getTop() {
        return this.top;
    }

    public LineSegment getRight() {
        return this.right;
    }

    public LineSegment getBottom() {
        return this.bottom;
    }
}
