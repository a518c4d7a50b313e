package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * The legends of a <code>Chart</code>, with their common placement and layout.
 * A chart starts with one legend.
 */
public class LegendList {
    private Chart chart;
    private ArrayList legends = new ArrayList();
    private LegendPlacement placement = LegendPlacement.RIGHT_CENTER;
    private LayOut layout = LayOut.VERTICAL;

    public LegendList(Chart chart) {
        this.chart = chart;
        add(new Legend());
    }

    Chart getChart() {
        return this.chart;
    }

    /**
     * Adds a legend to the chart.
     */
    public void add(Legend legend) {
        legend.setLegendList(this);
        this.legends.add(legend);
    }

    public Legend getLegend(int index) {
        return (Legend) this.legends.get(index);
    }

    public int size() {
        return this.legends.size();
    }

    /**
     * Gets the number of legends that are visible and have entries.
     */
    public int getVisibleCount() {
        int count = 0;
        for (int i = 0; i < this.legends.size(); i++) {
            Legend legend = getLegend(i);
            if (legend.getVisible() && legend.getItemCount() > 0) {
                count++;
            }
        }
        return count;
    }

    public LegendPlacement getPlacement() {
        return this.placement;
    }

    public void setPlacement(LegendPlacement placement) {
        this.placement = placement;
    }

    public LayOut getLayout() {
        return this.layout;
    }

    public void setLayout(LayOut layout) {
        this.layout = layout;
    }

    /**
     * Draws the legends.
     */
    public void draw(PageWriter writer) {
        for (int i = 0; i < this.legends.size(); i++) {
            getLegend(i).draw(writer);
        }
    }
}
