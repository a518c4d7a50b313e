package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The series of a plot area. It links the series to axes, numbers the bar and column series
 * that share the slots of an axis, hands out default colors and draws the series.
 */
public class SeriesList {
    private static Color[] palette = {RgbColor.getBlue(), RgbColor.getRed(), RgbColor.getGreen(),
            RgbColor.getOrange(), RgbColor.getPurple(), RgbColor.getGold(), RgbColor.getTeal(), RgbColor.getBrown(),
            RgbColor.getDarkBlue(), RgbColor.getCrimson(), RgbColor.getOlive(), RgbColor.getNavy(),
            RgbColor.getMaroon(), RgbColor.getSteelBlue(), RgbColor.getOliveDrab(), RgbColor.getSlateBlue()};

    private PlotArea plotArea;
    private ArrayList series = new ArrayList();
    private ArrayList elements = new ArrayList();
    private int colorIndex;
    private int columnCount;
    private int dateTimeColumnCount;
    private int barCount;
    private int dateTimeBarCount;
    private int pieCount;

    /**
     * Initializes the series list of a plot area.
     *
     * @param plotArea PlotArea the series are drawn in.
     */
    public SeriesList(PlotArea plotArea) {
        this.plotArea = plotArea;
    }

    /**
     * Adds a series to the plot area and links it to the axes of the plot area.
     *
     * @param seriesBase SeriesBase series to add.
     */
    public void add(SeriesBase seriesBase) {
        if (series.contains(seriesBase)) {
            return;
        }
        series.add(seriesBase);
        seriesBase.setPlotArea(plotArea);
        if (seriesBase instanceof StackedSeries) {
            StackedSeries stacked = (StackedSeries) seriesBase;
            boolean bar = isHorizontal(seriesBase);
            boolean percentage = seriesBase instanceof Stacked100PercentSeries;
            // the values of a 100 percent series go on a percentage axis; for the others the default
            // axes the series is assigned to are created when the plot area has none yet
            if (stacked.getLinkedXAxis() == null) {
                if (bar && percentage) {
                    stacked.setLinkedXAxis(plotArea.getXAxes().getDefaultPercentageAxis());
                } else {
                    if (!bar && plotArea.getXAxes().getDefaultAxis() == null) {
                        plotArea.getXAxes().getDefaultIndexedAxis();
                    }
                    stacked.assignXAxis();
                }
            }
            if (stacked.getLinkedYAxis() == null) {
                if (!bar && percentage) {
                    stacked.setLinkedYAxis(plotArea.getYAxes().getDefaultPercentageAxis());
                } else {
                    if (!bar && plotArea.getYAxes().getDefaultAxis() == null) {
                        plotArea.getYAxes().getDefaultNumericAxis();
                    }
                    stacked.assignYAxis();
                }
            }
            stacked.registerAxes();
            stacked.syncLegendAndPlotArea();
        } else if (seriesBase instanceof XYSeries) {
            XYSeries xySeries = (XYSeries) seriesBase;
            boolean bar = seriesBase instanceof BarSeries;
            if (xySeries.getLinkedXAxis() == null) {
                xySeries.setLinkedXAxis(bar ? plotArea.getXAxes().getBarAxis() : plotArea.getXAxes().getDefaultIndexedAxis());
            }
            if (xySeries.getLinkedYAxis() == null) {
                xySeries.setLinkedYAxis(bar ? plotArea.getYAxes().getBarAxis() : plotArea.getYAxes().getDefaultNumericAxis());
            }
            plotArea.getXAxes().add(xySeries.getLinkedXAxis());
            plotArea.getYAxes().add(xySeries.getLinkedYAxis());
        } else if (seriesBase instanceof PieSeries) {
            ((PieSeries) seriesBase).getElements().propagateDefaults();
        }
    }

    /**
     * Gets the number of series.
     */
    public int size() {
        return series.size();
    }

    /**
     * Gets a series.
     *
     * @param index int index of the series.
     */
    public SeriesBase getSeries(int index) {
        return (SeriesBase) series.get(index);
    }

    /**
     * Numbers the bar, column and pie series, gives colors to series without one and computes the
     * value ranges and positions the axes adjust to.
     */
    public void prepareLayout() {
        columnCount = 0;
        dateTimeColumnCount = 0;
        barCount = 0;
        dateTimeBarCount = 0;
        pieCount = 0;
        for (int i = 0; i < series.size(); i++) {
            Object current = series.get(i);
            if (current instanceof LegendXYSeries) {
                LegendXYSeries legendSeries = (LegendXYSeries) current;
                legendSeries.updateRange();
                if (legendSeries.getColor() == null) {
                    legendSeries.setColor(nextColor());
                }
            }
            if (current instanceof DateTimeColumnSeries) {
                ((ColumnSeries) current).setSeriesIndex(dateTimeColumnCount++);
            } else if (current instanceof ColumnSeries) {
                ((ColumnSeries) current).setSeriesIndex(columnCount++);
            } else if (current instanceof DateTimeStackedColumnSeries) {
                ((StackedColumnSeries) current).setColumnIndex(dateTimeColumnCount++);
            } else if (current instanceof StackedColumnSeries) {
                ((StackedColumnSeries) current).setColumnIndex(columnCount++);
            } else if (current instanceof DateTimeBarSeries) {
                ((BarSeries) current).setSeriesIndex(dateTimeBarCount++);
            } else if (current instanceof BarSeries) {
                ((BarSeries) current).setSeriesIndex(barCount++);
            } else if (current instanceof DateTimeStackedBarSeries) {
                ((StackedBarSeries) current).setBarIndex(dateTimeBarCount++);
            } else if (current instanceof StackedBarSeries) {
                ((StackedBarSeries) current).setBarIndex(barCount++);
            } else if (current instanceof PieSeries) {
                ((PieSeries) current).setElementIndex(pieCount++);
                ((PieSeries) current).getElements().applyBorders();
            }
            if (current instanceof StackedSeries) {
                StackedSeries stacked = (StackedSeries) current;
                for (int j = 0; j < stacked.size(); j++) {
                    updateElement(stacked.getElement(j));
                }
                stacked.computeStackedMinimum();
                stacked.computeStackedMaximum();
                stacked.calculateMinPosition();
                stacked.calculateMaxPosition();
            }
        }
    }

    /**
     * Draws the series that are drawn behind the axes, or those drawn in front of them.
     *
     * @param writer     PageWriter to which output is written.
     * @param behindAxis boolean true for the series behind the axes.
     */
    public void draw(PageWriter writer, boolean behindAxis) {
        for (int i = 0; i < series.size(); i++) {
            SeriesBase current = (SeriesBase) series.get(i);
            if (current.getDrawBehindAxis() != behindAxis) {
                continue;
            }
            if (current instanceof PieSeries) {
                ((PieSeries) current).layoutElements();
            } else if (current instanceof StackedBarSeries) {
                ((StackedBarSeries) current).setBarWidth((int) (((XYSeries) current).getLinkedYAxis().getIntervalLength()
                        * 0.8f / Math.max(current instanceof DateTimeStackedBarSeries ? dateTimeBarCount : barCount, 1)));
            } else if (current instanceof Stacked100PercentBarSeries) {
                YAxis axis = ((XYSeries) current).getLinkedYAxis();
                ((Stacked100PercentBarSeries) current).setBarWidth((int) axis.getIntervalLength() - getSpace(axis.getIntervalLength()));
            } else if (current instanceof Stacked100PercentColumnSeries) {
                XAxis axis = ((XYSeries) current).getLinkedXAxis();
                ((Stacked100PercentColumnSeries) current).setColumnWidth((int) axis.getIntervalLength() - getSpace(axis.getIntervalLength()));
            }
            current.writeContent(writer);
        }
    }

    /**
     * Draws the data labels and the other values of all series, on top of the series and the axes.
     *
     * @param writer PageWriter to which output is written.
     */
    public void drawValues(PageWriter writer) {
        for (int i = 0; i < series.size(); i++) {
            ((SeriesBase) series.get(i)).drawValues(writer);
        }
    }

    /**
     * Gets the space left between the slots of a category axis.
     */
    private static int getSpace(float intervalLength) {
        return (int) (intervalLength * 0.2f);
    }

    private static boolean isHorizontal(Object current) {
        return current instanceof BarSeries || current instanceof StackedBarSeries
                || current instanceof Stacked100PercentBarSeries;
    }

    /**
     * Gets the highest value the series linked to an x axis put on it: values of bar series,
     * positions of the others.
     */
    public int getMaxValue(XAxis axis) {
        return (int) Math.ceil(getExtreme(axis, true, true));
    }

    /**
     * Gets the lowest value the series linked to an x axis put on it: values of bar series,
     * positions of the others.
     */
    public int getMinValue(XAxis axis) {
        return (int) Math.floor(getExtreme(axis, true, false));
    }

    /**
     * Gets the highest value the series linked to a y axis put on it: positions of bar series,
     * values of the others.
     */
    public int getMaxValue(YAxis axis) {
        return (int) Math.ceil(getExtreme(axis, false, true));
    }

    /**
     * Gets the lowest value the series linked to a y axis put on it: positions of bar series,
     * values of the others.
     */
    public int getMinValue(YAxis axis) {
        return (int) Math.floor(getExtreme(axis, false, false));
    }

    /**
     * Gets the highest (or lowest) value the series linked to an x (or y) axis put on it: their
     * values on their value axis, their positions on the other.
     */
    private float getExtreme(Object axis, boolean xAxis, boolean highest) {
        float extreme = 0;
        boolean found = false;
        for (int i = 0; i < series.size(); i++) {
            if (series.get(i) instanceof XYSeries) {
                XYSeries xySeries = (XYSeries) series.get(i);
                if ((xAxis ? xySeries.getLinkedXAxis() : xySeries.getLinkedYAxis()) == axis) {
                    boolean values = xAxis == isHorizontal(xySeries);
                    float value = highest ? getHighest(xySeries, values) : getLowest(xySeries, values);
                    extreme = !found ? value : highest ? Math.max(extreme, value) : Math.min(extreme, value);
                    found = true;
                }
            }
        }
        return extreme;
    }

    private static float getHighest(XYSeries xySeries, boolean values) {
        if (!values) {
            return xySeries.getMaxValue();
        }
        return xySeries instanceof Stacked100PercentSeries ? 100 : xySeries.getMaximum();
    }

    private static float getLowest(XYSeries xySeries, boolean values) {
        if (!values) {
            return xySeries.getMinValue();
        }
        return xySeries instanceof Stacked100PercentSeries ? xySeries.getMinimumValue() : xySeries.getMinimum();
    }

    /**
     * Gets the latest date of the series linked to a y axis, or null when they carry no dates.
     */
    public Calendar getMaxDate(YAxis axis) {
        Calendar max = null;
        for (int i = 0; i < series.size(); i++) {
            if (series.get(i) instanceof XYSeries && ((XYSeries) series.get(i)).getLinkedYAxis() == axis) {
                Calendar date = ((XYSeries) series.get(i)).getMaxDate();
                if (date != null && (max == null || date.after(max))) {
                    max = date;
                }
            }
        }
        return max;
    }

    /**
     * Gets the earliest date of the series linked to a y axis, or null when they carry no dates.
     */
    public Calendar getMinDate(YAxis axis) {
        Calendar min = null;
        for (int i = 0; i < series.size(); i++) {
            if (series.get(i) instanceof XYSeries && ((XYSeries) series.get(i)).getLinkedYAxis() == axis) {
                Calendar date = ((XYSeries) series.get(i)).getMinDate();
                if (date != null && (min == null || date.before(min))) {
                    min = date;
                }
            }
        }
        return min;
    }

    /**
     * Gets the number of column series that share the slots of the x axis.
     */
    public int getColumnSeriesCount() {
        return columnCount;
    }

    /**
     * Gets the number of columns side by side in one slot.
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Gets the number of date/time column series that share the slots of the x axis.
     */
    public int getDateTimeColumnSeriesCount() {
        return dateTimeColumnCount;
    }

    /**
     * Gets the number of date/time columns side by side in one slot.
     */
    public int getDateTimeColumnCount() {
        return dateTimeColumnCount;
    }

    /**
     * Gets the number of bar series that share the slots of the y axis.
     */
    public int getBarSeriesCount() {
        return barCount;
    }

    /**
     * Gets the number of date/time bar series that share the slots of the y axis.
     */
    public int getDateTimeBarSeriesCount() {
        return dateTimeBarCount;
    }

    /**
     * Gets the space between the column slots of the default x axis.
     */
    public int getColumnSpace() {
        return getSpace(plotArea.getXAxes().getDefaultAxis().getIntervalLength());
    }

    /**
     * Gets the space between the column slots of the date/time x axis.
     */
    public int getDateTimeColumnSpace() {
        return getSpace(plotArea.getXAxes().getDefaultDateTimeAxis().getIntervalLength());
    }

    /**
     * Gets the space between the bar slots of the y axis of the bars.
     */
    public int getBarSpace() {
        return getSpace(plotArea.getYAxes().getBarAxis().getIntervalLength());
    }

    /**
     * Gets the space between the bar slots of the date/time y axis.
     */
    public int getDateTimeBarSpace() {
        return getSpace(plotArea.getYAxes().getDefaultDateTimeAxis().getIntervalLength());
    }

    /**
     * Gets the number of pie series.
     */
    public int getPieSeriesCount() {
        return pieCount;
    }

    /**
     * Tells whether a series is plotted against other axes than the first axes of the plot area.
     */
    public boolean isSecondary(XYSeries xySeries) {
        if (isHorizontal(xySeries)) {
            return xySeries.getLinkedXAxis() != null && plotArea.getXAxes().getFirst() != null
                    && xySeries.getLinkedXAxis() != plotArea.getXAxes().getFirst();
        }
        return xySeries.getLinkedYAxis() != null && plotArea.getYAxes().getFirstAxis() != null
                && xySeries.getLinkedYAxis() != plotArea.getYAxes().getFirstAxis();
    }

    /**
     * Gets the next default color.
     */
    public Color nextColor() {
        return palette[colorIndex++ % palette.length];
    }

    /**
     * Sets the index of the next default color.
     */
    public void setColorIndex(int index) {
        colorIndex = index;
    }

    /**
     * Registers a slice that was added to a pie series of the plot area.
     */
    public void registerElement(PieSeriesElement element) {
        if (!elements.contains(element)) {
            elements.add(element);
        }
    }

    /**
     * Registers an element that was added to a stacked series of the plot area.
     */
    public void registerElement(StackedSeriesElementBase element) {
        if (!elements.contains(element)) {
            elements.add(element);
        }
    }

    /**
     * Gives an element without a color the default color of its place among the registered elements.
     */
    public void updateElement(StackedSeriesElementBase element) {
        if (element.getColor() == null) {
            element.setColor(palette[Math.max(elements.indexOf(element), 0) % palette.length]);
        }
    }
}
