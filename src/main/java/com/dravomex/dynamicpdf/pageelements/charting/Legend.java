/*
 * Builds and draws one chart legend. Every size query and every draw rescans all plot areas of the
 * chart, collecting a name and color for each XY series, each stacked-series element and each pie
 * element assigned to this legend; entries with no legend of their own go to the chart's first
 * legend. Widths come from the chart font and size. The entries are split into rows, with several
 * per row only in horizontal layout, and the height follows from the row count, so the width must
 * be set before the height is worked out, as applyWidth does. The owning LegendList supplies the
 * chart and the layout.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.LegendXYSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeriesElementList;
import com.dravomex.dynamicpdf.pageelements.charting.series.SeriesList;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeriesElementBase;

import java.util.ArrayList;

/**
 * A legend of a <code>Chart</code>: a box with a color sample and the name of each series
 * (or series element) shown in it. A series without a legend of its own is shown in the
 * first legend of the chart.
 */
public class Legend {
    /**
     * PADDING separates the border from the entries and each sample from its text; ITEM_GAP
     * separates entries on one horizontal row.
     */
    private static final float PADDING = 3.0f;
    private static final float ITEM_GAP = 8.0f;

    /**
     * Set by LegendList.add; until then getChart returns null and collectItems finds no entries.
     */
    private LegendList legendList;
    private float x;
    private float y;
    private float width;
    private float height;
    private boolean visible = true;
    /**
     * Border width, counted twice in every width and height (once per side); a value of 0 turns
     * the border off in draw.
     */
    private float lineWidth = 1.0f;

    public Legend() {
    }

    void setLegendList(LegendList legendList) {
        this.legendList = legendList;
    }

    private Chart getChart() {
        return this.legendList != null ? this.legendList.getChart() : null;
    }

    private Font getItemFont() {
        return getChart().getFont();
    }

    private float getItemFontSize() {
        return getChart().getFontSize();
    }

    private boolean isHorizontal() {
        return this.legendList != null && this.legendList.getLayout() == LayOut.HORIZONTAL;
    }

    /**
     * E.g. with two legends, a series whose legend is null appears only in the first, and one set
     * to the second appears only there.
     */
    private boolean belongsHere(Legend legend) {
        return legend == this || (legend == null && getChart().getFirstLegend() == this);
    }

    // Collects the names and colors of the series and elements shown in this legend.
    private void collectItems(ArrayList names, ArrayList colors) {
        Chart chart = getChart();
        if (chart == null) {
            return;
        }
        for (int i = 0; i < chart.getPlotAreas().size(); i++) {
            SeriesList seriesList = chart.getPlotAreas().getPlotArea(i).getSeries();
            for (int j = 0; j < seriesList.size(); j++) {
                SeriesBase series = seriesList.getSeries(j);
                if (series instanceof LegendXYSeries) {
                    LegendXYSeries xySeries = (LegendXYSeries) series;
                    if (belongsHere(xySeries.getLegend())) {
                        names.add(xySeries.getName());
                        colors.add(xySeries.getColor());
                    }
                } else if (series instanceof StackedSeries) {
                    StackedSeries stacked = (StackedSeries) series;
                    for (int k = 0; k < stacked.size(); k++) {
                        StackedSeriesElementBase element = stacked.getElement(k);
                        if (belongsHere(element.getLegend())) {
                            names.add(element.getName());
                            colors.add(element.getColor());
                        }
                    }
                } else if (series instanceof PieSeries) {
                    PieSeriesElementList elements = ((PieSeries) series).getElements();
                    for (int k = 0; k < elements.size(); k++) {
                        PieSeriesElement element = elements.getElement(k);
                        if (belongsHere(element.getLegend())) {
                            names.add(element.getName());
                            colors.add(element.getColor());
                        }
                    }
                }
            }
        }
    }

    private float getRowHeight() {
        return getItemFont().getDefaultLeading(getItemFontSize());
    }

    /**
     * Adds a sample square as wide as the font size, padding, the text width rounded up, and 1;
     * e.g. size 10 and text width 23.4 give 10 + 3 + 24 + 1 = 38.
     */
    private float getItemWidth(String name) {
        float size = getItemFontSize();
        String text = name != null ? name : "";
        return size + PADDING + (float) Math.ceil(getItemFont().getTextWidth(text.toCharArray(), size)) + 1;
    }

    /**
     * Gets the number of entries shown in the legend.
     */
    public int getItemCount() {
        ArrayList names = new ArrayList();
        // The colors are collected only to be discarded; the count is the number of names.
        collectItems(names, new ArrayList());
        return names.size();
    }

    /**
     * Gets the width the legend needs to show its entries: one row when the legends are laid out
     * horizontally, one column otherwise.
     */
    public float getRequiredWidth() {
        ArrayList names = new ArrayList();
        collectItems(names, new ArrayList());
        float required = 0;
        for (int i = 0; i < names.size(); i++) {
            float itemWidth = getItemWidth((String) names.get(i));
            if (isHorizontal()) {
                // E.g. entries 38 and 50 wide give 38 + 8 + 50 = 96 horizontally and 50
                // vertically, each then plus 6 for padding and 2 for the default border.
                required += itemWidth + (i > 0 ? ITEM_GAP : 0);
            } else if (itemWidth > required) {
                required = itemWidth;
            }
        }
        return required + 2 * PADDING + 2 * this.lineWidth;
    }

    // Splits the entries into rows that fit the width of the legend.
    private int[] getRowStarts(ArrayList names) {
        ArrayList starts = new ArrayList();
        float available = this.width - 2 * PADDING - 2 * this.lineWidth;
        float rowWidth = 0;
        for (int i = 0; i < names.size(); i++) {
            float itemWidth = getItemWidth((String) names.get(i));
            if (i == 0 || !isHorizontal() || rowWidth + ITEM_GAP + itemWidth > available) {
                starts.add(Integer.valueOf(i));
                rowWidth = itemWidth;
            } else {
                rowWidth += ITEM_GAP + itemWidth;
            }
        }
        int[] result = new int[starts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) starts.get(i)).intValue();
        }
        return result;
    }

    /**
     * Gets the height the legend needs to show its entries at its current width.
     */
    public float getRequiredHeight() {
        ArrayList names = new ArrayList();
        collectItems(names, new ArrayList());
        // The row count depends on this.width, so the result is right only once the width is set.
        int rows = getRowStarts(names).length;
        // With no entries only padding and border remain, which is 8 for the default line width.
        return (rows > 0 ? rows * getRowHeight() : 0) + 2 * PADDING + 2 * this.lineWidth;
    }

    /**
     * Sets the width of the legend and makes its height the height its entries need at that width.
     */
    public void applyWidth(float width) {
        // The width must be stored first because getRequiredHeight reads it.
        this.width = width;
        this.height = getRequiredHeight();
    }

    /**
     * Draws the legend box and its entries.
     */
    public void draw(PageWriter writer) {
        ArrayList names = new ArrayList();
        ArrayList colors = new ArrayList();
        collectItems(names, colors);
        // A hidden legend, or one with no entries, draws nothing, not even a border.
        if (!this.visible || names.size() == 0) {
            return;
        }
        float boxHeight = getHeight();
        writer.setGraphicsMode();
        // The border is a black solid rectangle around the whole box, drawn only when the line
        // width is positive.
        if (this.lineWidth > 0) {
            writer.setStrokeColor(Grayscale.getBlack());
            writer.setLineWidth(this.lineWidth);
            writer.setLineStyle(com.dravomex.dynamicpdf.LineStyle.getSolid());
            writer.write_re(this.x, this.y, this.width, boxHeight);
            writer.write_S();
        }
        Font itemFont = getItemFont();
        float size = getItemFontSize();
        float rowHeight = getRowHeight();
        // The sample square is 80% of the font size and centred in the row: size 10 and row height
        // 12 give an 8-point square 2 points down.
        float sample = size * 0.8f;
        int[] rowStarts = getRowStarts(names);
        for (int row = 0; row < rowStarts.length; row++) {
            int end = row + 1 < rowStarts.length ? rowStarts[row + 1] : names.size();
            float itemX = this.x + this.lineWidth + PADDING;
            float itemY = this.y + this.lineWidth + PADDING + row * rowHeight;
            // A row that would pass the bottom of the box ends drawing, so a height set smaller
            // than needed cuts off this row and all after it.
            if (itemY + rowHeight > this.y + boxHeight) {
                break;
            }
            for (int i = rowStarts[row]; i < end; i++) {
                // A null name is drawn as empty text, as getItemWidth measures it.
                String name = names.get(i) != null ? (String) names.get(i) : "";
                Color color = (Color) colors.get(i);
                // An entry without a color gets no sample, but its text still starts after the
                // sample space.
                if (color != null) {
                    writer.setGraphicsMode();
                    writer.setFillColor(color);
                    writer.write_re(itemX, itemY + (rowHeight - sample) / 2, sample, sample);
                    writer.write_f();
                }
                float textX = itemX + size + PADDING;
                // Text may reach the inner right edge of the box; later entries of a horizontal
                // row get less room, and nothing is drawn when no room is left.
                float textWidth = this.x + this.width - this.lineWidth - PADDING - textX;
                if (textWidth > 0) {
                    itemFont.getTextLines(name.toCharArray(), textWidth, rowHeight, size)
                            .draw(writer, textX, itemY, TextAlign.LEFT, getChart().getTextColor(), false, false);
                }
                // Moves right by the entry's width plus the gap; only entries of the same row use
                // it, since each row resets itemX.
                itemX += getItemWidth(name) + ITEM_GAP;
            }
        }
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

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Gets the height of the legend; when none is set, the height its entries need.
     */
    public float getHeight() {
        // A height of 0 or less means none has been set.
        return this.height > 0 ? this.height : getRequiredHeight();
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Gets the width of the border line of the legend.
     */
    public float getLineWidth() {
        return this.lineWidth;
    }
}
