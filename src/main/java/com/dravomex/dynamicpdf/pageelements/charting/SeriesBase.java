package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of all chart series.
 */
public abstract class SeriesBase {
    private PlotArea plotArea;
    private Legend legend;
    private boolean drawBehindAxis = false;

    public SeriesBase() {
    }

    /**
     * Gets the <code>PlotArea</code> the series is drawn in.
     */
    public PlotArea getPlotArea() {
        return this.plotArea;
    }

    /**
     * Sets the <code>PlotArea</code> the series is drawn in.
     */
    public void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
    }

    /**
     * Gets the <code>Legend</code> the series is shown in.
     */
    public Legend getLegend() {
        return this.legend;
    }

    /**
     * Sets the <code>Legend</code> the series is shown in.
     */
    public void setLegend(Legend legend) {
        this.legend = legend;
    }

    /**
     * Gets whether the series is drawn before (behind) the axes.
     */
    public boolean getDrawBehindAxis() {
        return this.drawBehindAxis;
    }

    /**
     * Sets whether the series is drawn before (behind) the axes.
     */
    public void setDrawBehindAxis(boolean drawBehindAxis) {
        this.drawBehindAxis = drawBehindAxis;
    }

    /**
     * Draws the series itself.
     */
    public abstract void writeContent(PageWriter writer);

    /**
     * Draws what belongs on top of the series (values, data labels).
     */
    public abstract void drawValues(PageWriter writer);
}
