package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * A list of the titles of a chart (header or footer) or of a plot area (top or bottom).
 */
public class TitleList {
    private Chart chart;
    private ArrayList titles = new ArrayList();

    public TitleList(Chart chart) {
        this.chart = chart;
    }

    /**
     * Adds a title; the title takes the font, font size and text color of the chart where it has none.
     */
    public void add(Title title) {
        title.applyChartDefaults(this.chart);
        this.titles.add(title);
    }

    public Title getTitle(int index) {
        return (Title) this.titles.get(index);
    }

    public int size() {
        return this.titles.size();
    }

    /**
     * Gets the height of all titles, paddings included.
     */
    public float getTotalHeight() {
        float total = 0;
        for (int i = 0; i < this.titles.size(); i++) {
            Title title = getTitle(i);
            title.applyChartDefaults(this.chart);
            total += title.getRequiredHeight();
        }
        return total;
    }

    /**
     * Draws the titles of the chart, from the top down for the header and from the bottom up for the footer.
     */
    public void draw(PageWriter writer, TitleLocation location) {
        float offset = 0;
        for (int i = 0; i < this.titles.size(); i++) {
            Title title = getTitle(i);
            title.applyChartDefaults(this.chart);
            float height = title.getRequiredHeight();
            if (location == TitleLocation.HEADER) {
                title.drawInChart(writer, this.chart, TitleAnchor.HEADER, offset, false);
            } else {
                title.drawInChart(writer, this.chart, TitleAnchor.FOOTER, offset, false);
            }
            offset += height;
        }
    }

    /**
     * Draws the titles of a plot area, above it (top) or below it (bottom), starting at the given
     * distance from the plot area.
     */
    void drawAtPlotArea(PageWriter writer, PlotArea plotArea, TitleAnchor anchor, float distance) {
        float offset = distance;
        for (int i = 0; i < this.titles.size(); i++) {
            Title title = getTitle(i);
            title.applyChartDefaults(this.chart);
            float height = title.getRequiredHeight();
            title.drawAtPlotArea(writer, plotArea, anchor, offset, 0);
            offset += height;
        }
    }
}
