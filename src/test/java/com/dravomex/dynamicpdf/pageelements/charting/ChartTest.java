/*
 * Checks chart layout. Titles and axis labels must reach the drawn text, and indexed and numeric
 * axes must map values to positions in the plot area. Pie slices and their labels must stay inside
 * the series area, and legends to the right of the plot area must be centred or stay within the
 * chart. Date-time axes must compute ranges across day and year boundaries. The static draw helper
 * writes the chart to a temporary PDF, renders it with pdftoppm and returns the pdftotext -layout
 * text; layout values are read only after it returns. The two date tests instead call
 * calculateAxis directly, without drawing.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisGridLines;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Draws charts into a PDF and reads them back with Debian's poppler tools. */
public class ChartTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsTitlesAxesAndAxisLabels() throws Exception {
        Chart chart = new Chart(0, 0, 500, 350);
        chart.getHeaderTitles().add(new Title("Quarterly Sales"));
        chart.getFooterTitles().add(new Title("Source: ledger"));
        PlotArea plotArea = chart.getPrimaryPlotArea();
        IndexedXAxis xAxis = new IndexedXAxis();
        // With automatic labels off, the axis shows only the four labels placed by hand at
        // positions 1 to 4.
        xAxis.getLabels().setAutoLabels(false);
        String[] quarters = {"Q1", "Q2", "Q3", "Q4"};
        for (int i = 0; i < quarters.length; i++) {
            xAxis.getLabels().add(new IndexedXAxisLabel(quarters[i], i + 1));
        }
        xAxis.setTitle(new Title("Quarter"));
        plotArea.getXAxes().add(xAxis);
        NumericYAxis yAxis = new NumericYAxis();
        yAxis.setTitle(new Title("Revenue"));
        // No series is added, yet the text check expects 0 and 10 among the y axis labels, so the
        // numeric axis is given a default range.
        yAxis.setMajorGridLines(new YAxisGridLines());
        plotArea.getYAxes().add(yAxis);

        String text = draw(chart);
        for (String expected : new String[] {"Quarterly Sales", "Source: ledger", "Quarter", "Q1", "Q4", "0", "10"}) {
            assertTrue(expected + " in " + text, text.contains(expected));
        }
        // an indexed axis has one slot per position; a position maps onto the centre of its slot
        float slot = plotArea.getWidth() / (xAxis.getMaximum() - xAxis.getMinimum() + 1);
        assertEquals(plotArea.getX() + slot / 2, xAxis.getXPosition(xAxis.getMinimum()), 0.01f);
        assertEquals(slot * 3, xAxis.getXPosition(4) - xAxis.getXPosition(1), 0.01f);
        // the y axis maps its range onto the plot area from the bottom up
        assertEquals(plotArea.getY() + plotArea.getHeight(), yAxis.getYPosition(0), 0.01f);
        // Page y grows downward, so the maximum maps to the top edge of the plot area while 0 maps
        // to the bottom.
        assertEquals(plotArea.getY(), yAxis.getYPosition(yAxis.getMaximum()), 0.01f);
    }

    @Test
    public void drawsPieChartWithSliceLabelsInsideItsArea() throws Exception {
        Chart chart = new Chart(0, 0, 400, 250);
        PieSeries pie = new PieSeries(1f, Grayscale.getWhite());
        // This data label prints each slice's name followed by its value, which pdftotext reads as
        // "Apples 30".
        pie.setDataLabel(new ScalarDataLabel(false, true, true));
        pie.getElements().add(30, "Apples");
        pie.getElements().add(70, "Pears");
        chart.getPrimaryPlotArea().getSeries().add(pie);

        String text = draw(chart);
        assertTrue(text, text.contains("Apples 30"));
        assertTrue(text, text.contains("Pears 70"));
        // labels outside the circle shrink the radius so that they stay within the area of the series
        assertTrue(pie.getRadius() > 0);
        // The left, right and bottom edges of the circle are each compared with the bounds of the
        // series.
        assertTrue(pie.getXOffset() - pie.getRadius() >= pie.getX());
        assertTrue(pie.getXOffset() + pie.getRadius() <= pie.getX() + pie.getWidth());
        assertTrue(pie.getYOffset() + pie.getRadius() <= pie.getY() + pie.getHeight());
    }

    @Test
    public void wideLegendBesideThePlotAreaIsCentredVertically() throws Exception {
        Chart chart = new Chart(0, 0, 400, 250);
        PieSeries pie = new PieSeries(1f, Grayscale.getWhite());
        pie.getElements().add(30, "Apples grown in the northern orchard");
        pie.getElements().add(70, "Pears grown in the southern orchard");
        chart.getPrimaryPlotArea().getSeries().add(pie);
        // The long element names make the legend wide, and RIGHT_CENTER with vertical layout puts
        // it beside the plot area.
        chart.getLegends().setPlacement(LegendPlacement.RIGHT_CENTER);
        chart.getLegends().setLayout(LayOut.VERTICAL);

        draw(chart);
        Legend legend = chart.getLegends().getLegend(0);
        // The chart starts at 0 and is 250 points high, so its vertical centre is 125. The
        // legend's middle, its y plus half its required height, must land within half a point of
        // that.
        assertEquals(125, legend.getY() + legend.getRequiredHeight() / 2, 0.5f);
    }

    @Test
    public void legendsSideBySideRightOfThePlotAreaStayInTheChart() throws Exception {
        Chart chart = new Chart(0, 0, 400, 250);
        PieSeries pie = new PieSeries(1f, Grayscale.getWhite());
        pie.getElements().add(30, "Apples");
        chart.getPrimaryPlotArea().getSeries().add(pie);
        // The second series is built on the new legend, so each pie lists its element in its own
        // legend.
        Legend second = new Legend();
        chart.getLegends().add(second);
        PieSeries other = new PieSeries(second);
        other.getElements().add(70, "Pears");
        chart.getPrimaryPlotArea().getSeries().add(other);
        chart.getLegends().setPlacement(LegendPlacement.RIGHT_CENTER);
        // Horizontal layout places the two legends side by side to the right of the plot area.
        chart.getLegends().setLayout(LayOut.HORIZONTAL);

        draw(chart);
        Legend first = chart.getLegends().getLegend(0);
        // After drawing, the first legend is exactly as wide as its content requires.
        assertEquals(first.getRequiredWidth(), first.getWidth(), 0.01f);
        // The chart spans x 0 to 400, so the right edge of the second legend must not pass 400.
        assertTrue(second.getX() + second.getWidth() + " > 400", second.getX() + second.getWidth() <= 400);
    }

    @Test
    public void dayAxisRunsOnIntoTheNewYear() {
        // Day units keep counting past the end of the month instead of wrapping. The range runs
        // from day 30 to the second day after a 31-day month, giving a maximum of 31 + 2 = 33.
        DateTimeYAxis axis = calculated(new GregorianCalendar(2026, Calendar.DECEMBER, 30),
                new GregorianCalendar(2027, Calendar.JANUARY, 2), DateTimeType.DAY);
        assertEquals(30, axis.getMinimum(), 0f);
        assertEquals(33, axis.getMaximum(), 0f);
    }

    @Test
    public void hourAxisSpansNoon() {
        // An hour axis uses the hour of the day, so this range runs from 9 to 15 across noon.
        DateTimeYAxis axis = calculated(new GregorianCalendar(2026, Calendar.DECEMBER, 18, 9, 0),
                new GregorianCalendar(2026, Calendar.DECEMBER, 18, 15, 0), DateTimeType.HOUR);
        assertEquals(9, axis.getMinimum(), 0f);
        assertEquals(15, axis.getMaximum(), 0f);
    }

    /** An axis from min to max in the given unit, with labels set by hand: its range is then the units of the two dates. */
    private static DateTimeYAxis calculated(Calendar min, Calendar max, DateTimeType type) {
        DateTimeYAxis axis = new DateTimeYAxis();
        axis.setMin(min);
        axis.setMax(max);
        axis.setDateTimeType(type);
        axis.getLabels().setAutoLabels(false);
        // calculateAxis sets the minimum and maximum without a chart or any drawing, so these
        // tests need no external tools.
        axis.calculateAxis();
        return axis;
    }

    static String draw(Chart chart) throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER);
        page.getElements().add(chart);
        document.getPages().add(page);
        // draw is static and cannot reach the rule's folder, so it uses a temporary file instead;
        // deleteOnExit removes it when the JVM exits.
        File pdf = File.createTempFile("chart", ".pdf");
        pdf.deleteOnExit();
        document.draw(pdf.getPath());
        File png = new File(pdf.getPath() + "-1.png");
        // With -singlefile, pdftoppm writes the page to the given prefix plus ".png", which is
        // exactly the png path whose size is checked next.
        run("pdftoppm", "-png", "-r", "50", "-singlefile", pdf.getPath(), pdf.getPath() + "-1");
        assertTrue(png.length() > 0);
        // The image only proves that rendering worked, so it is deleted and only the text is
        // returned.
        png.delete();
        return run("pdftotext", "-layout", pdf.getPath(), "-");
    }

    private static String run(String... command) throws Exception {
        // Standard error is merged into the output, so a tool's error message appears in the
        // assertion text and cannot block on an unread pipe.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
