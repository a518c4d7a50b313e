package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.Title;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * Base class of the horizontal axes of a chart. A value axis maps its range onto the width of the
 * plot area; an indexed or date/time axis divides the width into one slot per position and maps a
 * position onto the centre of its slot.
 */
public class XAxis extends Axis {
    static boolean alternateFlow;
    static boolean flowFlag;

    private float id;
    private XAxisAnchorType anchorType = XAxisAnchorType.BOTTOM;
    private XAxisTitlePosition titlePosition = XAxisTitlePosition.AUTOMATIC;
    private Title title;
    private XAxisTickMarks majorTickMarks = new XAxisTickMarks();
    private XAxisTickMarks minorTickMarks;
    private XAxisGridLines majorGridLines;
    private XAxisGridLines minorGridLines;

    public XAxis() {
        this(0f);
    }

    /**
     * Creates an x axis with the given id.
     */
    public XAxis(float id) {
        this.id = id;
        this.labels = new XAxisLabelList();
    }

    public float getId() {
        return this.id;
    }

    public void setId(float id) {
        this.id = id;
    }

    // Whether the axis has one slot per position (indexed and date/time axes).
    boolean hasSlots() {
        return this instanceof IndexedXAxis || this instanceof DateTimeXAxis;
    }

    // ---- range and labels

    /**
     * Resets the range found from the series, so that it can be found again.
     */
    @Override
    public void refresh() {
        this.minimum = Float.MAX_VALUE;
        this.maximum = -Float.MAX_VALUE;
        this.minimumDate = null;
        this.maximumDate = null;
        if (!this.changeInterval) {
            this.interval = 0;
        }
    }

    /**
     * Lets the axis take in the range of a series plotted against it.
     */
    @Override
    public void plotSeries(XYSeries series) {
        adjustToSeries(series);
    }

    /**
     * Widens the range of the axis to the values of the series.
     */
    public void adjustToSeries(XYSeries series) {
        applySeriesBounds(series);
    }

    /**
     * Widens the range of the axis to the smallest and largest data value of the series.
     */
    public void applySeriesBounds(XYSeries series) {
        if (this.minimum > series.getMinimum()) {
            this.minimum = series.getMinimum();
        }
        if (this.maximum < series.getMaximum()) {
            this.maximum = series.getMaximum();
        }
    }

    /**
     * Completes the range of the axis and generates its labels.
     */
    public void generateLabels() {
        calculateAxis();
    }

    /**
     * Completes the range of the axis (on interval boundaries) and generates its labels.
     */
    public void calculateAxis() {
        if (this.maximum == -Float.MAX_VALUE && this.minimum == Float.MAX_VALUE) {
            this.minimum = 0;
            this.maximum = 10;
        }
        if (this.minimum > 0) {
            this.minimum = 0;
        }
        if (this.maximum < 0) {
            this.maximum = 0;
        }
        if (this.maximum == this.minimum) {
            this.maximum = this.minimum + 1;
        }
        if (!this.changeInterval || this.interval <= 0) {
            calculateInterval(this.maximum - this.minimum);
        }
        float step = this.interval;
        this.minimum = (float) (Math.floor(this.minimum / step) * step);
        this.maximum = (float) (Math.ceil(this.maximum / step) * step);
        if (this.labels.isVisible()) {
            if (this.labels.getAutoLabels()) {
                XAxisLabelList generated = new XAxisLabelList();
                int count = Math.round((this.maximum - this.minimum) / step);
                for (int i = 0; i <= count; i++) {
                    float value = this.minimum + i * step;
                    generated.getItems().add(new NumericXAxisLabel(formatValue(value), value));
                }
                applyLabels(generated);
                return;
            }
            processLabels();
        }
    }

    // Formats a value with the label format of the axis, if any.
    String formatValue(float value) {
        return AxisScale.formatValue(getLabelFormat(), value);
    }

    /**
     * Replaces the labels with generated ones, keeping the labels added by the user.
     */
    public void applyLabels(AxisLabelList labelList) {
        setLabels(labelList);
    }

    /**
     * Gives the labels of the user the defaults of the label list.
     */
    public void processLabels() {
        prepareLabels();
    }

    /**
     * Gives the labels of the user the defaults of the label list; their positions are their values.
     */
    public void resolveLabelPositions() {
        prepareLabels();
    }

    public void setIntervalValue(float value) {
        this.interval = value;
        this.changeInterval = true;
    }

    /**
     * Gets the interval between the labels, in axis values.
     */
    public float getIntervalValue() {
        return this.interval;
    }

    /**
     * Gets the interval of the tick marks and grid lines, in axis values.
     */
    public float getAxisInterval() {
        return this.interval;
    }

    // ---- mapping values onto the plot area

    // Gets the number of units the width of the plot area stands for.
    float getUnitCount() {
        return AxisScale.getUnitCount(this.minimum, this.maximum, hasSlots());
    }

    /**
     * Gets the page x coordinate of a value of the axis (the centre of its slot for an axis with slots).
     */
    public float getXPosition(float value) {
        float units = value - this.minimum;
        if (hasSlots()) {
            units += 0.5f;
        }
        return getPlotArea().getX() + units * getPlotArea().getWidth() / getUnitCount();
    }

    /**
     * Gets the length of one interval on the page.
     */
    public float getIntervalLength() {
        if (getPlotArea() == null) {
            return 0;
        }
        return this.interval * getPlotArea().getWidth() / getUnitCount();
    }

    public float getIntervalPoints() {
        return getIntervalLength();
    }

    public float getIntervalWidth() {
        return getIntervalLength();
    }

    /**
     * Gets the number of intervals from the left of the plot area to the first tick mark.
     */
    public int getStartOffset() {
        return 0;
    }

    /**
     * Gets the number of intervals from the left of the plot area to the first grid line.
     */
    public int getIntervalOffset() {
        return 0;
    }

    // Gets the number of tick mark (and grid line) positions.
    int getTickCount() {
        return AxisScale.getTickCount(getUnitCount(), this.interval);
    }

    public PlotArea getContainer() {
        return getPlotArea();
    }

    public PlotArea getLinkedPlotArea() {
        return getPlotArea();
    }

    public void linkPlotArea(PlotArea plotArea) {
        setPlotArea(plotArea);
    }

    // ---- layout

    public Object getLabelList() {
        return this.labels;
    }

    /**
     * Measures the labels of the axis.
     */
    public void calculateLayout() {
        if (getPlotArea() != null && getPlotArea().getChart() != null) {
            if (this.labels.getTextColor() == null) {
                this.labels.setTextColor(getPlotArea().getChart().getTextColor());
            }
            if (this.labels.getFont() == null) {
                this.labels.setFont(getPlotArea().getChart().getFont());
            }
            if (this.labels.getFontSize() <= 0) {
                this.labels.setFontSize(getPlotArea().getChart().getFontSize());
            }
        }
        ((XAxisLabelList) this.labels).prepareLabels();
    }

    /**
     * Completes the layout: the labels are limited to the width of one interval when their text wraps.
     */
    public void completeLayout() {
        if (this.labels.getWrapText() && getIntervalLength() > 0) {
            this.labels.setWidth(getIntervalLength());
            ((XAxisLabelList) this.labels).prepareLabels();
        }
    }

    // Gets how far the tick marks reach out of the plot area.
    private float getTickExtent() {
        if (this.majorTickMarks == null) {
            return 0;
        }
        if (this.majorTickMarks.getPosition() == XAxisTickMarksPosition.AUTOMATIC) {
            return this.majorTickMarks.getLength();
        }
        return this.majorTickMarks.computeAnchorOffset(this.anchorType);
    }

    private float getLabelsHeight() {
        if (!this.labels.isVisible() || this.labels.size() == 0) {
            return 0;
        }
        XAxisLabelList list = (XAxisLabelList) this.labels;
        if (list.getAngle() == 0) {
            return list.getMaxHeight() + getLabelOffset();
        }
        // rotated labels take the height of their rotated box
        double angle = Math.toRadians(list.getAngle());
        float height = 0;
        for (int i = 0; i < list.size(); i++) {
            AxisLabel label = list.getLabel(i);
            float rotated = (float) (Math.abs(label.getTextWidth() * Math.sin(angle))
                    + Math.abs(list.getMaxHeight() * Math.cos(angle)));
            if (rotated > height) {
                height = rotated;
            }
        }
        return height + getLabelOffset();
    }

    private float getTitleHeight() {
        if (this.title == null) {
            return 0;
        }
        if (getPlotArea() != null) {
            this.title.applyChartDefaults(getPlotArea().getChart());
        }
        return this.title.getRequiredHeight();
    }

    /**
     * Gets the height the axis takes outside the plot area: line, tick marks, labels and title.
     */
    public float getHeight() {
        if (!isVisible()) {
            return 0;
        }
        return getLineWidth() / 2 + getTickExtent() + getLabelsHeight() + getTitleHeight();
    }

    /**
     * Gets how far the axis reaches above the plot area.
     */
    public float getLeadingExtent() {
        if (this.anchorType != XAxisAnchorType.TOP || !isVisible()) {
            return 0;
        }
        return getLineWidth() / 2 + getTickExtent() + getLabelsHeight();
    }

    /**
     * Gets how far the axis reaches below the plot area.
     */
    public float getTrailingExtent() {
        if (this.anchorType == XAxisAnchorType.TOP || !isVisible()) {
            return 0;
        }
        return getLineWidth() / 2 + getTickExtent() + getLabelsHeight();
    }

    /**
     * Gets how far the tick marks of the axis reach into the plot area.
     */
    public float getInnerExtent() {
        if (this.majorTickMarks == null || this.majorTickMarks.getPosition() != XAxisTickMarksPosition.ACROSS) {
            return 0;
        }
        return this.majorTickMarks.getLength() / 2;
    }

    // Gets the page y coordinate of the axis line.
    private float getLineY() {
        PlotArea plotArea = getPlotArea();
        switch (this.anchorType.getValue()) {
            case XAxisAnchorType.VAR_TOP:
                return plotArea.getY() - getOffset();
            case XAxisAnchorType.VAR_FLOATING: {
                YAxis yAxis = plotArea.getPrimaryYAxis();
                if (yAxis != null) {
                    return yAxis.getYPosition(getOffset());
                }
                return plotArea.getY() + plotArea.getHeight();
            }
            default:
                return plotArea.getY() + plotArea.getHeight() - getOffset();
        }
    }

    // ---- drawing

    /**
     * Draws the grid lines of the axis.
     */
    public void drawBackground(PageWriter writer) {
        if (!isVisible() || getPlotArea() == null || this.interval <= 0) {
            return;
        }
        int count = getTickCount();
        if (this.minorGridLines != null) {
            this.minorGridLines.drawGridLines(writer, getPlotArea(), this, count, AxisSide.ONE);
        }
        if (this.majorGridLines != null) {
            this.majorGridLines.drawGridLines(writer, getPlotArea(), this, count, AxisSide.ZERO);
        }
    }

    /**
     * Draws the axis line and its tick marks.
     */
    public void drawAxis(PageWriter writer) {
        if (!isVisible() || getPlotArea() == null) {
            return;
        }
        float y = getLineY();
        if (getLineWidth() > 0) {
            writer.setGraphicsMode();
            writer.setStrokeColor(getLineColor());
            writer.setLineWidth(getLineWidth());
            writer.setLineStyle(getLineStyle());
            writer.write_m_(getPlotArea().getX(), y);
            writer.write_l_(getPlotArea().getX() + getPlotArea().getWidth(), y);
            writer.write_S();
        }
        if (this.interval > 0) {
            int count = getTickCount();
            if (this.minorTickMarks != null) {
                this.minorTickMarks.drawTickMarks(writer, getPlotArea(), this, count, AxisSide.ONE);
            }
            if (this.majorTickMarks != null) {
                this.majorTickMarks.drawTickMarks(writer, getPlotArea(), this, count, AxisSide.ZERO);
            }
        }
    }

    /**
     * Draws the labels of the axis (its title is drawn by the plot area).
     */
    public void drawLabels(PageWriter writer) {
        if (!isVisible() || getPlotArea() == null) {
            return;
        }
        boolean top = this.anchorType == XAxisAnchorType.TOP;
        float distance = getLineWidth() / 2 + getTickExtent() + getLabelOffset();
        XAxisLabelList list = (XAxisLabelList) this.labels;
        if (list.isVisible()) {
            float labelHeight = list.getMaxHeight();
            for (int i = 0; i < list.size(); i++) {
                AxisLabel label = list.getLabel(i);
                float value = label.getAxisValue();
                if (value < this.minimum || value > this.maximum) {
                    continue;
                }
                float width = label.getTextWidth();
                float x = getXPosition(value) - width / 2;
                float y = top ? getLineY() - distance - labelHeight : getLineY() + distance;
                Label text = new Label(label.getText(), x, y, width, labelHeight, label.getFont(),
                        label.getFontSize(), TextAlign.CENTER, label.getTextColor());
                if (list.getAngle() != 0) {
                    text.setX(getXPosition(value));
                    text.setAngle(list.getAngle());
                }
                text.draw(writer);
            }
        }
    }

    // ---- properties

    public XAxisAnchorType getAnchorType() {
        return this.anchorType;
    }

    public void setAnchorType(XAxisAnchorType anchorType) {
        this.anchorType = anchorType;
    }

    public XAxisTitlePosition getTitlePosition() {
        return this.titlePosition;
    }

    public void setTitlePosition(XAxisTitlePosition titlePosition) {
        this.titlePosition = titlePosition;
    }

    public Title getTitle() {
        return this.title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public XAxisTickMarks getMajorTickMarks() {
        return this.majorTickMarks;
    }

    public void setMajorTickMarks(XAxisTickMarks tickMarks) {
        this.majorTickMarks = tickMarks;
    }

    public XAxisTickMarks getMinorTickMarks() {
        return this.minorTickMarks;
    }

    public void setMinorTickMarks(XAxisTickMarks tickMarks) {
        this.minorTickMarks = tickMarks;
    }

    public XAxisGridLines getMajorGridLines() {
        return this.majorGridLines;
    }

    public void setMajorGridLines(XAxisGridLines gridLines) {
        this.majorGridLines = gridLines;
    }

    public XAxisGridLines getMinorGridLines() {
        return this.minorGridLines;
    }

    public void setMinorGridLines(XAxisGridLines gridLines) {
        this.minorGridLines = gridLines;
    }
}
