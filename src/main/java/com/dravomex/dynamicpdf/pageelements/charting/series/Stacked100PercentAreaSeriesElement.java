package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

import java.util.ArrayList;

/**
 * A layer of a 100 percent stacked area series: the area between the running percentages up to
 * the previous layer and up to this one.
 */
public class Stacked100PercentAreaSeriesElement extends Stacked100PercentSeriesElement {
    private AreaValueList values = new AreaValueList(this);
    private float[] percentages = new float[0];

    Stacked100PercentAreaSeriesElement(String name, Color color, Legend legend) {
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

    void draw(PageWriter writer, Stacked100PercentAreaSeriesElement previous, float[] totals, int index,
              ArrayList elements) {
        values.prepare();
        int count = values.getCount();
        percentages = new float[count];
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            float sum = 0.0f;
            for (int j = 0; j <= index; j++) {
                float value = ((Stacked100PercentAreaSeriesElement) elements.get(j)).getValues().getValue(i);
                sum += value < 0 ? -value : value;
            }
            float total = i < totals.length ? totals[i] : 0.0f;
            percentages[i] = total != 0 ? Math.abs(values.getValue(i)) / total * 100 : 0.0f;
            values.setPoint(i, getLinkedXAxis().getXPosition(i + 1),
                    getLinkedYAxis().getYPosition(total != 0 ? sum / total * 100 : 0.0f));
        }
        fillArea(writer, values, previous != null ? previous.getValues() : null);
    }

    void drawDataLabels(PageWriter writer, float[] totals) {
        for (int i = 0; i < percentages.length; i++) {
            // the values are drawn with the areas; the percentages go below them
            drawDataLabel(writer, Float.NaN, percentages[i], getPercentageFormat(), values.getX(i), values.getY(i) + 8);
        }
    }
}
