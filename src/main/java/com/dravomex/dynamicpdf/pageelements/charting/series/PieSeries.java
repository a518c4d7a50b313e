package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;

/**
 * Represents series values that are plotted against two axes on a rectangular
 * chart and which are plotted as a pie chart.
 *
 */
public class PieSeries extends SeriesBase {

    private static String[] defaultFormats = {decrypt(prepareChars("")),
            decrypt(prepareChars(
                    ""))};
    private float x = -1f;
    private float y = -1f;
    private float height = -1f;
    private float width = -1f;
    private float xOffset = -1f;
    private float yOffset = -1f;
    private PieSeriesElementList elements;
    private boolean radiusSet;
    private float radius = -1f;
    private Color borderColor;
    private float borderWidth;
    private SeriesLabel label;
    private ScalarDataLabel dataLabel;
    private ScalarDataLabelPosition dataLabelPosition =
            ScalarDataLabelPosition.OUTSIDE;
    private String valueFormat = defaultFormats[0];
    private String percentageFormat = defaultFormats[1];
    private float startAngle = 0.0f;
    private int elementIndex;

    /**
     * Initializes a pie series.
     *
     */
    public PieSeries() {
        this(null, 0.0f, null, null);
    }

    /**
     * Initializes a pie series.
     *
     * @param borderWidth float (optional) value of the border width, 0 by
     *                    default.
     * @param borderColor Color (optional) value of the border color.
     */
    public PieSeries(final float borderWidth, final Color borderColor) {
        this(null, borderWidth, borderColor, null);
    }

    /**
     * Initializes a pie series.
     *
     * @param borderWidth float (optional) value of the border width, 0 by
     *                    default.
     * @param borderColor Color (optional) value of the border color.
     * @param pls         Legend (optional) value of the pls of the series
     */
    public PieSeries(final float borderWidth,
                     final Color borderColor,
                     final Legend pls) {
        this(null, borderWidth, borderColor, pls);
    }

    /**
     * Initializes a pie series.
     *
     * @param pls Legend value of the pls of the series.
     */
    public PieSeries(final Legend pls) {
        this(null, 0.0f, null, pls);
    }

    /**
     * Initializes a pie series.
     *
     * @param label SeriesLabel (optional) value of the text to display under
     *              the series.
     */
    public PieSeries(final SeriesLabel label) {
        this(label, 0.0f, null, null);
    }

    /**
     * Initializes a pie series.
     *
     * @param label       SeriesLabel (optional) value of the text to display
     *                    under the series.
     * @param borderWidth float (optional) value of the border width, 0 by
     *                    default.
     * @param borderColor Color (optional) value of the border color.
     * @param pls         Legend value of the pls of the series.
     */
    public PieSeries(final SeriesLabel label,
                     final float borderWidth,
                     final Color borderColor,
                     final Legend pls) {
        this.label = label;
        super.setDrawBehindAxis(true);
        if (pls != null) {
            super.setLegend(pls);
        }
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        elements = new PieSeriesElementList(this);
    }

    private static String decrypt(char[] str) {
        int l = str.length;
        for (int i = 0; l > i; i++) {
            int c = str[i] ^ ((i % 5 == 0) ? 70 : ((i % 5 == 1) ? 101 : ((i
                    % 5 == 2) ? 54 : ((i % 5 == 3) ? 19 : 53))));
            str[i] = (char) c;
        }
        return new String(str).intern();
    }

    private static char[] prepareChars(String str) {
        char[] charr = str.toCharArray();
        if (charr.length == 1) {
            charr[0] = (char) (charr[0] ^ (53));
        }
        return charr;
    }

    void setRadiusValue(float radius) {
        this.radius = radius;
    }

    /**
     * Assigns the elementIndex property.
     *
     * @param index int elementIndex.
     */

    void setElementIndex(final int index) {
        elementIndex = index;
    }

    /**
     * Draws the slices of this series.
     *
     * @param writer PageWriter to which output is written.
     */
    @Override
    public void writeContent(final PageWriter writer) {
        elements.drawSlices(writer);
    }

    boolean isRadiusSet() {
        return radiusSet;
    }

    void layoutElements() {
        boolean alternate = XYSeries.alternateFlow;
        float sliceCount = getPlotArea().getSeries().getPieSeriesCount();
        if ((x == -1f) || (y == -1f) || (width == -1f) || (height
                == -1f)) {
            computeSliceSize(sliceCount);
            float x = 0;
            float y = 0;
            if (alternate) {
                x = width * 1;
                y = height * (elementIndex % (int) Math.ceil(sliceCount
                        / 2));
            } else if (sliceCount == 2) {
                if (getPlotArea().getWidth()
                        >= getPlotArea().getHeight()) {
                    x = width * elementIndex;
                } else {
                    y = height * elementIndex;
                }
            } else {
                if (getPlotArea().getWidth()
                        >= getPlotArea().getHeight()) {
                    if (elementIndex < (sliceCount / 2)) {
                        x = width * elementIndex;
                    } else {
                        x = width
                                * (elementIndex % (int) Math.ceil(sliceCount
                                / 2));
                        y = height * 1;
                    }
                } else {
                    if (elementIndex < (sliceCount / 2)) {
                        y = height * elementIndex;
                    } else {
                        x = width * 1;
                        y = height * (elementIndex % (int) Math.ceil(sliceCount
                                / 2));
                    }
                }
            }

            this.x = getPlotArea().getX() + x;
            this.y = getPlotArea().getY() + y;
        }
        // if an x or y offset is set and no radius is, fit the radius to
        // the bounding box
        if (((xOffset
                != -1f)
                || (yOffset
                != -1f)) && (radius == -1f)) {
            // determine hieght or width based on the smaller of the two
            if ((height / 2) < (width / 2)) {
                setRadius((height / 2) - 5);
                if (alternate) {
                    setRadius((width / 2) - 5);
                }
            } else {
                setRadius((width / 2) - 5);
            }
        }
        if (xOffset == -1f) {
            xOffset = this.x + (width / 2);
        }
        if (yOffset == -1f) {
            yOffset = this.y + (height / 2);
        }
        if (label != null) {
            if (label.getText() != null) {
                label.applyChartDefaults(getPlotArea().getChart());
            }
        }
        if (this.radius == -1f) {
            float temp = height;
            if (label != null) {
                if (label.getText() != null) {
                    height = height - label.measureHeight(width);
                }
            }
            // determine hieght or width based on the smaller of the two
            if ((height / 2) < (width / 2)) {
                this.radius = (height / 2) - 5;
                if (alternate) {
                    this.radius = (width / 2) - 5;
                }
            } else {
                this.radius = (width / 2) - 5;
            }
            elements.arrangeExternal();
            elements.arrangeExternal();
            height = temp;
        }
    }

    private void computeSliceSize(float sliceCount) {
        boolean alternate = XYSeries.alternateFlow;
        float sliceWidth = 0.5f;
        float sliceHeight = 1;
        if ((sliceCount == 1) && !alternate) {
            sliceWidth = 1;
        } else if ((sliceCount == 2) && !alternate) {
            if (getPlotArea().getWidth()
                    >= getPlotArea().getHeight()) {
                sliceWidth = 1 / sliceCount;
            } else {
                sliceWidth = 1;
                sliceHeight = 1 / sliceCount;
            }
        } else if ((getPlotArea().getWidth()
                >= getPlotArea().getHeight()) && !alternate) {
            if ((sliceCount % 2) == 0) {
                sliceWidth = 1 / (sliceCount / 2);
            } else {
                sliceWidth = 1.0f / (((int) sliceCount / 2) + 1);
            }
            sliceHeight = 0.5f;
        } else {
            if ((sliceCount % 2) == 0) {
                sliceHeight = 1 / (sliceCount / 2);
                if (alternate) {
                    sliceHeight = 1.0f
                            / (((int) sliceCount / 2) + 1);
                }
            } else {
                sliceHeight = 1.0f / (((int) sliceCount / 2) + 1);
            }
        }
        width = getPlotArea().getWidth() * sliceWidth;
        height = getPlotArea().getHeight() * sliceHeight;
    }

    /**
     * Draws the elements of this series and its label.
     *
     * @param writer PageWriter to which output is written.
     */
    @Override
    public void drawValues(final PageWriter writer) {
        elements.drawElements(writer);
        if (label != null) {
            if (label.getText() != null) {
                label.draw(writer, x, y, width, height);
            }
        }
    }

    /**
     * Gets the border color of this element.
     *
     * @return Color that represents the border color
     */

    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Gets the border width.
     *
     * @return float the value of the border width (in points) for data elements
     * on this series
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Gets the properties for a data label on this series.
     *
     * @return ScalarDataLabel with the properties for a data label on this series
     */

    public ScalarDataLabel getDataLabel() {
        return dataLabel;
    }

    /**
     * Gets the position of the data label.
     *
     * @return ScalarDataLabelPosition with the value of the data label position
     */
    public ScalarDataLabelPosition getDataLabelPosition() {
        return dataLabelPosition;
    }

    /**
     * Gets the elements to be displayed within a series.
     *
     * @return PieSeriesElementList with the elements to be displayed within a series
     */

    public PieSeriesElementList getElements() {
        return elements;
    }

    /**
     * Gets the height of the pie chart.
     *
     * @return float with the height of the pie chart
     */
    public float getHeight() {
        return height;
    }

    /**
     * Gets the series label.
     *
     * @return SeriesLabel displayed under the series
     */

    public SeriesLabel getLabel() {
        return label;
    }

    /**
     * Gets the string that contains the text that will display as the label for
     * the percentage of values equal to the total for a pie series.
     *
     * @return String with the text that will appear on the pie series
     */
    public String getPercentageFormat() {
        return percentageFormat;
    }

    /**
     * Gets the radius of the rendered pie chart.
     *
     * @return float that represents the radius of the rendered pie chart
     */

    public float getRadius() {
        return radius;
    }

    /**
     * Gets the starting angle used to draw the pie chart.
     *
     * @return float with the starting angle used to draw the pie chart
     */
    public float getStartAngle() {
        return startAngle;
    }

    /**
     * Gets the format string for data labels.
     *
     * @return String with the format string for data labels
     */
    public String getValueFormat() {
        return valueFormat;
    }

    /**
     * Gets the width of the pie chart.
     *
     * @return float width of the pie chart
     */
    public float getWidth() {
        return width;
    }

    /**
     * Gets the x value, in points, of the bounding box.
     *
     * @return float that denotes the x value, in points
     */
    public float getX() {
        return x;
    }

    /**
     * Get the X offset in points. This is the x offset to the center (radius)
     * of
     * the pie chart.
     *
     * @return float that denotes the X offset (in points)
     */
    public float getXOffset() {
        return xOffset;
    }

    /**
     * Gets the y value, in points, of the bounding box.
     *
     * @return float that denotes the y value, in points
     */
    public float getY() {
        return y;
    }

    /**
     * Gets the Y offset in points. This is the y offset to the center (radius)
     * of
     * the pie chart.
     *
     * @return float that denotes the Y offset (in points)
     */
    public float getYOffset() {
        return yOffset;
    }

    /**
     * Set the dimensions of the pie chart.
     *
     * @param x      float value of the x-coordinate of the top left
     *               corner of the pie chart
     * @param y      float value of the y-coordinate of the top left
     *               corner of the pie chart
     * @param width  float value of the width of the pie chart
     * @param height float value of the height of the pie chart
     */
    public void setArea(final float x,
                        final float y,
                        final float width,
                        final float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the border color of this element.
     *
     * @param borderColor Color the border color of this element
     */
    public void setBorderColor(final Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Sets the border width.
     *
     * @param borderWidth float the value of the border width (in points)
     */
    public void setBorderWidth(final float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Sets the properties for a data label on this series.
     *
     * @param datalabel ScalarDataLabel value of properties for data label
     */
    public void setDataLabel(final ScalarDataLabel datalabel) {
        dataLabel = datalabel;
    }

    /**
     * Sets the position of the data label.
     *
     * @param position ScalarDataLabelPosition position of data label
     */
    public void setDataLabelPosition(final ScalarDataLabelPosition position) {
        dataLabelPosition = position;
    }

    /**
     * Sets the series label.
     *
     * @param label SeriesLabel value of the label text displayed under the
     *              series
     */
    public void setLabel(final SeriesLabel label) {
        this.label = label;
    }

    /**
     * Sets the string that contains the text that will display as the label for
     * the percentage of values equal to the total for a pie series.
     *
     * @param percentageFormat String representation of the text that will appear
     *                         on the pie series as the percentage label
     */
    public void setPercentageFormat(final String percentageFormat) {
        this.percentageFormat = percentageFormat;
    }

    /**
     * Sets the radius of the rendered pie chart.
     *
     * @param radius float that represents the radius of the rendered pie chart
     */
    public void setRadius(final float radius) {
        this.radius = radius;
        radiusSet = true;
    }

    /**
     * Sets the starting angle used to draw the pie chart.
     *
     * @param startAngle float value of the starting angle
     */
    public void setStartAngle(final float startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Sets the format string for data labels.
     *
     * @param format String value of the numeric format to apply to the value
     *               displayed in the data label
     */
    public void setValueFormat(final String format) {
        valueFormat = format;
    }

    /**
     * Sets the X offset in points. This is the x offset to the center (radius)
     * of the pie chart.
     *
     * @param xOffset float the value used as the X offset (in points)
     */
    public void setXOffset(final float xOffset) {
        this.xOffset = xOffset;
    }

    /**
     * Sets the Y offset in points. This is the y offset to the center (radius)
     * of the pie chart.
     *
     * @param yOffset float the value used as the Y offset (in points)
     */
    public void setYOffset(final float yOffset) {
        this.yOffset = yOffset;
    }

}
