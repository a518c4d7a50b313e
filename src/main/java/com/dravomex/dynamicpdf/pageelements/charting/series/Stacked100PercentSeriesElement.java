package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;

/**
 * SeriesElement used in StackedSeries
 *
 */
public class Stacked100PercentSeriesElement extends StackedSeriesElementBase {

    private static String xorCharsToString(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; i++) {
            char c = chars[i];
            int keyIndex = i % 5;
            chars[i] = (char)(c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 73 : 16 : 104 : 35 : 52));
        }

        return new String(chars).intern();
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();

        if(chars.length == 1) {
            chars[0] ^= 73;
        }


        return chars;
    }

    static String defaultPercentageFormat = xorCharsToString(toCharArray(""));
    private String percentageFormat = defaultPercentageFormat;

    /**
     * Creates an instance of Stacked100PercentSeriesElement
     *
     * @param name     of the element
     * @param color    color of the element
     * @param legend   legend on which element is to be shown
     */


    Stacked100PercentSeriesElement(String name, Color color, Legend legend) {
        super(name, color, legend);
    }

    public String getPercentageFormat() {
        return percentageFormat;
    }

    public void setPercentageFormat(String percentageFormat) {
        this.percentageFormat = percentageFormat;
    }
}
