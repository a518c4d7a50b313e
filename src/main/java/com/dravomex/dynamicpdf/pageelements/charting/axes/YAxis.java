package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.Title;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Base class of the vertical axes of a chart. A value axis maps its range onto the height of the
 * plot area (from the bottom up); an indexed axis divides the height into one slot per position and
 * maps a position onto the centre of its slot.
 */
public class YAxis {
    private float id;
    private PlotArea plotArea;
    protected YAxisLabelList labels;
    protected String labelListFormat;
    protected float interval = 0;
    protected float minimum = Float.MAX_VALUE;
    protected float maximum = -Float.MAX_VALUE;
    protected Calendar minimumDate;
    protected Calendar maximumDate;
    protected boolean changeInterval = false;
    private Color lineColor = Grayscale.getBlack();
    private LineStyle lineStyle = LineStyle.getSolid();
    private float lineWidth = 1.0f;
    private boolean visible = true;
    private float offset = 0;
    private float labelOffset = 2.0f;
    private YAxisAnchorType anchorType = YAxisAnchorType.LEFT;
    private YAxisLabelPosition labelPosition = YAxisLabelPosition.AUTOMATIC;
    private YAxisTitlePosition titlePosition = YAxisTitlePosition.AUTOMATIC;
    private Title title;
    private YAxisTickMarks majorTickMarks = new YAxisTickMarks();
    private YAxisTickMarks minorTickMarks;
    private YAxisGridLines majorGridLines;
    private YAxisGridLines minorGridLines;

    public YAxis() {
        this(0f);
    }

    /**
     * Creates a y axis with the given id.
     */
    public YAxis(float id) {
        this.id = id;
        this.labels = new YAxisLabelList();
    }

    public float getId() {
        return this.id;
    }

    public void setId(float id) {
        this.id = id;
    }

    // Whether the axis has one slot per position (indexed axes).
    boolean hasSlots() {
        return this instanceof IndexedYAxis;
    }

    // ---- range and labels

    /**
     * Resets the range found from the series, so that it can be found again.
     */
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
     * Completes the range of the axis (on interval boundaries, zero included) and generates its labels.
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
                YAxisLabelList generated = new YAxisLabelList();
                int count = Math.round((this.maximum - this.minimum) / step);
                for (int i = 0; i <= count; i++) {
                    float value = this.minimum + i * step;
                    generated.getItems().add(new NumericYAxisLabel(formatValue(value), value));
                }
                applyLabels(generated);
                return;
            }
            processLabels();
        }
    }

    // Formats a value with the label format of the axis, if any.
    String formatValue(float value) {
        return AxisScale.formatValue(this.labelListFormat, value);
    }

    /**
     * Chooses 1, 5 or 2 times a power of ten as interval, whichever splits the range closest to ten
     * steps: the choice charting.Axis makes for the x axes (a y axis is no charting.Axis, so an x axis
     * makes it).
     */
    public void calculateInterval(float range) {
        XAxis xAxis = new XAxis();
        xAxis.calculateInterval(range);
        this.interval = xAxis.getInterval();
    }

    /**
     * Replaces the labels with generated ones, keeping the labels added by the user at other positions.
     */
    public void applyLabels(YAxisLabelList labelList) {
        setLabels(labelList);
    }

    /**
     * Replaces the labels with the given (generated) labels, keeping the labels added by the user at
     * other positions and the settings of the current label list.
     */
    public void setLabels(YAxisLabelList labelList) {
        prepareLabels();
        for (int i = 0; i < labelList.size(); i++) {
            AxisLabel label = labelList.getLabel(i);
            label.setFont(this.labels.getFont());
            label.setFontSize(this.labels.getFontSize());
            label.setTextColor(this.labels.getTextColor());
            label.setGenerated(true);
        }
        ArrayList kept = new ArrayList();
        for (int i = 0; i < this.labels.size(); i++) {
            AxisLabel label = this.labels.getLabel(i);
            if (!label.isGenerated()) {
                boolean replaced = false;
                for (int j = 0; j < labelList.size(); j++) {
                    AxisLabel other = labelList.getLabel(j);
                    if (other.getAxisValue() == label.getAxisValue()) {
                        labelList.getItems().set(j, label);
                        replaced = true;
                    }
                }
                if (!replaced) {
                    kept.add(label);
                }
            }
        }
        labelList.getItems().addAll(kept);
        labelList.setFont(this.labels.getFont());
        labelList.setFontSize(this.labels.getFontSize());
        labelList.setTextColor(this.labels.getTextColor());
        labelList.setVisible(this.labels.isVisible());
        labelList.setAutoLabels(this.labels.getAutoLabels());
        labelList.setMaxLabelWidth(this.labels.getMaxLabelWidth());
        labelList.setMaxLabelHeight(this.labels.getMaxLabelHeight());
        labelList.setWidth(this.labels.getWidth());
        labelList.setWrapText(this.labels.getWrapText());
        this.labels = labelList;
    }

    // Gives the label list the font, size and color of the chart where it has none.
    private void prepareLabels() {
        if (this.plotArea != null && this.plotArea.getChart() != null) {
            if (this.labels.getTextColor() == null) {
                this.labels.setTextColor(this.plotArea.getChart().getTextColor());
            }
            if (this.labels.getFont() == null) {
                this.labels.setFont(this.plotArea.getChart().getFont());
            }
            if (this.labels.getFontSize() <= 0) {
                this.labels.setFontSize(this.plotArea.getChart().getFontSize());
            }
        }
    }

    /**
     * Gives the labels of the user the defaults of the label list.
     */
    public void processLabels() {
        prepareLabels();
        this.labels.prepareLabels();
    }

    /**
     * Gives the labels of the user the defaults of the label list; their positions are their values.
     */
    public void resolveLabelPositions() {
        processLabels();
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
     * Gets the interval of the tick marks, in axis values.
     */
    public float getAxisInterval() {
        return this.interval;
    }

    /**
     * Gets the interval of the grid lines, in axis values.
     */
    public float getSpan() {
        return this.interval;
    }

    public String getLabelFormat() {
        return this.labelListFormat;
    }

    public void setLabelFormat(String format) {
        this.labelListFormat = format;
    }

    public float getMinimum() {
        return this.minimum;
    }

    public float getMaximum() {
        return this.maximum;
    }

    // ---- mapping values onto the plot area

    // Gets the number of units the height of the plot area stands for.
    float getUnitCount() {
        return AxisScale.getUnitCount(this.minimum, this.maximum, hasSlots());
    }

    // Gets the distance of a value from the bottom of the plot area, in units.
    float getUnits(float value) {
        return value - this.minimum + (hasSlots() ? 0.5f : 0);
    }

    /**
     * Gets the page y coordinate of a value of the axis (the centre of its slot for an indexed axis).
     */
    public float getYPosition(float value) {
        return this.plotArea.getY() + this.plotArea.getHeight()
                - getUnits(value) * this.plotArea.getHeight() / getUnitCount();
    }

    /**
     * Gets the length of one interval on the page.
     */
    public float getIntervalLength() {
        if (this.plotArea == null) {
            return 0;
        }
        return this.interval * this.plotArea.getHeight() / getUnitCount();
    }

    public float getIntervalPoints() {
        return getIntervalLength();
    }

    /**
     * Gets the length of one grid line interval on the page.
     */
    public float getStep() {
        return getIntervalLength();
    }

    /**
     * Gets the number of intervals the first grid line lies above the bottom of the plot area.
     */
    public int getScale() {
        return 0;
    }

    /**
     * Gets the number of intervals from the bottom of the plot area to the first tick mark.
     */
    public int getStartOffset() {
        return 0;
    }

    /**
     * Gets the number of intervals from the bottom of the plot area to the value zero.
     */
    public float getEndOffset() {
        if (this.interval <= 0) {
            return 0;
        }
        return ((hasSlots() ? 0.5f : 0) - this.minimum) / this.interval;
    }

    // Gets the number of tick mark (and grid line) positions.
    int getTickCount() {
        return AxisScale.getTickCount(getUnitCount(), this.interval);
    }

    public PlotArea getPlotArea() {
        return this.plotArea;
    }

    public void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
    }

    public PlotArea getContainer() {
        return this.plotArea;
    }

    // ---- layout

    public Object getLabelList() {
        return this.labels;
    }

    /**
     * Measures the labels of the axis.
     */
    public void prepare() {
        prepareLabels();
        this.labels.prepareLabels();
    }

    /**
     * Completes the preparation: labels that wrap are limited to the width set for them.
     */
    public void completePreparation() {
        if (this.labels.getWrapText() && this.labels.getWidth() > 0) {
            this.labels.prepareLabels();
        }
    }

    // Gets how far the tick marks reach out of the plot area.
    private float getTickExtent() {
        if (this.majorTickMarks == null) {
            return 0;
        }
        if (this.majorTickMarks.getPosition() == YAxisTickMarksPosition.AUTOMATIC) {
            return this.majorTickMarks.getLength();
        }
        return this.majorTickMarks.getAnchorOffset(this.anchorType);
    }

    /**
     * Gets how far the tick marks reach out of the plot area on the side of the labels.
     */
    public float getAnchorOffset(YAxisAnchorType anchorType) {
        return this.lineWidth / 2 + getTickExtent();
    }

    private float getLabelsWidth() {
        if (!this.labels.isVisible() || this.labels.size() == 0) {
            return 0;
        }
        return this.labels.getMaxWidth() + this.labelOffset;
    }

    /**
     * Gets the width the axis takes outside the plot area: line, tick marks, labels and title.
     */
    public float getWidth() {
        if (!this.visible) {
            return 0;
        }
        float width = this.lineWidth / 2 + getTickExtent() + getLabelsWidth();
        if (this.title != null) {
            if (this.plotArea != null) {
                this.title.applyChartDefaults(this.plotArea.getChart());
            }
            width += this.title.getRequiredHeight();
        }
        return width;
    }

    /**
     * Gets how far the axis reaches left of the plot area.
     */
    public float getLeadingExtent() {
        if (this.anchorType == YAxisAnchorType.RIGHT || !this.visible) {
            return 0;
        }
        return this.lineWidth / 2 + getTickExtent() + getLabelsWidth();
    }

    /**
     * Gets how far the axis reaches right of the plot area.
     */
    public float getTrailingExtent() {
        if (this.anchorType != YAxisAnchorType.RIGHT || !this.visible) {
            return 0;
        }
        return this.lineWidth / 2 + getTickExtent() + getLabelsWidth();
    }

    /**
     * Gets how far the tick marks of the axis reach into the plot area.
     */
    public float getInnerExtent() {
        if (this.majorTickMarks == null || this.majorTickMarks.getPosition() != YAxisTickMarksPosition.ACROSS) {
            return 0;
        }
        return this.majorTickMarks.getLength() / 2;
    }

    /**
     * Gets how far the highest label reaches above the plot area (half its height).
     */
    public float getTopOverflow() {
        if (!this.visible || !this.labels.isVisible()) {
            return 0;
        }
        return this.labels.getMaxHeight() / 2;
    }

    // Gets the page x coordinate of the axis line.
    private float getLineX() {
        switch (this.anchorType.getValue()) {
            case YAxisAnchorType.VAR_RIGHT:
                return this.plotArea.getX() + this.plotArea.getWidth() + this.offset;
            case YAxisAnchorType.VAR_FLOATING: {
                XAxis xAxis = this.plotArea.getPrimaryXAxis();
                if (xAxis != null) {
                    return xAxis.getXPosition(this.offset);
                }
                return this.plotArea.getX();
            }
            default:
                return this.plotArea.getX() + this.offset;
        }
    }

    // ---- drawing

    /**
     * Draws the grid lines of the axis.
     */
    public void writeBackground(PageWriter writer) {
        if (!this.visible || this.plotArea == null || this.interval <= 0) {
            return;
        }
        int count = getTickCount();
        if (this.minorGridLines != null) {
            this.minorGridLines.drawGridLines(writer, this.plotArea, this, count, AxisSide.ONE);
        }
        if (this.majorGridLines != null) {
            this.majorGridLines.drawGridLines(writer, this.plotArea, this, count, AxisSide.ZERO);
        }
    }

    /**
     * Draws the axis line.
     */
    public void writeAxis(PageWriter writer) {
        if (!this.visible || this.plotArea == null || this.lineWidth <= 0) {
            return;
        }
        float x = getLineX();
        writer.setGraphicsMode();
        writer.setStrokeColor(this.lineColor);
        writer.setLineWidth(this.lineWidth);
        writer.setLineStyle(this.lineStyle);
        writer.write_m_(x, this.plotArea.getY());
        writer.write_l_(x, this.plotArea.getY() + this.plotArea.getHeight());
        writer.write_S();
    }

    /**
     * Draws the tick marks of the axis.
     */
    public void writeTicks(PageWriter writer) {
        if (!this.visible || this.plotArea == null || this.interval <= 0) {
            return;
        }
        int count = getTickCount();
        if (this.minorTickMarks != null) {
            this.minorTickMarks.drawTickMarks(writer, this.plotArea, this, count, AxisSide.ONE);
        }
        if (this.majorTickMarks != null) {
            this.majorTickMarks.drawTickMarks(writer, this.plotArea, this, count, AxisSide.ZERO);
        }
    }

    /**
     * Draws the labels of the axis (its title is drawn by the plot area).
     */
    public void writeLabels(PageWriter writer) {
        if (!this.visible || this.plotArea == null || !this.labels.isVisible() || this.interval <= 0) {
            return;
        }
        for (int i = 0; i < this.labels.size(); i++) {
            AxisLabel label = this.labels.getLabel(i);
            float value = label.getAxisValue();
            if (value < this.minimum || value > this.maximum || !(label instanceof YAxisLabel)) {
                continue;
            }
            ((YAxisLabel) label).drawLabel(writer, this.plotArea, this, getUnits(value) / this.interval);
        }
    }

    // ---- properties

    public YAxisAnchorType getAnchorType() {
        return this.anchorType;
    }

    public void setAnchorType(YAxisAnchorType anchorType) {
        this.anchorType = anchorType;
    }

    public YAxisLabelPosition getLabelPosition() {
        return this.labelPosition;
    }

    public void setLabelPosition(YAxisLabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }

    public YAxisTitlePosition getTitlePosition() {
        return this.titlePosition;
    }

    public void setTitlePosition(YAxisTitlePosition titlePosition) {
        this.titlePosition = titlePosition;
    }

    public Title getTitle() {
        return this.title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public YAxisTickMarks getMajorTickMarks() {
        return this.majorTickMarks;
    }

    public void setMajorTickMarks(YAxisTickMarks tickMarks) {
        this.majorTickMarks = tickMarks;
    }

    public YAxisTickMarks getMinorTickMarks() {
        return this.minorTickMarks;
    }

    public void setMinorTickMarks(YAxisTickMarks tickMarks) {
        this.minorTickMarks = tickMarks;
    }

    public YAxisGridLines getMajorGridLines() {
        return this.majorGridLines;
    }

    public void setMajorGridLines(YAxisGridLines gridLines) {
        this.majorGridLines = gridLines;
    }

    public YAxisGridLines getMinorGridLines() {
        return this.minorGridLines;
    }

    public void setMinorGridLines(YAxisGridLines gridLines) {
        this.minorGridLines = gridLines;
    }

    public Color getLineColor() {
        return this.lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Gets the offset of the axis from its anchor (in points; in values of the x axis when floating).
     */
    public float getOffset() {
        return this.offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getLabelOffset() {
        return this.labelOffset;
    }

    public void setLabelOffset(float labelOffset) {
        this.labelOffset = labelOffset;
    }
}
