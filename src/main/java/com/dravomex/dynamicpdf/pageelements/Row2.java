package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;

import java.util.ArrayList;

/**
 * A row of a table of the second kind. Its cells take its font, padding and colours
 * unless they set their own; a height of 0 lets the cells decide the height.
 */
public class Row2 {
    private TableState state;
    private float height;
    private Font font;
    private float padding;
    private Color textColor;
    private Color backgroundColor;
    private ArrayList cells = new ArrayList();
    private PageOffsets[] borders = new PageOffsets[0];

    Row2(TableState state, float height, Font font, float padding, Color textColor, Color backgroundColor,
            int index) {
        this.state = state;
        this.height = height;
        this.font = font;
        this.padding = padding;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Adds a cell showing text at the end of the row.
     */
    public Cell2 add(String text) {
        Cell2 cell = new Cell2(this, text);
        this.cells.add(cell);
        this.state.setModified(true);
        this.state.setCellLayouts(null);
        return cell;
    }

    TableState getState() {
        return this.state;
    }

    int getCellCount() {
        return this.cells.size();
    }

    Cell2 getCell(int index) {
        return (Cell2) this.cells.get(index);
    }

    float getMinimumHeight() {
        return this.height;
    }

    public Font getFont() {
        return this.font;
    }

    /**
     * Gets the padding of the row's cells (Float.MIN_VALUE when they take the table's).
     */
    public float getPadding() {
        return this.padding;
    }

    public Color getTextColor() {
        return this.textColor;
    }

    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Gets the number of rows, this one included, that the cells of the row span.
     */
    int getRowSpan() {
        int span = 1;
        for (int i = 0; i < this.cells.size(); i++) {
            span = Math.max(span, getCell(i).getRowSpan());
        }
        return span;
    }

    /**
     * Gets the border lines of the cells of the row from the last layoutWithBorders.
     */
    PageOffsets[] getBorders() {
        return this.borders;
    }

    /**
     * Lays the row out: the places of the cells and the heights of the rows are worked
     * out when a change made them out of date.
     */
    void layout(RenderContext2 context, boolean noRendering, int rowIndex, Row2 previous) {
        this.state.prepareRow(rowIndex);
    }

    /**
     * Lays the row out and works out the border lines of its cells.
     */
    void layoutWithBorders(RenderContext2 context, boolean noRendering, int rowIndex) {
        layout(context, noRendering, rowIndex, null);
        ArrayList found = new ArrayList();
        float y = context.getTable().getRowTop(rowIndex);
        for (int i = 0; i < this.cells.size(); i++) {
            Cell2 cell = getCell(i);
            if (cell.getLayout() != null) {
                found.add(cell.getBorders(context.getTable().getColumnLeft(cell.getLayout().getColumn()), y));
            }
        }
        this.borders = (PageOffsets[]) found.toArray(new PageOffsets[found.size()]);
    }

    /**
     * Draws the cells of the row with their own borders.
     */
    void render(RenderContext2 context, boolean isTagged, int rowIndex, Tag tag, Table2 table,
            Object parent) {
        draw(context, rowIndex, true);
    }

    /**
     * Draws the cells of the row without borders (the table draws the joined border
     * lines).
     */
    void renderWithBorders(RenderContext2 context, boolean isTagged, int rowIndex, Tag tag) {
        draw(context, rowIndex, false);
    }

    private void draw(RenderContext2 context, int rowIndex, boolean drawBorders) {
        this.state.prepareRow(rowIndex);
        float y = context.getTable().getRowTop(rowIndex);
        for (int i = 0; i < this.cells.size(); i++) {
            Cell2 cell = getCell(i);
            if (cell.getLayout() != null) {
                cell.draw(context.getWriter(), context.getTable().getColumnLeft(cell.getLayout().getColumn()), y,
                        drawBorders);
            }
        }
    }
}
