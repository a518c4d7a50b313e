package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;

import java.text.DecimalFormat;

/**
 * The values of a bar series (or of a stacked bar element), one bar per point.
 */
public class BarValueList extends ValueList {
    private BarSeries series;
    private float[] barX;
    private float[] barY;
    private float[] barWidth;
    private float[] barHeight;

    /**
     * Initializes the values of a stacked bar element.
     */
    public BarValueList() {
    }

    /**
     * Initializes the values of a bar series.
     *
     * @param series BarSeries the values belong to.
     */
    public BarValueList(BarSeries series) {
        this.series = series;
    }

    /**
     * Puts the points in position order (the order the values were added in) and brings them up to date.
     */
    public void sort() {
        calculate();
    }

    /**
     * Brings the points up to date with the values.
     */
    public void refresh() {
        sort();
    }

    /**
     * Gets the number of bars.
     */
    public int getBarCount() {
        return points.length;
    }

    /**
     * Gets the points (values as of the last sort).
     */
    public float[] getBarValues() {
        return points;
    }

    /**
     * Draws one bar per point in the slot of the point, beside the bars of the other series.
     *
     * @param writer      PageWriter to which output is written.
     * @param seriesIndex int index of the series among the bar series of the plot area.
     * @param seriesCount int number of bar series of the plot area.
     */
    public void drawBars(PageWriter writer, int seriesIndex, int seriesCount) {
        XAxis xAxis = series.getLinkedXAxis();
        YAxis yAxis = series.getLinkedYAxis();
        float groupHeight = yAxis.getIntervalLength() * 0.8f;
        float height = groupHeight / Math.max(seriesCount, 1);
        float base = xAxis.getXPosition(Math.max(xAxis.getMinimum(), Math.min(0.0f, xAxis.getMaximum())));
        barX = new float[points.length];
        barY = new float[points.length];
        barWidth = new float[points.length];
        barHeight = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            float end = xAxis.getXPosition(points[i]);
            barX[i] = Math.min(base, end);
            barY[i] = yAxis.getYPosition(i + 1) - groupHeight / 2 + height * seriesIndex;
            barWidth[i] = Math.abs(end - base);
            barHeight[i] = height;
            writer.setGraphicsMode();
            writer.setFillColor(series.getColor());
            writer.write_re(barX[i], barY[i], barWidth[i], barHeight[i]);
            writer.write_f();
            if (series.getBorderColor() != null && series.getBorderWidth() > 0) {
                writer.setStrokeColor(series.getBorderColor());
                writer.setLineWidth(series.getBorderWidth());
                writer.write_re(barX[i], barY[i], barWidth[i], barHeight[i]);
                writer.write_S();
            }
        }
    }

    /**
     * Draws the value of each bar right of a positive bar and left of a negative one.
     *
     * @param writer PageWriter to which output is written.
     */
    public void drawDataLabels(PageWriter writer) {
        BarColumnValuePositionDataLabel label = series.getDataLabel();
        if (label == null || barX == null || !label.getShowValue()) {
            return;
        }
        Chart chart = series.getPlotArea().getChart();
        Font font = chart.getFont();
        float fontSize = chart.getFontSize();
        Color color = chart.getTextColor();
        DecimalFormat format = new DecimalFormat(series.getValueFormat());
        for (int i = 0; i < barX.length; i++) {
            char[] text = format.format(points[i]).toCharArray();
            float textWidth = font.getTextWidth(text, fontSize) + 1;
            float x = points[i] < 0 ? barX[i] - textWidth - 1 : barX[i] + barWidth[i] + 1;
            font.getTextLines(text, textWidth, fontSize).draw(writer, x, barY[i] + (barHeight[i] - fontSize) / 2,
                    TextAlign.CENTER, color, false, false);
        }
    }
}
