package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Base class of the elements drawn in a <code>PlotArea</code>.
 */
public class PlotAreaElement {
    static boolean alternateFlow;
    static boolean branchFlag;

    public PlotAreaElement() {
    }
}
