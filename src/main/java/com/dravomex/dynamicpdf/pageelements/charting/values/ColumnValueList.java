package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;

import java.text.DecimalFormat;

/**
 * The values of a column series (or of a stacked column element), one column per point.
 */
public class ColumnValueList extends ValueList {
    private ColumnSeries series;
    private float[] columnX;
    private float[] columnY;
    private float[] columnWidth;
    private float[] columnHeight;

    /**
     * Initializes the values of a stacked column element.
     */
    public ColumnValueList() {
    }

    /**
     * Initializes the values of a column series.
     *
     * @param series ColumnSeries the values belong to.
     */
    public ColumnValueList(ColumnSeries series) {
        this.series = series;
    }

    /**
     * Brings the points up to date with the values.
     */
    public void refresh() {
        calculate();
    }

    /**
     * Gets the number of points.
     */
    public int getPointCount() {
        return points.length;
    }

    /**
     * Gets the points (values as of the last calculation).
     */
    public float[] getColumnValues() {
        return points;
    }

    /**
     * Draws one column per point in the slot of the point, beside the columns of the other series.
     *
     * @param writer      PageWriter to which output is written.
     * @param seriesIndex int index of the series among the column series of the plot area.
     * @param seriesCount int number of column series of the plot area.
     */
    public void drawColumns(PageWriter writer, int seriesIndex, int seriesCount) {
        XAxis xAxis = series.getLinkedXAxis();
        YAxis yAxis = series.getLinkedYAxis();
        float groupWidth = xAxis.getIntervalLength() * 0.8f;
        float width = groupWidth / Math.max(seriesCount, 1);
        float base = yAxis.getYPosition(Math.max(yAxis.getMinimum(), Math.min(0.0f, yAxis.getMaximum())));
        columnX = new float[points.length];
        columnY = new float[points.length];
        columnWidth = new float[points.length];
        columnHeight = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            float top = yAxis.getYPosition(points[i]);
            columnX[i] = xAxis.getXPosition(i + 1) - groupWidth / 2 + width * seriesIndex;
            columnY[i] = Math.min(top, base);
            columnWidth[i] = width;
            columnHeight[i] = Math.abs(base - top);
            writer.setGraphicsMode();
            writer.setFillColor(series.getColor());
            writer.write_re(columnX[i], columnY[i], columnWidth[i], columnHeight[i]);
            writer.write_f();
            if (series.getBorderColor() != null && series.getBorderWidth() > 0) {
                writer.setStrokeColor(series.getBorderColor());
                writer.setLineWidth(series.getBorderWidth());
                writer.write_re(columnX[i], columnY[i], columnWidth[i], columnHeight[i]);
                writer.write_S();
            }
        }
    }

    /**
     * Draws the value of each column above a positive column and below a negative one.
     *
     * @param writer PageWriter to which output is written.
     */
    public void drawDataLabels(PageWriter writer) {
        BarColumnValuePositionDataLabel label = series.getDataLabel();
        if (label == null || columnX == null || !label.getShowValue()) {
            return;
        }
        Chart chart = series.getPlotArea().getChart();
        Font font = chart.getFont();
        float fontSize = chart.getFontSize();
        Color color = chart.getTextColor();
        DecimalFormat format = new DecimalFormat(series.getValueFormat());
        for (int i = 0; i < columnX.length; i++) {
            char[] text = format.format(points[i]).toCharArray();
            float textWidth = font.getTextWidth(text, fontSize) + 1;
            float y = points[i] < 0 ? columnY[i] + columnHeight[i] + 1 : columnY[i] - fontSize - 1;
            font.getTextLines(text, textWidth, fontSize).draw(writer, columnX[i] + (columnWidth[i] - textWidth) / 2, y,
                    TextAlign.CENTER, color, false, false);
        }
    }
}
