/*
 * Holds one cell of a row in a second-kind table and works out its size, text layout and drawing
 * from the TableState its row shares. Colours, font and padding come from the row when the row
 * sets them, and otherwise from the table state. Font size always comes from the state. Width and
 * height add up the column widths and row heights the cell spans, starting at the grid place held
 * in its CellLayout, so setLayout must be called before any measuring or drawing.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A cell of a table of the second kind: text that takes the font, padding and colours
 * of its row or table.
 */
public class Cell2 {
    private Row2 row;
    private String text;
    private int columnSpan = 1;
    private int rowSpan = 1;
    /**
     * Grid place of the cell; it is null until set, and every measuring method reads it.
     */
    private CellLayout layout = null;

    Cell2(Row2 row, String text) {
        this.row = row;
        this.text = text;
    }

    public int getColumnSpan() {
        return this.columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
        // A new span changes which grid places the cell covers, so the table state's cell layouts
        // are set to null rather than left stale.
        this.row.getState().setCellLayouts(null);
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
        this.row.getState().setCellLayouts(null);
    }

    public Color getBackgroundColor() {
        if (this.row.getBackgroundColor() != null) {
            return this.row.getBackgroundColor();
        }
        return this.row.getState().backgroundColor;
    }

    public Color getTextColor() {
        if (this.row.getTextColor() != null) {
            return this.row.getTextColor();
        }
        return this.row.getState().textColor;
    }

    private Font resolveFont() {
        if (this.row.getFont() != null) {
            return this.row.getFont();
        }
        return this.row.getState().font;
    }

    private float resolveFontSize() {
        return this.row.getState().fontSize;
    }

    private float resolvePadding() {
        // Float.MIN_VALUE marks a row with no padding of its own, so the table state's padding
        // applies.
        if (this.row.getPadding() != Float.MIN_VALUE) {
            return this.row.getPadding();
        }
        return this.row.getState().padding;
    }

    CellLayout getLayout() {
        return this.layout;
    }

    void setLayout(CellLayout layout) {
        this.layout = layout;
    }

    /**
     * Gets the width of the columns the cell spans (with the spacing between them).
     */
    float getWidth() {
        TableState state = this.row.getState();
        int columnCount = state.getTable().getColumns().size();
        float width = 0f;
        // Columns run from the cell's layout column for columnSpan columns and stop at the last
        // column. For example, column 1 with span 2, widths 100 and 50 and spacing 4 gives 100 + 4
        // + 50 = 154.
        for (int c = this.layout.getColumn(); c < this.layout.getColumn() + this.columnSpan && c < columnCount; c++) {
            if (c > this.layout.getColumn()) {
                width += state.getTable().getCellSpacing();
            }
            width += state.getColumnWidth(c);
        }
        return width;
    }

    /**
     * Gets the height of the rows the cell spans (with the spacing between them).
     */
    float getHeight() {
        TableState state = this.row.getState();
        int rowCount = state.getRows().size();
        float height = 0f;
        // As in getWidth, a span running past the last row is cut off there, and spacing is added
        // only between the spanned rows.
        for (int r = this.layout.getRow(); r < this.layout.getRow() + this.rowSpan && r < rowCount; r++) {
            if (r > this.layout.getRow()) {
                height += state.getTable().getCellSpacing();
            }
            height += state.getRowHeight(r);
        }
        return height;
    }

    private TextLineList getLines() {
        float padding = resolvePadding();
        // Text wraps to the spanned width less padding on both sides: a width of 154 with padding
        // 5 leaves 144.
        return resolveFont().getTextLines(this.text.toCharArray(), getWidth() - padding * 2, resolveFontSize());
    }

    /**
     * Gets the height the text needs with the padding above and below it.
     */
    float getRequiredHeight() {
        return getLines().getRequiredHeight(0) + resolvePadding() * 2;
    }

    /**
     * Gets the border lines of the cell whose top left corner is (x, y): each line lies
     * inside the cell, half its width from the edge.
     */
    PageOffsets getBorders(float x, float y) {
        PageOffsets border = this.row.getState().getCellBorder();
        float width = getWidth();
        float height = getHeight();
        LineSegment left = border.getLeft();
        LineSegment top = border.getTop();
        LineSegment right = border.getRight();
        LineSegment bottom = border.getBottom();
        // Each line is moved inward by half its width so the stroke stays within the cell: a left
        // border 2 wide at x = 10 is drawn along x = 11 and covers 10 to 12.
        return new PageOffsets(
                new LineSegment(x + left.getWidth() / 2, y, x + left.getWidth() / 2, y + height, left.getWidth(),
                        left.getColor(), left.getLineStyle()),
                new LineSegment(x, y + top.getWidth() / 2, x + width, y + top.getWidth() / 2, top.getWidth(),
                        top.getColor(), top.getLineStyle()),
                new LineSegment(x + width - right.getWidth() / 2, y, x + width - right.getWidth() / 2, y + height,
                        right.getWidth(), right.getColor(), right.getLineStyle()),
                new LineSegment(x, y + height - bottom.getWidth() / 2, x + width, y + height - bottom.getWidth() / 2,
                        bottom.getWidth(), bottom.getColor(), bottom.getLineStyle()));
    }

    /**
     * Draws the background, the border lines when drawBorders is set, and the text of the
     * cell whose top left corner is (x, y).
     */
    void draw(PageWriter writer, float x, float y, boolean drawBorders) {
        float width = getWidth();
        float height = getHeight();
        Color background = getBackgroundColor();
        // The background is filled first so that borders and text are painted over it; a null
        // colour leaves it unfilled.
        if (background != null) {
            writer.setGraphicsMode();
            writer.setFillColor(background);
            writer.write_re(x, y, width, height);
            writer.write_f();
        }
        if (drawBorders) {
            PageOffsets borders = getBorders(x, y);
            LineSegment[] lines = {borders.getLeft(), borders.getTop(), borders.getRight(), borders.getBottom()};
            for (int i = 0; i < lines.length; i++) {
                // Sides with no line style or a zero width are not stroked.
                if (lines[i].getLineStyle() != LineStyle.getNone() && lines[i].getWidth() != 0) {
                    writer.setLineWidth(lines[i].getWidth());
                    writer.setLineStyle(lines[i].getLineStyle());
                    writer.setStrokeColor(lines[i].getColor());
                    writer.write_m_(lines[i].getX1(), lines[i].getY1());
                    writer.write_l_(lines[i].getX2(), lines[i].getY2());
                    writer.write_S();
                }
            }
        }
        float padding = resolvePadding();
        // Text is always left aligned, with no underline or right-to-left order, and starts inside
        // the padding.
        getLines().draw(writer, x + padding, y + padding, TextAlign.LEFT, getTextColor(), false, false);
    }
}
