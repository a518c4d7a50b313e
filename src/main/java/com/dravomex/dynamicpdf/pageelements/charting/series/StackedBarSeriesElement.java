/*
 * Draws one layer of a stacked horizontal bar chart. At each point its bar starts where the
 * earlier same-sign layers end, and it sits in its own slot among several stacked groups. drawBar
 * stores each bar's rectangle, and drawLabels centres a label on it, so drawLabels must run after
 * drawBar.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;

/**
 * A layer of a stacked bar series: at each point its bar continues the bars of the earlier
 * layers with values of the same sign.
 */
public class StackedBarSeriesElement extends StackedSeriesElementBase {
    private BarValueList values = new BarValueList();
    private float[] barX = new float[0];
    private float[] barY = new float[0];
    private float[] barWidth = new float[0];
    private float barHeight;

    StackedBarSeriesElement(String name, Color color, Legend legend) {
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

    void drawBar(PageWriter writer, StackedBarSeriesElement[] elements, int index, int barIndex, int width, int seriesCount) {
        float[] points = values.getBarValues();
        // By default 80 percent of the y interval is split among seriesCount groups, with counts
        // below 1 treated as 1; e.g. interval 30 and 2 groups give 12.
        barHeight = width > 0 ? width : getLinkedYAxis().getIntervalLength() * 0.8f / Math.max(seriesCount, 1);
        barX = new float[points.length];
        barY = new float[points.length];
        barWidth = new float[points.length];
        writer.setGraphicsMode();
        writer.setFillColor(getColor());
        for (int i = 0; i < points.length; i++) {
            float base = 0.0f;
            // The base sums raw values of earlier same-sign layers; e.g. earlier 3 and -2, own 5
            // give a bar from 3 to 8.
            for (int j = 0; j < index; j++) {
                float[] before = elements[j].getBarValues().getBarValues();
                if (i < before.length && (before[i] < 0) == (points[i] < 0)) {
                    base += before[i];
                }
            }
            float start = getLinkedXAxis().getXPosition(base);
            float end = getLinkedXAxis().getXPosition(base + points[i]);
            barX[i] = Math.min(start, end);
            // The groups span barHeight * seriesCount around the category centre, and barIndex
            // picks the slot; e.g. centre 100, height 12, 2 groups: index 0 covers 88 to 100,
            // index 1 covers 100 to 112.
            barY[i] = getLinkedYAxis().getYPosition(i + 1) - barHeight * Math.max(seriesCount, 1) / 2 + barHeight * barIndex;
            barWidth[i] = Math.abs(end - start);
            writer.write_re(barX[i], barY[i], barWidth[i], barHeight);
        }
        writer.write_f();
    }

    void drawLabels(PageWriter writer) {
        float[] points = values.getBarValues();
        for (int i = 0; i < barX.length && i < points.length; i++) {
            // The label has no percentage and no format, only the value.
            drawDataLabel(writer, points[i], 0.0f, null, barX[i] + barWidth[i] / 2, barY[i] + barHeight / 2);
        }
    }
}
