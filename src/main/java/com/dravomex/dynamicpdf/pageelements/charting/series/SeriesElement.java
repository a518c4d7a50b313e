package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;

/**
 * An element of a series (a slice of a pie, a layer of a stacked series) with a name and a color
 * of its own, shown as an item of a legend.
 */
public abstract class SeriesElement extends PlotAreaElement {
    private String name;
    private Color color;
    private Legend legend;

    SeriesElement(String name, Color color, Legend legend) {
        this.name = name;
        this.color = color;
        this.legend = legend;
    }

    /**
     * Gets the name of the element.
     */
    public String getName() {
        return this.name;
    }

    void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the color of the element.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Sets the color of the element.
     *
     * @param color Color of the element.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Gets the legend the element is shown in.
     */
    public Legend getLegend() {
        return this.legend;
    }

    /**
     * Sets the legend the element is shown in.
     *
     * @param legend Legend the element is shown in.
     */
    public void setLegend(Legend legend) {
        this.legend = legend;
    }
}
