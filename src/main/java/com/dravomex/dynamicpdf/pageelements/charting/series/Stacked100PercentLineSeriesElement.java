/*
 * Draws one layer of a 100 percent stacked line chart. drawLine prepares the values and computes,
 * for each point, the running sum of this layer and the earlier layers as a percentage of
 * totals[i]. It stores that as the point's page position and strokes one polyline through the
 * points. drawLabels uses those positions and the stored percentages, so it must follow drawLine.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

import java.util.ArrayList;

/**
 * A layer of a 100 percent stacked line series: its line runs through the running sums of the
 * earlier layers and its own, as a percentage of the absolute total at each point.
 */
public class Stacked100PercentLineSeriesElement extends Stacked100PercentSeriesElement {
    private LineValueList values = new LineValueList();
    private float[] percentages = new float[0];

    Stacked100PercentLineSeriesElement(String name, Color color, Legend legend) {
        super(name, color, legend);
    }

    /**
     * Gets the values of the element.
     */
    public LineValueList getValues() {
        return values;
    }

    @Override
    int pointCount() {
        return values.size();
    }

    void drawLine(PageWriter writer, float[] totals, int index, ArrayList elements) {
        values.prepare();
        // The array is sized to the prepared point count; when that count is zero, nothing is
        // stroked and drawLabels draws nothing.
        percentages = new float[values.getPointCount()];
        if (percentages.length == 0) {
            return;
        }
        writer.setGraphicsMode();
        writer.setStrokeColor(getColor());
        writer.setLineWidth(1.0f);
        for (int i = 0; i < percentages.length; i++) {
            float sum = 0.0f;
            // j includes index, so this layer's own value is in the sum; e.g. earlier 20, own 30
            // and total 100 place the point at 50 percent, while its own percentage is 30.
            for (int j = 0; j <= index; j++) {
                sum += ((Stacked100PercentLineSeriesElement) elements.get(j)).getValues().getValue(i);
            }
            // Points past the end of totals, or with a zero total, are plotted at 0 percent.
            float total = i < totals.length ? totals[i] : 0.0f;
            percentages[i] = total != 0 ? values.getValue(i) / total * 100 : 0.0f;
            values.setPoint(i, getLinkedXAxis().getXPosition(i + 1),
                    getLinkedYAxis().getYPosition(total != 0 ? sum / total * 100 : 0.0f));
            // The first point starts the path and each later one extends it.
            if (i == 0) {
                writer.write_m_(values.getX(i), values.getY(i));
            } else {
                writer.write_l_(values.getX(i), values.getY(i));
            }
        }
        writer.write_S();
    }

    void drawLabels(PageWriter writer, float[] totals) {
        for (int i = 0; i < percentages.length; i++) {
            // Each label is offset 8 units in y from its point.
            drawDataLabel(writer, values.getValue(i), percentages[i], getPercentageFormat(), values.getX(i),
                    values.getY(i) - 8);
        }
    }
}
