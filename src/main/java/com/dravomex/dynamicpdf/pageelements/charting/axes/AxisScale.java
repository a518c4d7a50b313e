package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * The arithmetic the x and the y axes share (a y axis can't extend charting.Axis as the x axes do,
 * so the two have no common base class to hold it).
 */
final class AxisScale {
    private AxisScale() {
    }

    /**
     * Gets the number of units the plot area stands for along an axis: its range, plus one where the
     * axis has one slot per position.
     */
    static float getUnitCount(float minimum, float maximum, boolean slots) {
        float range = maximum - minimum;
        if (slots) {
            range += 1;
        }
        return range > 0 ? range : 1;
    }

    /**
     * Gets the number of tick mark (and grid line) positions of an axis.
     */
    static int getTickCount(float unitCount, float interval) {
        if (interval <= 0) {
            return 0;
        }
        return (int) Math.floor(unitCount / interval + 0.001f) + 1;
    }

    /**
     * Formats a value of an axis with its label format, if any.
     */
    static String formatValue(String format, float value) {
        if (format != null) {
            return new java.text.DecimalFormat(format).format(value);
        }
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.valueOf(value);
    }
}
