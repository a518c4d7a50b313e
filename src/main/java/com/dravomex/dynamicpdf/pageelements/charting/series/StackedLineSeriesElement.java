/*
 * Draws one layer of a stacked line chart. draw plots each point at the running sum of this
 * layer's value and the earlier layers' values, and strokes one polyline through the points.
 * drawSecondPass then labels each stored position with the value and its share of totals[i], so it
 * must follow draw.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

import java.util.ArrayList;

/**
 * A layer of a stacked line series: its line runs through the running sums of the values of
 * the earlier layers and its own.
 */
public class StackedLineSeriesElement extends StackedSeriesElementBase {
    private LineValueList values = new LineValueList();
    private float lineWidth = 1.0f;

    StackedLineSeriesElement(String name, Color color, Legend legend) {
        super(name, color, legend);
    }

    /**
     * Gets the values of the element.
     */
    public LineValueList getLineValues() {
        return values;
    }

    @Override
    int pointCount() {
        return values.size();
    }

    void draw(PageWriter writer, float[] totals, int index, ArrayList elements) {
        // An empty layer emits no path at all.
        if (values.size() == 0) {
            return;
        }
        writer.setGraphicsMode();
        writer.setStrokeColor(getColor());
        writer.setLineWidth(lineWidth);
        for (int i = 0; i < values.getPointCount(); i++) {
            float sum = 0.0f;
            for (int j = 0; j <= index; j++) {
                // The sum includes this layer's own value; e.g. earlier 5 and own 7 plot at 12.
                sum += ((StackedLineSeriesElement) elements.get(j)).getLineValues().getValue(i);
            }
            values.setPoint(i, getLinkedXAxis().getXPosition(i + 1), getLinkedYAxis().getYPosition(sum));
            if (i == 0) {
                writer.write_m_(values.getX(i), values.getY(i));
            } else {
                writer.write_l_(values.getX(i), values.getY(i));
            }
        }
        writer.write_S();
    }

    void drawSecondPass(PageWriter writer, float[] totals) {
        for (int i = 0; i < values.getPointCount(); i++) {
            // The share is |value| / totals[i] * 100, or 0 when the total is missing or zero; e.g.
            // -5 with total 20 gives 25.
            float percentage = i < totals.length && totals[i] != 0 ? Math.abs(values.getValue(i)) / totals[i] * 100 : 0.0f;
            drawDataLabel(writer, values.getValue(i), percentage, Stacked100PercentSeriesElement.defaultPercentageFormat,
                    values.getX(i), values.getY(i) - 8);
        }
    }
}
