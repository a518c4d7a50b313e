package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * The plot areas of a <code>Chart</code>, stacked from the top down.
 */
public class PlotAreaList {
    private Chart chart;
    private ArrayList plotAreas = new ArrayList();

    public PlotAreaList(Chart chart) {
        this.chart = chart;
    }

    /**
     * Adds a plot area to the chart.
     */
    public void add(PlotArea plotArea) {
        this.plotAreas.add(plotArea);
    }

    public PlotArea getPlotArea(int index) {
        return (PlotArea) this.plotAreas.get(index);
    }

    /**
     * Gets the first plot area, adding one when the chart has none.
     */
    public PlotArea getPrimary() {
        if (this.plotAreas.size() == 0) {
            add(new PlotArea(this.chart));
        }
        return getPlotArea(0);
    }

    public int size() {
        return this.plotAreas.size();
    }

    /**
     * Gets the width of the widest y axes left of a plot area.
     */
    public float getLeftAxesWidth() {
        float width = 0;
        for (int i = 0; i < this.plotAreas.size(); i++) {
            if (getPlotArea(i).getLeftAxesWidth() > width) {
                width = getPlotArea(i).getLeftAxesWidth();
            }
        }
        return width;
    }

    /**
     * Gets the width of the widest y axes right of a plot area.
     */
    public float getRightAxesWidth() {
        float width = 0;
        for (int i = 0; i < this.plotAreas.size(); i++) {
            if (getPlotArea(i).getRightAxesWidth() > width) {
                width = getPlotArea(i).getRightAxesWidth();
            }
        }
        return width;
    }

    /**
     * Prepares the plot areas for drawing: series, axis ranges, labels and their sizes.
     */
    public void prepareLayout() {
        for (int i = 0; i < this.plotAreas.size(); i++) {
            getPlotArea(i).prepareLayout();
        }
    }

    /**
     * Places the plot areas one below the other.
     * @param x The left of the plot areas.
     * @param spaceAbove For each plot area the space above it (for the first, its top).
     * @param spaceBelow For each plot area the space below it.
     * @param width The width of the plot areas.
     * @param height The height of each plot area.
     */
    public void layout(float x, float[] spaceAbove, float[] spaceBelow, float width, float height) {
        float top = 0;
        for (int i = 0; i < this.plotAreas.size(); i++) {
            PlotArea plotArea = getPlotArea(i);
            top += spaceAbove[i];
            plotArea.setX(x);
            plotArea.setY(top);
            plotArea.setWidth(width);
            plotArea.setHeight(height);
            top += height + spaceBelow[i];
        }
    }

    /**
     * Draws the plot areas.
     */
    public void draw(PageWriter writer) {
        for (int i = 0; i < this.plotAreas.size(); i++) {
            getPlotArea(i).draw(writer);
        }
    }
}
