package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * The properties of the data labels drawn for the values of a series.
 */
public class ScalarDataLabel {
    private boolean showValue;
    private boolean showLabel;
    private boolean showPercentage;
    private Font font;
    private float fontSize;
    private Color color;

    /**
     * Creates the data label properties.
     * @param showValue Whether the value is shown.
     * @param showLabel Whether the name of the series or element is shown.
     * @param showPercentage Whether the percentage is shown.
     */
    public ScalarDataLabel(boolean showValue, boolean showLabel, boolean showPercentage) {
        this.showValue = showValue;
        this.showLabel = showLabel;
        this.showPercentage = showPercentage;
    }

    public boolean getShowValue() {
        return this.showValue;
    }

    public void setShowValue(boolean showValue) {
        this.showValue = showValue;
    }

    public boolean getShowLabel() {
        return this.showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public boolean getShowPercentage() {
        return this.showPercentage;
    }

    public void setShowPercentage(boolean showPercentage) {
        this.showPercentage = showPercentage;
    }

    /**
     * Gets the font of the data labels; null means the font of the chart.
     */
    public Font getFont() {
        return this.font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Gets the font size of the data labels; 0 means the font size of the chart.
     */
    public float getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Gets the text color of the data labels; null means the text color of the chart.
     */
    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
