/*
 * Draws one layer of a 100 percent stacked column chart and keeps each column's geometry for its
 * data label. The caller passes all layers in stacking order, this layer's index and the per-point
 * totals to draw. For each point, draw converts the value into a percentage of totals[i], sets it
 * on the percentages of earlier same-sign layers, and queues one rectangle. drawDataLabels uses
 * the stored arrays, so it must be called after draw.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

/**
 * A layer of a 100 percent stacked column series: its column at a point is its share of the
 * absolute total of all layers there.
 */
public class Stacked100PercentColumnSeriesElement extends Stacked100PercentSeriesElement {
    private ColumnValueList values = new ColumnValueList();
    private float[] columnX = new float[0];
    private float[] columnY = new float[0];
    private float[] columnHeight = new float[0];
    private float[] percentages = new float[0];
    private float columnWidth;

    Stacked100PercentColumnSeriesElement(String name, Color color, Legend legend) {
        super(name, color, legend);
    }

    /**
     * Gets the values of the element.
     */
    public ColumnValueList getValues() {
        return values;
    }

    /**
     * Gets the values of the element.
     */
    public ColumnValueList getColumnValues() {
        return values;
    }

    @Override
    int pointCount() {
        return values.size();
    }

    void draw(PageWriter writer, Stacked100PercentColumnSeriesElement[] elements, int index, int width, int space,
              float[] totals) {
        float[] points = values.getColumnValues();
        // A positive width fixes the column width; otherwise the x-axis interval minus the gap is
        // used, e.g. interval 40 and space 10 give 30.
        columnWidth = width > 0 ? width : getLinkedXAxis().getIntervalLength() - space;
        columnX = new float[points.length];
        columnY = new float[points.length];
        columnHeight = new float[points.length];
        percentages = new float[points.length];
        writer.setGraphicsMode();
        writer.setFillColor(getColor());
        for (int i = 0; i < points.length && i < totals.length; i++) {
            // Points with a zero total are skipped to avoid dividing by zero; their height stays
            // 0, so they get no label.
            if (totals[i] == 0) {
                continue;
            }
            float base = 0.0f;
            // Positive columns stack upwards and negative ones downwards: only earlier layers of
            // the same sign at point i count; e.g. total 20, earlier 4 and -6, own 10 give base 20
            // and a column from 20 to 70 percent.
            for (int j = 0; j < index; j++) {
                float[] below = elements[j].getValues().getColumnValues();
                if (i < below.length && (below[i] < 0) == (points[i] < 0)) {
                    base += below[i] / totals[i] * 100;
                }
            }
            percentages[i] = points[i] / totals[i] * 100;
            float bottom = getLinkedYAxis().getYPosition(base);
            float top = getLinkedYAxis().getYPosition(base + percentages[i]);
            // The column is centred on axis position i + 1 for category i.
            columnX[i] = getLinkedXAxis().getXPosition(i + 1) - columnWidth / 2;
            // top is below bottom for negative values, hence min and abs.
            columnY[i] = Math.min(bottom, top);
            columnHeight[i] = Math.abs(bottom - top);
            writer.write_re(columnX[i], columnY[i], columnWidth, columnHeight[i]);
        }
        // One fill for all rectangles queued above.
        writer.write_f();
    }

    void drawDataLabels(PageWriter writer) {
        float[] points = values.getColumnValues();
        for (int i = 0; i < columnX.length && i < points.length; i++) {
            // Skips points that draw left at zero height, including those with a zero total.
            if (columnHeight[i] > 0) {
                drawDataLabel(writer, points[i], percentages[i], getPercentageFormat(), columnX[i] + columnWidth / 2,
                        columnY[i] + columnHeight[i] / 2);
            }
        }
    }
}
