/*
 * Draws one layer of a stacked area chart. drawArea sets each point's page position to the running
 * sum of this layer's value and every earlier layer's value. It then fills between this outline
 * and the previous layer's outline, or with no lower outline for the first layer. drawLabels
 * relies on those positions.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

import java.util.ArrayList;

/**
 * A layer of a stacked area series: the area between the running sums up to the previous layer
 * and up to this one.
 */
public class StackedAreaSeriesElement extends StackedSeriesElementBase {
    private AreaValueList values = new AreaValueList(this);

    StackedAreaSeriesElement(String name, Color color, Legend legend) {
        super(name, color, legend);
    }

    /**
     * Gets the values of the element.
     */
    public AreaValueList getValues() {
        return values;
    }

    @Override
    int pointCount() {
        return values.size();
    }

    /**
     * elements must list the layers in stacking order with this layer at index; e.g. earlier value
     * 4 and own value 6 place the point at 10 on the y axis.
     */
    void drawArea(PageWriter writer, StackedAreaSeriesElement previous, float[] sums, int index, ArrayList elements) {
        values.prepare();
        int count = values.getCount();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            float sum = 0.0f;
            for (int j = 0; j <= index; j++) {
                sum += ((StackedAreaSeriesElement) elements.get(j)).getValues().getValue(i);
            }
            values.setPoint(i, getLinkedXAxis().getXPosition(i + 1), getLinkedYAxis().getYPosition(sum));
        }
        fillArea(writer, values, previous != null ? previous.getValues() : null);
    }

    void drawLabels(PageWriter writer, float[] sums) {
        // Labels go at the positions that drawArea stored, so this must follow drawArea.
        values.drawLabels(getPlotArea(), writer);
    }
}
