package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

import java.text.DecimalFormat;

/**
 * A slice of a pie series. Angles are in degrees, clockwise on the page, with 270 at the top.
 */
public class PieSeriesElement extends SeriesElement {
    // gap between the circle and a label outside it
    private static final float labelGap = 5.0f;
    // largest angle of one straight piece of the arc
    private static final float arcStep = 3.0f;

    private float value;
    private Color borderColor;
    private float borderWidth;
    private PieSeries series;
    private PlotArea plotArea;
    private float middleAngle;
    private float externalSize;
    private float internalSize;

    /**
     * Initializes a slice.
     *
     * @param value float value of the slice.
     * @param name  String name of the slice, shown in the legend.
     */
    public PieSeriesElement(float value, String name) {
        super(name, null, null);
        this.value = value;
    }

    /**
     * Gets the value of the slice.
     */
    public float getValue() {
        return this.value;
    }

    /**
     * Gets the border color of the slice.
     */
    public Color getBorderColor() {
        return this.borderColor;
    }

    /**
     * Sets the border color of the slice.
     */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Gets the border width of the slice.
     */
    public float getBorderWidth() {
        return this.borderWidth;
    }

    /**
     * Sets the border width of the slice.
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Gets the plot area the slice is drawn in.
     */
    public PlotArea getPlotArea() {
        return this.plotArea;
    }

    void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
    }

    /**
     * Assigns the series of the slice.
     */
    void setSeries(PieSeries series) {
        this.series = series;
    }

    /**
     * Assigns the name of the slice.
     */
    void assignName(String name) {
        setName(name);
    }

    /**
     * Gets the angle the slice spans.
     */
    private float getSweep() {
        float total = this.series.getElements().getTotalValue();
        return total == 0 ? 0 : Math.abs(this.value) / total * 360;
    }

    /**
     * Draws the slice from the given angle on.
     *
     * @return float the angle where the next slice starts.
     */
    float drawSlice(PageWriter writer, float startAngle) {
        float sweep = getSweep();
        float centerX = this.series.getXOffset();
        float centerY = this.series.getYOffset();
        float radius = this.series.getRadius();
        this.middleAngle = startAngle + sweep / 2;
        writer.setGraphicsMode();
        writer.setFillColor(getColor());
        writer.write_m_(centerX, centerY);
        int steps = (int) Math.ceil(sweep / arcStep);
        for (int i = 0; i <= steps; i++) {
            double angle = Math.toRadians(startAngle + (steps == 0 ? 0 : sweep * i / steps));
            writer.write_l_(centerX + radius * (float) Math.cos(angle), centerY + radius * (float) Math.sin(angle));
        }
        if (this.borderWidth > 0 && this.borderColor != null) {
            writer.setStrokeColor(this.borderColor);
            writer.setLineWidth(this.borderWidth);
            writer.write_b_();
        } else {
            writer.write_f();
        }
        return startAngle + sweep;
    }

    /**
     * Builds the text of the data label, or null when the series shows none.
     */
    private String getLabelText() {
        ScalarDataLabel label = this.series.getDataLabel();
        if (label == null) {
            return null;
        }
        StringBuffer text = new StringBuffer();
        if (label.getShowLabel() && getName() != null) {
            text.append(getName());
        }
        if (label.getShowValue()) {
            text.append(text.length() > 0 ? " " : "").append(new DecimalFormat(this.series.getValueFormat()).format(this.value));
        }
        if (label.getShowPercentage()) {
            float total = this.series.getElements().getTotalValue();
            float percentage = total == 0 ? 0 : Math.abs(this.value) * 100 / total;
            String format = this.series.getPercentageFormat();
            text.append(text.length() > 0 ? " " : "").append(new DecimalFormat(format).format(
                    format.indexOf('%') >= 0 ? percentage / 100 : percentage));
        }
        return text.length() > 0 ? text.toString() : null;
    }

    private Font getLabelFont() {
        return this.series.getPlotArea().getChart().getFont();
    }

    private float getLabelFontSize() {
        return this.series.getPlotArea().getChart().getFontSize();
    }

    /**
     * Measures how far the data label placed outside the circle reaches out of the area of the series.
     *
     * @return float the angle where the next slice starts.
     */
    float measureExternalLabel(float startAngle) {
        this.middleAngle = startAngle + getSweep() / 2;
        this.externalSize = 0;
        String text = getLabelText();
        if (text != null && this.series.getDataLabelPosition().getValue() == ScalarDataLabelPosition.OUTSIDE.getValue()) {
            float[] box = getLabelBox(text);
            this.externalSize = Math.max(Math.max(this.series.getX() - box[0], box[0] + box[2] - this.series.getX()
                    - this.series.getWidth()), Math.max(this.series.getY() - box[1], box[1] + box[3]
                    - this.series.getY() - this.series.getHeight()));
            this.externalSize = Math.max(0, this.externalSize);
        }
        return startAngle + getSweep();
    }

    /**
     * Gets how far the data label reaches outside the circle.
     */
    float getExternalSize() {
        return this.externalSize;
    }

    /**
     * Measures how far the data label placed inside the circle sticks out of it.
     *
     * @return float the angle where the next slice starts.
     */
    float measureInternalLabel(float startAngle) {
        this.middleAngle = startAngle + getSweep() / 2;
        this.internalSize = 0;
        String text = getLabelText();
        if (text != null && this.series.getDataLabelPosition().getValue() == ScalarDataLabelPosition.INSIDE.getValue()) {
            float width = getLabelFont().getTextWidth(text.toCharArray(), getLabelFontSize());
            float height = getLabelFontSize();
            float reach = this.series.getRadius() * 2 / 3
                    + (float) Math.sqrt(width * width + height * height) / 2;
            this.internalSize = Math.max(0, reach - this.series.getRadius());
        }
        return startAngle + getSweep();
    }

    /**
     * Gets how far the data label placed inside the circle sticks out of it.
     */
    float getInternalSize() {
        return this.internalSize;
    }

    /**
     * Gets the box (x, y, width, height) of the data label: outside the circle at the middle of
     * the slice, or inside it at two thirds of the radius.
     */
    private float[] getLabelBox(String text) {
        float fontSize = getLabelFontSize();
        float width = getLabelFont().getTextWidth(text.toCharArray(), fontSize) + 1;
        double angle = Math.toRadians(this.middleAngle);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float radius = this.series.getRadius();
        if (this.series.getDataLabelPosition().getValue() == ScalarDataLabelPosition.INSIDE.getValue()) {
            return new float[] {this.series.getXOffset() + radius * 2 / 3 * cos - width / 2,
                    this.series.getYOffset() + radius * 2 / 3 * sin - fontSize / 2, width, fontSize};
        }
        return new float[] {this.series.getXOffset() + (radius + labelGap) * cos - width / 2 + width / 2 * cos,
                this.series.getYOffset() + (radius + labelGap) * sin - fontSize / 2 + fontSize / 2 * sin, width, fontSize};
    }

    /**
     * Draws the data label of the slice.
     */
    void drawLabel(PageWriter writer) {
        String text = getLabelText();
        if (text == null) {
            return;
        }
        Color color = this.series.getPlotArea().getChart().getTextColor();
        float[] box = getLabelBox(text);
        getLabelFont().getTextLines(text.toCharArray(), box[2], box[3]).draw(writer, box[0], box[1], TextAlign.CENTER,
                color, false, false);
    }
}
