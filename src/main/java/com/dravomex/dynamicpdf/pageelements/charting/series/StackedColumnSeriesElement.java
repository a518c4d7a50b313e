/*
 * Draws one layer of a stacked column chart. At each point its column rests on the earlier
 * same-sign layers and sits in its slot among columnCount side-by-side stacks. draw stores each
 * column's rectangle, and drawSecondPass centres a value label on it afterwards, so drawSecondPass
 * must run after draw.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

/**
 * A layer of a stacked column series: at each point its column sits on the columns of the
 * earlier layers with values of the same sign.
 */
public class StackedColumnSeriesElement extends StackedSeriesElementBase {
    private ColumnValueList values = new ColumnValueList();
    private float[] columnX = new float[0];
    private float[] columnY = new float[0];
    private float[] columnHeight = new float[0];
    private float columnWidth;

    StackedColumnSeriesElement(String name, Color color, Legend legend) {
        super(name, color, legend);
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

    void draw(PageWriter writer, StackedColumnSeriesElement[] elements, int index, int columnIndex, int columnCount) {
        float[] points = values.getColumnValues();
        // The stacks share 80 percent of the x interval; e.g. interval 50 and 2 columns give a
        // group of 40 and a width of 20.
        float groupWidth = getLinkedXAxis().getIntervalLength() * 0.8f;
        columnWidth = groupWidth / Math.max(columnCount, 1);
        columnX = new float[points.length];
        columnY = new float[points.length];
        columnHeight = new float[points.length];
        writer.setGraphicsMode();
        writer.setFillColor(getColor());
        for (int i = 0; i < points.length; i++) {
            float base = 0.0f;
            // Only earlier layers with the same sign at point i raise the base, so negative values
            // stack downwards from 0.
            for (int j = 0; j < index; j++) {
                float[] below = elements[j].getColumnValues().getColumnValues();
                if (i < below.length && (below[i] < 0) == (points[i] < 0)) {
                    base += below[i];
                }
            }
            float bottom = getLinkedYAxis().getYPosition(base);
            float top = getLinkedYAxis().getYPosition(base + points[i]);
            // The group is centred on position i + 1; e.g. centre 200, group 40, width 20 put
            // index 0 at 180 and index 1 at 200.
            columnX[i] = getLinkedXAxis().getXPosition(i + 1) - groupWidth / 2 + columnWidth * columnIndex;
            columnY[i] = Math.min(bottom, top);
            columnHeight[i] = Math.abs(bottom - top);
            writer.write_re(columnX[i], columnY[i], columnWidth, columnHeight[i]);
        }
        writer.write_f();
    }

    void drawSecondPass(PageWriter writer) {
        float[] points = values.getColumnValues();
        for (int i = 0; i < columnX.length && i < points.length; i++) {
            // The label is centred in the column and shows only the value.
            drawDataLabel(writer, points[i], 0.0f, null, columnX[i] + columnWidth / 2, columnY[i] + columnHeight[i] / 2);
        }
    }
}
