package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.series.SeriesList;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * The area of a <code>Chart</code> in which series are plotted against their axes. The axes, their
 * labels and titles and the titles of the plot area are drawn around it. (x, y) is the top left
 * corner of the area inside the axes.
 */
public class PlotArea {
    private Chart chart;
    private float x;
    private float y;
    private float width;
    private float height;
    private SeriesList series;
    private XAxisList xAxes;
    private YAxisList yAxes;
    private TitleList topTitles;
    private TitleList bottomTitles;
    private float leftAxesWidth;
    private float rightAxesWidth;
    private float topXAxesHeight;
    private float bottomXAxesHeight;
    private float topSpace;
    private float bottomSpace;
    private float topMargin;
    private float bottomMargin;

    /**
     * Creates a plot area of the chart; its position and size are set when the chart is laid out.
     */
    public PlotArea(Chart chart) {
        this.chart = chart;
        this.series = new SeriesList(this);
        this.xAxes = new XAxisList(this);
        this.yAxes = new YAxisList(this);
        this.topTitles = new TitleList(chart);
        this.bottomTitles = new TitleList(chart);
    }

    public Chart getChart() {
        return this.chart;
    }

    public SeriesList getSeries() {
        return this.series;
    }

    public XAxisList getXAxes() {
        return this.xAxes;
    }

    public YAxisList getYAxes() {
        return this.yAxes;
    }

    public TitleList getTopTitles() {
        return this.topTitles;
    }

    public TitleList getBottomTitles() {
        return this.bottomTitles;
    }

    public XAxis getPrimaryXAxis() {
        return this.xAxes.getDefaultAxis();
    }

    public YAxis getPrimaryYAxis() {
        return this.yAxes.getPrimaryAxis();
    }

    // ---- layout

    /**
     * Lets the axes take in the range of the series plotted against them.
     */
    public void prepareSeriesLayout() {
        for (int i = 0; i < this.xAxes.size(); i++) {
            this.xAxes.getXAxis(i).refresh();
        }
        for (int i = 0; i < this.yAxes.size(); i++) {
            this.yAxes.getYAxis(i).refresh();
        }
        for (int i = 0; i < this.series.size(); i++) {
            SeriesBase seriesBase = this.series.getSeries(i);
            if (seriesBase instanceof XYSeries) {
                XYSeries xySeries = (XYSeries) seriesBase;
                if (xySeries.getLinkedXAxis() != null) {
                    xySeries.getLinkedXAxis().plotSeries(xySeries);
                }
                if (xySeries.getLinkedYAxis() != null) {
                    xySeries.getLinkedYAxis().plotSeries(xySeries);
                }
            }
        }
    }

    /**
     * Completes the ranges of the axes and generates their labels.
     */
    public void prepareAxesLayout() {
        for (int i = 0; i < this.xAxes.size(); i++) {
            this.xAxes.getXAxis(i).generateLabels();
        }
        for (int i = 0; i < this.yAxes.size(); i++) {
            this.yAxes.getYAxis(i).generateLabels();
        }
    }

    /**
     * Prepares the plot area for drawing: series, axis ranges, labels and their sizes.
     */
    void prepareLayout() {
        this.series.prepareLayout();
        prepareSeriesLayout();
        prepareAxesLayout();
        this.yAxes.prepareLayout();
        this.xAxes.prepareLayout();
    }

    /**
     * Measures the width the y axes (and their titles) take left and right of the plot area.
     */
    public void measureYAxes() {
        this.leftAxesWidth = 0;
        this.rightAxesWidth = 0;
        for (int i = 0; i < this.yAxes.size(); i++) {
            YAxis axis = this.yAxes.getYAxis(i);
            if (axis.getAnchorType() == YAxisAnchorType.RIGHT) {
                this.rightAxesWidth += axis.getWidth();
            } else if (axis.getAnchorType() == YAxisAnchorType.LEFT) {
                this.leftAxesWidth += axis.getWidth();
            }
        }
    }

    /**
     * Measures the height the x axes (and their titles) take above and below the plot area.
     */
    public void measureXAxes() {
        this.topXAxesHeight = 0;
        this.bottomXAxesHeight = 0;
        for (int i = 0; i < this.xAxes.size(); i++) {
            XAxis axis = this.xAxes.getXAxis(i);
            if (axis.getAnchorType() == XAxisAnchorType.TOP) {
                this.topXAxesHeight += axis.getHeight();
            } else if (axis.getAnchorType() == XAxisAnchorType.BOTTOM) {
                this.bottomXAxesHeight += axis.getHeight();
            }
        }
    }

    /**
     * Measures the space taken above and below the plot area by x axes at its edges.
     */
    public void measureHeights() {
        measureXAxes();
        this.topSpace = this.topXAxesHeight;
        this.bottomSpace = this.bottomXAxesHeight;
    }

    public float getLeftAxesWidth() {
        return this.leftAxesWidth;
    }

    public float getRightAxesWidth() {
        return this.rightAxesWidth;
    }

    public float getTopXAxesHeight() {
        return this.topXAxesHeight;
    }

    public float getBottomXAxesHeight() {
        return this.bottomXAxesHeight;
    }

    /**
     * Gets the space above the plot area taken by x axes (as last measured).
     */
    public float getTopSpace() {
        return this.topSpace;
    }

    /**
     * Gets the space below the plot area taken by x axes (as last measured).
     */
    public float getBottomSpace() {
        return this.bottomSpace;
    }

    /**
     * Gets the extra space kept free above the plot area.
     */
    public float getTopMargin() {
        return this.topMargin;
    }

    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Gets the extra space kept free below the plot area.
     */
    public float getBottomMargin() {
        return this.bottomMargin;
    }

    public void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    // ---- mapping of the primary axes

    /**
     * Gets how the values of the primary x axis map onto the width of the plot area.
     */
    public AxisMapping getHorizontalMapper() {
        XAxis axis = getPrimaryXAxis();
        if (axis == null) {
            return new AxisMapping(this.width, this.width, 0, 0);
        }
        float pointsPerValue = axis.getXPosition(1) - axis.getXPosition(0);
        return new AxisMapping(this.width, pointsPerValue != 0 ? this.width / pointsPerValue : this.width,
                axis.getXPosition(0) - this.x, axis.getIntervalLength());
    }

    /**
     * Gets how the values of the primary y axis map onto the height of the plot area.
     */
    public AxisMapping getVerticalMapper() {
        YAxis axis = getPrimaryYAxis();
        if (axis == null) {
            return new AxisMapping(this.height, this.height, 0, 0);
        }
        float pointsPerValue = axis.getYPosition(0) - axis.getYPosition(1);
        return new AxisMapping(this.height, pointsPerValue != 0 ? this.height / pointsPerValue : this.height,
                this.y + this.height - axis.getYPosition(0), axis.getIntervalLength());
    }

    /**
     * Gets how the values of the primary x axis map onto the width of the plot area.
     */
    public AxisMapping getLayout() {
        return getHorizontalMapper();
    }

    /**
     * Gets how the values of the primary x axis map onto the width of the plot area.
     */
    public AxisMapping getAxisLayout() {
        return getHorizontalMapper();
    }

    // ---- drawing

    /**
     * Draws grid lines, series, axes, labels and titles.
     */
    public void draw(PageWriter writer) {
        this.xAxes.writeBackground(writer);
        for (int i = 0; i < this.yAxes.size(); i++) {
            this.yAxes.getYAxis(i).writeBackground(writer);
        }
        this.series.draw(writer, true);
        this.xAxes.writeForeground(writer);
        this.yAxes.writeAxes(writer);
        this.yAxes.writeTicks(writer);
        this.series.draw(writer, false);
        this.xAxes.writeLabels(writer);
        this.yAxes.writeLabels(writer);
        for (int i = 0; i < this.xAxes.size(); i++) {
            XAxis axis = this.xAxes.getXAxis(i);
            if (axis.isVisible() && axis.getTitle() != null) {
                axis.getTitle().applyChartDefaults(this.chart);
                axis.getTitle().getRequiredHeight();
                axis.getTitle().drawForXAxis(writer, this, axis, 0);
            }
        }
        for (int i = 0; i < this.yAxes.size(); i++) {
            YAxis axis = this.yAxes.getYAxis(i);
            if (axis.isVisible() && axis.getTitle() != null) {
                axis.getTitle().applyChartDefaults(this.chart);
                axis.getTitle().getRequiredHeight();
                axis.getTitle().drawForYAxis(writer, this, axis, 0);
            }
        }
        this.topTitles.drawAtPlotArea(writer, this, TitleAnchor.TOP, this.topXAxesHeight);
        this.bottomTitles.drawAtPlotArea(writer, this, TitleAnchor.BOTTOM, this.bottomXAxesHeight);
        this.series.drawValues(writer);
    }

    // ---- position and size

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

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
