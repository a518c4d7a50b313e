package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;

import java.util.ArrayList;

/**
 * Base class of the label lists of the axes: the labels and their common font, size and color.
 */
public class AxisLabelList {
    private ArrayList items = new ArrayList();
    private Axis axis;
    private Font font;
    private float fontSize;
    private Color textColor;
    private float maxLabelWidth;
    private float maxLabelHeight;
    private float width;
    private boolean wrapText = false;
    private boolean visible = true;
    private boolean autoLabels = true;

    public AxisLabelList() {
    }

    public void setAxis(Axis axis) {
        this.axis = axis;
    }

    public ArrayList getItems() {
        return this.items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public AxisLabel getLabel(int index) {
        return (AxisLabel) this.items.get(index);
    }

    public int size() {
        return this.items.size();
    }

    public Font getFont() {
        return this.font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public Color getTextColor() {
        return this.textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    /**
     * Gets the largest width a label may take; 0 means no limit.
     */
    public float getMaxLabelWidth() {
        return this.maxLabelWidth;
    }

    public void setMaxLabelWidth(float maxLabelWidth) {
        this.maxLabelWidth = maxLabelWidth;
    }

    /**
     * Gets the largest height a label may take; 0 means no limit.
     */
    public float getMaxLabelHeight() {
        return this.maxLabelHeight;
    }

    public void setMaxLabelHeight(float maxLabelHeight) {
        this.maxLabelHeight = maxLabelHeight;
    }

    /**
     * Gets the width of the labels when their text is wrapped.
     */
    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public boolean getWrapText() {
        return this.wrapText;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Gets whether the axis generates its labels from its range.
     */
    public boolean getAutoLabels() {
        return this.autoLabels;
    }

    public void setAutoLabels(boolean autoLabels) {
        this.autoLabels = autoLabels;
    }

    /**
     * Measures all labels, giving them the font, size and color of the list where they have none.
     */
    void prepareLabels() {
        for (int i = 0; i < this.items.size(); i++) {
            AxisLabel label = getLabel(i);
            if (label.getFont() == null) {
                label.setFont(this.font);
            }
            if (label.getFontSize() <= 0) {
                label.setFontSize(this.fontSize);
            }
            if (label.getTextColor() == null) {
                label.setTextColor(this.textColor);
            }
            label.setMaxWidth(this.wrapText ? this.width : this.maxLabelWidth);
            label.prepare();
        }
    }

    /**
     * Gets the width of the widest label (after measuring).
     */
    public float getMaxWidth() {
        float max = 0;
        for (int i = 0; i < this.items.size(); i++) {
            if (getLabel(i).getTextWidth() > max) {
                max = getLabel(i).getTextWidth();
            }
        }
        return max;
    }

    /**
     * Gets the height of the highest label (after measuring), limited by the maximum label height.
     */
    public float getMaxHeight() {
        float max = 0;
        for (int i = 0; i < this.items.size(); i++) {
            if (getLabel(i).getTextHeight() > max) {
                max = getLabel(i).getTextHeight();
            }
        }
        if (this.maxLabelHeight > 0 && max > this.maxLabelHeight) {
            max = this.maxLabelHeight;
        }
        return max;
    }
}
