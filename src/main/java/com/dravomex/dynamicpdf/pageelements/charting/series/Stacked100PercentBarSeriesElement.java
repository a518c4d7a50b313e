/*
 * Draws one layer of a 100 percent stacked horizontal bar chart and keeps each bar's geometry so
 * its data label can be placed later. The caller passes every layer in stacking order and the
 * per-point totals to draw. For each point, draw turns the value into a percentage of totals[i],
 * offsets it by the percentages of earlier layers of the same sign, and queues one rectangle.
 * drawDataLabels reads the arrays that draw filled, so it must run after draw.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;

/**
 * A layer of a 100 percent stacked bar series: its bar at a point is its share of the
 * absolute total of all layers there.
 */
public class Stacked100PercentBarSeriesElement extends Stacked100PercentSeriesElement {
    private BarValueList values = new BarValueList();
    /**
     * Per-point rectangle geometry written by draw and read by drawDataLabels; an entry left at
     * zero marks a point that was not drawn.
     */
    private float[] barX = new float[0];
    private float[] barY = new float[0];
    private float[] barWidth = new float[0];
    private float[] percentages = new float[0];
    private float barHeight;

    Stacked100PercentBarSeriesElement(String name, Color color, Legend legend) {
        super(name, color, legend);
    }

    /**
     * Gets the values of the element.
     */
    public BarValueList getValues() {
        return values;
    }

    /**
     * Gets the values of the element.
     */
    public BarValueList getBarValues() {
        return values;
    }

    @Override
    int pointCount() {
        return values.size();
    }

    void draw(PageWriter writer, Stacked100PercentBarSeriesElement[] elements, int index, int width, int space,
              float[] totals) {
        float[] points = values.getBarValues();
        // A positive width fixes the bar thickness; otherwise it is the y-axis interval minus the
        // gap, e.g. interval 30 and space 6 give 24.
        barHeight = width > 0 ? width : getLinkedYAxis().getIntervalLength() - space;
        barX = new float[points.length];
        barY = new float[points.length];
        barWidth = new float[points.length];
        percentages = new float[points.length];
        writer.setGraphicsMode();
        writer.setFillColor(getColor());
        for (int i = 0; i < points.length && i < totals.length; i++) {
            // A zero total would divide by zero, so the point is skipped and its width stays 0,
            // which also suppresses its label.
            if (totals[i] == 0) {
                continue;
            }
            float base = 0.0f;
            // Only earlier layers whose value at point i has the same sign add to the base, so
            // negative bars grow leftwards and positive ones rightwards; e.g. total 10, earlier
            // values 3 and -2, own value 5 give base 30 and a bar from 30 to 80 percent.
            for (int j = 0; j < index; j++) {
                float[] before = elements[j].getValues().getBarValues();
                if (i < before.length && (before[i] < 0) == (points[i] < 0)) {
                    base += before[i] / totals[i] * 100;
                }
            }
            percentages[i] = points[i] / totals[i] * 100;
            float start = getLinkedXAxis().getXPosition(base);
            float end = getLinkedXAxis().getXPosition(base + percentages[i]);
            // For a negative value end lies left of start, hence min and abs.
            barX[i] = Math.min(start, end);
            // Category i is centred on axis position i + 1.
            barY[i] = getLinkedYAxis().getYPosition(i + 1) - barHeight / 2;
            barWidth[i] = Math.abs(end - start);
            writer.write_re(barX[i], barY[i], barWidth[i], barHeight);
        }
        // A single fill paints every rectangle queued in the loop in the colour set above.
        writer.write_f();
    }

    void drawDataLabels(PageWriter writer) {
        float[] points = values.getBarValues();
        for (int i = 0; i < barX.length && i < points.length; i++) {
            if (barWidth[i] > 0) {
                drawDataLabel(writer, points[i], percentages[i], getPercentageFormat(), barX[i] + barWidth[i] / 2,
                        barY[i] + barHeight / 2);
            }
        }
    }
}
