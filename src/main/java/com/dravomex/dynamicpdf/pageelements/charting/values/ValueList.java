package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.ArrayList;

/**
 * Base class of the value lists of the series: holds the values added and the points (the values
 * as of the last calculation) the series are drawn from.
 */
abstract class ValueList {
    private ArrayList values = new ArrayList();
    protected float[] points = new float[0];

    /**
     * Adds a value.
     *
     * @param value float value of the next point.
     */
    public void add(float value) {
        values.add(Float.valueOf(value));
    }

    /**
     * Adds values.
     *
     * @param values float[] values of the next points.
     */
    public void add(float[] values) {
        for (int i = 0; i < values.length; i++) {
            add(values[i]);
        }
    }

    /**
     * Gets the number of values.
     */
    public int size() {
        return values.size();
    }

    /**
     * Gets the values as an array.
     */
    public float[] toArray() {
        float[] array = new float[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ((Float) values.get(i)).floatValue();
        }
        return array;
    }

    /**
     * Brings the points up to date with the values.
     */
    public void calculate() {
        points = toArray();
    }

    /**
     * Brings the points up to date before drawing.
     */
    public void initializeValues() {
        calculate();
    }
}
