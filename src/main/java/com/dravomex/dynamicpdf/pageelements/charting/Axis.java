/*
 * Holds the shared settings of a chart axis (line color, style and width, bar width, visibility,
 * offsets, a numeric and a date range, and a tick interval) together with its list of axis labels,
 * and leaves plotting and refreshing to subclasses. prepareLabels fills missing label styling from
 * the chart reached through the plot area, so setPlotArea must be called before it or before
 * setLabels. setLabels merges a replacement label list into the current one, using labelsMatch to
 * carry user-written label text and styling onto matching positions. calculateInterval picks a
 * tick step from a span and stores it in interval, which labelsMatch also reads as its index
 * tolerance.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Subclasses supply plotSeries and refresh, and they can read and write the protected range,
 * interval, format and label fields directly.
 */
public abstract class Axis {
    private float labelOffset;
    private PlotArea plotArea;
    protected String labelListFormat;
    protected AxisLabelList labels;
    private Color lineColor = Grayscale.getBlack();
    private LineStyle lineStyle = LineStyle.getSolid();
    private float lineWidth = 1.0f;
    private float barWidth = 0.0f;
    private boolean visible = true;
    /**
     * Set either explicitly through setInterval or by calculateInterval; labelsMatch reads it as
     * the allowed index gap for date and indexed labels.
     */
    protected float interval = 0.0f;
    protected float offset = 0.0f;
    /**
     * The minimum starts at the largest float and the maximum at its negative, so a min or max
     * comparison against any finite value replaces them.
     */
    protected float minimum = Float.MAX_VALUE;
    protected float maximum = -3.4028235E38f;
    protected Calendar maximumDate = null;
    protected Calendar minimumDate = null;
    /**
     * Becomes true only in setInterval, which marks an interval that was set explicitly;
     * calculateInterval leaves it unchanged.
     */
    protected boolean changeInterval = false;

    public Axis() {
    }

    public Axis(float f) {
        this.offset = f;
    }

    // Returns whether the two labels stand for the same position on the axis.
    private boolean labelsMatch(AxisLabel axisLabel, AxisLabel axisLabel2) {
        // When PlotAreaElement.branchFlag is false, the first test that matches returns true at
        // once. When it is true, matched is set and the later tests still run, and break check
        // jumps to the end, where matched becomes the result.
        boolean flag = PlotAreaElement.branchFlag;
        boolean isNumericY = axisLabel instanceof NumericYAxisLabel;
        boolean result = true;
        boolean matched = false;
        // Numeric Y labels are compared by exact float equality, and a mismatch returns false at
        // once, whereas the other kinds break to the end.
        if (isNumericY && axisLabel2 instanceof NumericYAxisLabel) {
            if (((NumericYAxisLabel) axisLabel).getValue() != ((NumericYAxisLabel) axisLabel2).getValue()) {
                return false;
            }
            if (!flag) {
                return result;
            }
            matched = true;
        }
        check: {
            if (axisLabel instanceof NumericXAxisLabel && axisLabel2 instanceof NumericXAxisLabel) {
                if (((NumericXAxisLabel) axisLabel).getValue() != ((NumericXAxisLabel) axisLabel2).getValue()) {
                    break check;
                }
                if (!flag) {
                    return result;
                }
                matched = true;
            }
            if (axisLabel instanceof DateTimeXAxisLabel && axisLabel2 instanceof DateTimeXAxisLabel) {
                DateTimeXAxisLabel otherDate = (DateTimeXAxisLabel) axisLabel2;
                int otherIndex = otherDate.getIndex();
                DateTimeXAxisLabel labelDate = (DateTimeXAxisLabel) axisLabel;
                int labelIndex = labelDate.getIndex();
                if (labelIndex == otherIndex && otherDate.getValue().equals(labelDate.getValue())) {
                    if (!flag) {
                        return result;
                    }
                    matched = true;
                }
                // Besides an exact match, two date labels also match when their dates are equal
                // and the first index minus the second is below interval; with interval 3, indexes
                // 5 and 3 give 2, which is under 3, so they match.
                if (!(labelIndex - otherIndex < this.interval) || !otherDate.getValue().equals(labelDate.getValue())) {
                    break check;
                }
                if (!flag) {
                    return result;
                }
                matched = true;
            }
            if (axisLabel instanceof DateTimeYAxisLabel && axisLabel2 instanceof DateTimeYAxisLabel) {
                DateTimeYAxisLabel otherDate = (DateTimeYAxisLabel) axisLabel2;
                int otherIndex = otherDate.getIndex();
                DateTimeYAxisLabel labelDate = (DateTimeYAxisLabel) axisLabel;
                int labelIndex = labelDate.getIndex();
                if (labelIndex == otherIndex && otherDate.getValue().equals(labelDate.getValue())) {
                    if (!flag) {
                        return result;
                    }
                    matched = true;
                }
                if (!(labelIndex - otherIndex < this.interval) || !otherDate.getValue().equals(labelDate.getValue())) {
                    break check;
                }
                if (!flag) {
                    return result;
                }
                matched = true;
            }
            if (axisLabel instanceof PercentageXAxisLabel && axisLabel2 instanceof PercentageXAxisLabel) {
                if (((PercentageXAxisLabel) axisLabel).getValue() != ((PercentageXAxisLabel) axisLabel2).getValue()) {
                    break check;
                }
                if (!flag) {
                    return result;
                }
                matched = true;
            }
            if (axisLabel instanceof PercentageYAxisLabel && axisLabel2 instanceof PercentageYAxisLabel) {
                if (((PercentageYAxisLabel) axisLabel).getValue() != ((PercentageYAxisLabel) axisLabel2).getValue()) {
                    break check;
                }
                if (!flag) {
                    return result;
                }
                matched = true;
            }
            if (axisLabel instanceof IndexedXAxisLabel && axisLabel2 instanceof IndexedXAxisLabel) {
                int value = ((IndexedXAxisLabel) axisLabel).getValue();
                int value2 = ((IndexedXAxisLabel) axisLabel2).getValue();
                if (value == value2) {
                    if (!flag) {
                        return result;
                    }
                    matched = true;
                }
                // Indexed X labels use the same index tolerance as date labels but have no date to
                // compare; with interval 2, values 4 and 3 give 1 and match.
                if (!(value - value2 < this.interval)) {
                    break check;
                }
                if (!flag) {
                    return result;
                }
                matched = true;
            }
            if (axisLabel instanceof IndexedYAxisLabel && axisLabel2 instanceof IndexedYAxisLabel) {
                int value3 = ((IndexedYAxisLabel) axisLabel).getValue();
                int value4 = ((IndexedYAxisLabel) axisLabel2).getValue();
                if (value3 == value4) {
                    if (!flag) {
                        return result;
                    }
                    matched = true;
                }
                // This tolerance test returns true directly, whatever the flag is.
                if (value3 - value4 < this.interval) {
                    return result;
                }
            }
        }
        // Labels of different kinds, or a pair that failed its test, leave matched false.
        result = matched;
        return result;
    }

    /**
     * Attaches the incoming list to this axis and fills any missing text color, font or size from
     * the current list, so the current labels must already be set.
     */
    private void applyDefaults(AxisLabelList axisLabelList) {
        axisLabelList.setAxis(this);
        if (axisLabelList.getTextColor() == null) {
            axisLabelList.setTextColor(this.labels.getTextColor());
        }
        if (axisLabelList.getFont() == null) {
            axisLabelList.setFont(this.labels.getFont());
        }
        if (axisLabelList.getFontSize() <= 0.0f) {
            axisLabelList.setFontSize(this.labels.getFontSize());
        }
        // The maximum label width and height are always overwritten, whereas color, font and size
        // are only filled in when missing.
        axisLabelList.setMaxLabelWidth(this.labels.getMaxLabelWidth());
        axisLabelList.setMaxLabelHeight(this.labels.getMaxLabelHeight());
        // Each incoming label takes the list-wide font, size and color and is marked generated, so
        // afterwards only labels copied across in setLabels count as user-supplied.
        for (int i = 0; i < axisLabelList.size(); i++) {
            AxisLabel label = axisLabelList.getLabel(i);
            label.setFont(axisLabelList.getFont());
            label.setFontSize(axisLabelList.getFontSize());
            label.setTextColor(axisLabelList.getTextColor());
            label.setGenerated(true);
        }
    }

    public AxisLabelList getLabels() {
        return this.labels;
    }

    public void setBarWidth(float f) {
        this.barWidth = f;
    }

    public void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
    }

    /**
     * Replaces the current label list with the given one, keeping user-supplied labels: it updates
     * matching incoming labels from them and appends those that match nothing.
     */
    public void setLabels(AxisLabelList axisLabelList) {
        boolean flag = PlotAreaElement.branchFlag;
        // prepareLabels reads the plot area's chart, so the plot area and the current labels must
        // both be set before this call.
        prepareLabels();
        applyDefaults(axisLabelList);
        ArrayList arrayList = new ArrayList();
        int i = 0;
        boolean matched = false;
        for (int labelIndex = 0; labelIndex < this.labels.size(); labelIndex++) {
            AxisLabel axisLabel = this.labels.getLabel(labelIndex);
            int otherIndex = 0;
            int compareNext;
            // The inner loop switches between comparing and a bounds check. With the flag false
            // the bounds check comes first, so an empty incoming list is never indexed; with it
            // true the first comparison runs before any check.
            if (flag) {
                compareNext = 1;
            } else {
                compareNext = 0;
            }
            while (true) {
                if (compareNext != 0) {
                    AxisLabel other = axisLabelList.getLabel(otherIndex);
                    matched = labelsMatch(axisLabel, other);
                    // A user-supplied existing label that matches gives its text, font, size,
                    // color and generated state (false) to the incoming label; with the flag false
                    // the scan for this label stops at the first such copy.
                    if (!axisLabel.isGenerated() && matched) {
                        other.setText(axisLabel.getText());
                        other.setFont(axisLabel.getFont());
                        other.setFontSize(axisLabel.getFontSize());
                        other.setTextColor(axisLabel.getTextColor());
                        other.setGenerated(axisLabel.isGenerated());
                        if (!flag) {
                            break;
                        }
                    }
                    otherIndex++;
                    compareNext = 0;
                    continue;
                }
                if (otherIndex >= axisLabelList.size()) {
                    break;
                }
                compareNext = 1;
            }
            // matched holds the result of the last comparison made for this label, or of the copy
            // that stopped the scan.
            if (!axisLabel.isGenerated() && !matched) {
                arrayList.add(axisLabel);
            }
        }
        // User labels that matched nothing are appended unless the incoming items already contain
        // that object, so repeated calls do not add them twice.
        for (; i < arrayList.size(); i++) {
            AxisLabel axisLabel3 = (AxisLabel) arrayList.get(i);
            if (!axisLabelList.getItems().contains(axisLabel3)) {
                axisLabelList.getItems().add(axisLabel3);
            }
        }
        // The cast of the current list requires it to be an XAxisLabelList too whenever the new
        // one is; otherwise a ClassCastException is thrown.
        if (axisLabelList instanceof XAxisLabelList) {
            ((XAxisLabelList) axisLabelList).setAngle(((XAxisLabelList) this.labels).getAngle());
        }
        axisLabelList.setWidth(this.labels.getWidth());
        axisLabelList.setWrapText(this.labels.getWrapText());
        // From here on getLabels returns the merged incoming list.
        this.labels = axisLabelList;
    }

    public abstract void plotSeries(XYSeries xYSeries);

    public void setMinimumDate(Calendar calendar) {
        this.minimumDate = calendar;
    }

    public float getBarWidth() {
        return this.barWidth;
    }

    /**
     * Also sets changeInterval so the value is marked as explicitly chosen.
     */
    public void setInterval(float f) {
        this.interval = f;
        this.changeInterval = true;
    }

    public void setMaximumDate(Calendar calendar) {
        this.maximumDate = calendar;
    }

    public float getInterval() {
        return this.interval;
    }

    public void setMinimum(float f) {
        this.minimum = f;
    }

    public abstract void refresh();

    public void setMaximum(float f) {
        this.maximum = f;
    }

    public PlotArea getPlotArea() {
        return this.plotArea;
    }

    // Chooses 1, 5 or 2 times a power of ten, whichever splits the value closest to ten steps.
    public void calculateInterval(float f) {
        boolean flag = PlotAreaElement.branchFlag;
        float scaled;
        // For 0 < f < 1, f is first scaled up to a whole number by 10 to the power of the number
        // of digits after the '.' (char 46) in its float string; 0.25 prints as "0.25", which has
        // two digits, so scaled is 25.
        if (f > 0.0f && f < 1.0f) {
            scaled = (int) Math.pow(10.0, String.valueOf(f).substring(String.valueOf(f).indexOf(46) + 1).length()) * f;
        } else {
            scaled = f;
        }
        int length;
        // length is the digit count of the rounded value; a zero or negative value gives 0, which
        // makes the three candidates 0.1, 0.0005 and 0.0002.
        if (scaled > 0.0f) {
            length = String.valueOf(Math.round(scaled)).length();
        } else {
            length = 0;
        }
        // pow is 10^(length-1), and f2 and f3 are 5 and 2 times 10^(length-2). For 250 they are
        // 100, 50 and 20, which split 250 into 2.5, 5 and 12.5 steps, at distances 7.5, 5 and 2.5
        // from ten, so 20 wins.
        float pow = (float) Math.pow(10.0, length - 1);
        length -= 2;
        double exponent = length;
        float f2 = (float) Math.pow(10.0, exponent) * 5.0f;
        float f3 = (float) Math.pow(10.0, exponent) * 2.0f;
        float abs = Math.abs(scaled / pow - 10.0f);
        float abs2 = Math.abs(scaled / f2 - 10.0f);
        float abs3 = Math.abs(scaled / f3 - 10.0f);
        float min = Math.min(Math.min(abs, abs2), abs3);
        // With the flag false the first candidate equal to min wins; with it true a later equal
        // candidate overwrites an earlier one, so ties go to f3.
        choose: {
            if (min == abs) {
                this.interval = pow;
                if (!flag) {
                    break choose;
                }
            }
            if (min == abs2) {
                this.interval = f2;
                if (!flag) {
                    break choose;
                }
            }
            if (min == abs3) {
                this.interval = f3;
            }
        }
        // Undoes the scaling: for 0.25 the candidates 10, 5 and 2 give distances 7.5, 5 and 2.5,
        // so 2 is chosen and divided by 100, giving 0.02.
        if (f > 0.0f && f < 1.0f) {
            this.interval /= (float) Math.pow(10.0, String.valueOf(f).substring(String.valueOf(f).indexOf(46) + 1).length());
        }
    }

    public float getMinimum() {
        return this.minimum;
    }

    public float getMaximum() {
        return this.maximum;
    }

    public String getLabelFormat() {
        return this.labelListFormat;
    }

    public float getLabelOffset() {
        return this.labelOffset;
    }

    public Color getLineColor() {
        return this.lineColor;
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public float getOffset() {
        return this.offset;
    }

    public Calendar getMinimumDate() {
        return this.minimumDate;
    }

    public Calendar getMaximumDate() {
        return this.maximumDate;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Replaces only an unset width of exactly zero with the default 0.5; any other value, negative
     * ones included, is kept.
     */
    public void ensureBarWidth() {
        if (this.barWidth == 0.0f) {
            this.barWidth = 0.5f;
        }
    }

    /**
     * Fills missing list styling from the chart, then missing styling on each user-supplied label
     * from the list. It needs the plot area with its chart and the current labels to be set.
     */
    public void prepareLabels() {
        this.labels.setAxis(this);
        if (this.labels.getTextColor() == null) {
            this.labels.setTextColor(this.plotArea.getChart().getTextColor());
        }
        if (this.labels.getFont() == null) {
            this.labels.setFont(this.plotArea.getChart().getFont());
        }
        if (this.labels.getFontSize() <= 0.0f) {
            this.labels.setFontSize(this.plotArea.getChart().getFontSize());
        }
        // Only user-supplied labels are kept. If there are none, the list is left as it was, so
        // generated labels survive when nothing else is present.
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.labels.size(); i++) {
            AxisLabel label = this.labels.getLabel(i);
            if (!label.isGenerated()) {
                if (label.getFont() == null) {
                    label.setFont(this.labels.getFont());
                }
                if (label.getFontSize() <= 0.0f) {
                    label.setFontSize(this.labels.getFontSize());
                }
                if (label.getTextColor() == null) {
                    label.setTextColor(this.labels.getTextColor());
                }
                arrayList.add(label);
            }
        }
        if (!arrayList.isEmpty()) {
            this.labels.setItems(arrayList);
        }
    }

    public void setLabelFormat(String str) {
        this.labelListFormat = str;
    }

    public void setLabelOffset(float f) {
        this.labelOffset = f;
    }

    public void setLineColor(Color color) {
        this.lineColor = color;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public void setLineWidth(float f) {
        this.lineWidth = f;
    }

    public void setOffset(float f) {
        this.offset = f;
    }

    public void setVisible(boolean z) {
        this.visible = z;
    }
}
