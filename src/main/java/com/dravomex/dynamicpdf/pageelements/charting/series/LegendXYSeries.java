package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

/**
 * Base class of the x/y series that show in a legend under a name and a color.
 */
public abstract class LegendXYSeries extends XYSeries {
    private String name;
    private Color color;

    /**
     * Initializes a series with a name and a color.
     *
     * @param name  String name of the series, shown in the legend.
     * @param x     XAxis of the series.
     * @param y     YAxis of the series.
     * @param color Color of the series (null for the next color of the plot area).
     */
    LegendXYSeries(String name, XAxis x, YAxis y, Color color) {
        super(x, y);
        this.name = name;
        this.color = color;
        // the values fields of the subclasses have no initializer, so they keep what is set here
        if (this instanceof ColumnSeries) {
            ((ColumnSeries) this).setValues(new ColumnValueList((ColumnSeries) this));
        } else if (this instanceof BarSeries) {
            ((BarSeries) this).setValues(new BarValueList((BarSeries) this));
        } else if (this instanceof LineSeries) {
            ((LineSeries) this).setValues(new LineValueList((LineSeries) this));
        } else if (this instanceof AreaSeries) {
            ((AreaSeries) this).setValues(new AreaValueList((AreaSeries) this));
        }
    }

    /**
     * Gets the name of the series.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the color of the series.
     */
    public Color getColor() {
        return this.color;
    }

    void setColor(Color color) {
        this.color = color;
    }

    /**
     * Takes the positions and the value range from the values of the series.
     */
    void updateRange() {
        float[] values;
        if (this instanceof ColumnSeries) {
            values = ((ColumnSeries) this).getValues().toArray();
        } else if (this instanceof BarSeries) {
            values = ((BarSeries) this).getValues().toArray();
        } else if (this instanceof LineSeries) {
            values = ((LineSeries) this).getValues().toArray();
        } else {
            values = ((AreaSeries) this).getValues().toArray();
        }
        float min = 0.0f;
        float max = 0.0f;
        for (int index = 0; index < values.length; index++) {
            if (index == 0 || values[index] < min) {
                min = values[index];
            }
            if (index == 0 || values[index] > max) {
                max = values[index];
            }
        }
        setMinimum(min);
        setMaximum(max);
        setMinPosition(1);
        setMaxPosition(values.length);
    }
}
