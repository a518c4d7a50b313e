package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

import java.util.ArrayList;

public class YAxisList {

  private ArrayList axes = new ArrayList();
  private PlotArea plotArea;
  private NumericYAxis defaultNumericAxis;
  private IndexedYAxis defaultIndexedAxis;
  private DateTimeYAxis defaultDateTimeAxis;
  private PercentageYAxis defaultPercentageAxis;

  private static String errorMessage = decode(toChars(""));

  /**
   * Creates a YAxisList object for a chart's PlotArea.
   *
   * @param area Containing PlotArea object.
   */
  public YAxisList(PlotArea area) {
    this.plotArea = area;
  }


  /**
   * Gets the first YAxis in the list, or null if axes is empty.
   *
   * @return The first YAxis object in axes.
   */
  public YAxis getFirstAxis() {
    if (axes.size() > 0) {
      return (YAxis)axes.get(0);
    }
    return null;
  }


  /**
   * Writes YAxis objects onto a PlotArea's page.
   *
   * @param pagewriter Object used to write the YAxis object.
   */
  public void writeAxes(PageWriter pagewriter) {
    for(int i = 0; i < axes.size(); i++) {
      ((YAxis)axes.get(i)).writeAxis(pagewriter);
    }
  }

  /**
   * Adds a YAxis object to the plot area.
   *
   * @param yaxis YAxis object to add.
   */
  public void add(YAxis yaxis) {
    checkNotInOtherPlotArea(yaxis);
    if (!axes.contains(yaxis)) {
      axes.add(yaxis);
      if (yaxis.getPlotArea() == null) {
        yaxis.setPlotArea(plotArea);
      }
    }
  }


  /**
   * Gets the list containing the Y axes.
   *
   * @return The list of y axes.
   */
  ArrayList getAxes() {
    return axes;
  }


  /**
   * Writes labels for YAxis objects onto the plot area's page.
   *
   * @param pagewriter Object used to write the axis labels.
   */
  public void writeLabels(PageWriter pagewriter) {
    for(int i = 0; i < axes.size(); i++) {
      ((YAxis)axes.get(i)).writeLabels(pagewriter);
    }
  }


  /**
   * Writes YAxis tick lines onto the plot area's page.
   *
   * @param pagewriter Object used to write the tick mark lines.
   */
  public void writeTicks(PageWriter pagewriter) {
    for(int i = 0; i < axes.size(); i++) {
      ((YAxis)axes.get(i)).writeTicks(pagewriter);
    }
  }


  /**
   * Determines if a visible left-anchored YAxis lies on the plot area's edge.
   *
   * @return true if a visible left-anchored YAxis lies on the edge.
   */
  boolean hasVisibleLeftAxisOnEdge() {
    boolean retval = false;
    for(int i = 0; i < axes.size(); i++) {
      YAxis yaxis = (YAxis)axes.get(i);
      if (yaxis.isVisible() && yaxis.getAnchorType() ==
        YAxisAnchorType.LEFT && yaxis.getOffset() <= 
        yaxis.getLineWidth()/2) {
        retval = true;
      }
    }
    return retval;
  }


  /**
   * Determines if a visible right-anchored YAxis lies on the plot area's edge.
   *
   * @return true if a visible right-anchored YAxis lies on the edge.
   */
  boolean hasVisibleRightAxisOnEdge() {
    boolean retval = false;
    for(int i = 0; i < axes.size(); i++) {
      YAxis yaxis = (YAxis)axes.get(i);
      if (yaxis.isVisible() && yaxis.getAnchorType() ==
        YAxisAnchorType.RIGHT && Math.abs(yaxis.getOffset()) <=
        yaxis.getLineWidth()/2) {
        retval = true;
      }
    }
    return retval;
  }


  /**
   * Gets the overhang distance of the left-anchored YAxis lines.
   *
   * @return Overhang distance of the left-anchored YAxis lines.
   */
  float getLeftOverhang() {
    float retval = 0;
    for(int i = 0; i < axes.size(); i++) {
      YAxis yaxis = (YAxis)axes.get(i);
      if (yaxis.getAnchorType() == YAxisAnchorType.LEFT) {
        if (yaxis.getOffset() == 0 && retval < yaxis.getLineWidth()/2) {
          retval = yaxis.getLineWidth()/2;
        }
        if (yaxis.getOffset() < yaxis.getLineWidth()/2 && retval <
          (yaxis.getLineWidth()/2 - yaxis.getOffset())) {
          retval = yaxis.getLineWidth()/2 - yaxis.getOffset();
        }
      }
    }
    return retval;
  }


  /**
   * Gets the overhang distance of the right-anchored YAxis lines.
   *
   * @return Overhang distance of the right-anchored YAxis lines.
   */
  float getRightOverhang() {
    float retval = 0;
    for(int i = 0; i < axes.size(); i++) {
      YAxis yaxis = (YAxis)axes.get(i);
      if (yaxis.getAnchorType() == YAxisAnchorType.RIGHT) {
        if (yaxis.getOffset() == 0 && retval < yaxis.getLineWidth()/2) {
          retval = yaxis.getLineWidth()/2;
        }
        if (Math.abs(yaxis.getOffset()) < yaxis.getLineWidth()/2 && retval <
          (yaxis.getLineWidth()/2 - Math.abs(yaxis.getOffset()))) {
          retval = yaxis.getLineWidth()/2 - Math.abs(yaxis.getOffset());
        }
      }
    }
    return retval;
  }


  /**
   * Prepares the YAxis objects for writing.
   */
  public void prepareAxes() {
    for(int i = 0; i < axes.size(); i++) {
      YAxis yaxis = (YAxis)axes.get(i);
      yaxis.prepare();
      yaxis.completePreparation();
    }
  }


  /**
   * Gets the DateTimeYAxis object that is marked as the default DateTime
   * axis for this plot area.
   *
   * @return The DateTimeYAxis object that is marked as the default
   *         DateTime axis for this plot area.
   */
  public DateTimeYAxis getDefaultDateTimeAxis() {
    if (defaultDateTimeAxis == null) {
      defaultDateTimeAxis = findOrCreateDateTimeAxis();
    }
    return defaultDateTimeAxis;
  }


  /**
   * Gets the DateTimeYAxis object that is marked as the default DateTime
   * axis for this plot area.
   *
   * @return The DateTimeYAxis object that is marked as the default
   *         DateTime axis for this plot area.
   */
  public DateTimeYAxis getDefaultDateTimeYAxis() {
    if (defaultDateTimeAxis == null) {
      defaultDateTimeAxis = findOrCreateDateTimeAxis();
    }
    return defaultDateTimeAxis;
  }


  /**
   * Gets the IndexedYAxis object that is marked as the default Indexed
   * axis for this plot area.
   *
   * @return The IndexedYAxis object that is marked as the default
   *         Indexed axis for this plot area.
   */
  public IndexedYAxis getDefaultIndexedAxis() {
    if (defaultIndexedAxis == null) {
      defaultIndexedAxis = findOrCreateIndexedAxis();
    }
    return defaultIndexedAxis;
  }


  /**
   * Gets the IndexedYAxis object that is marked as the default Indexed
   * axis for this plot area.
   *
   * @return The IndexedYAxis object that is marked as the default
   *         Indexed axis for this plot area.
   */
  public IndexedYAxis getDefaultIndexedYAxis() {
    if (defaultIndexedAxis == null) {
      defaultIndexedAxis = findOrCreateIndexedAxis();
    }
    return defaultIndexedAxis;
  }


  /**
   * Gets the NumericYAxis object that is marked as the default Numeric
   * axis for this plot area.
   *
   * @return The NumericYAxis object that is marked as the default
   *         Numeric axis for this plot area.
   */
  public NumericYAxis getDefaultNumericAxis() {
    if (defaultNumericAxis == null) {
      defaultNumericAxis = findOrCreateNumericAxis();
    }
    return defaultNumericAxis;
  }


  /**
   * Gets the NumericYAxis object that is marked as the default Numeric
   * axis for this plot area.
   *
   * @return The NumericYAxis object that is marked as the default
   *         Numeric axis for this plot area.
   */
  public NumericYAxis getDefaultNumericYAxis() {
    if (defaultNumericAxis == null) {
      defaultNumericAxis = findOrCreateNumericAxis();
    }
    return defaultNumericAxis;
  }


  /**
   * Gets the PercentageYAxis object that is marked as the default Percentage
   * axis for this plot area.
   *
   * @return The PercentageYAxis object that is marked as the default
   *         Percentage axis for this plot area.
   */
  public PercentageYAxis getDefaultPercentageAxis() {
    if (defaultPercentageAxis == null) {
      defaultPercentageAxis = findOrCreatePercentageAxis();
    }
    return defaultPercentageAxis;
  }


  /**
   * Gets the PercentageYAxis object that is marked as the default Percentage
   * axis for this plot area.
   *
   * @return The PercentageYAxis object that is marked as the default
   *         Percentage axis for this plot area.
   */
  public PercentageYAxis getDefaultPercentageYAxis() {
    if (defaultPercentageAxis == null) {
      defaultPercentageAxis = findOrCreatePercentageAxis();
    }
    return defaultPercentageAxis;
  }


  /**
   * Gets a YAxis object.
   *
   * @param index Index of the YAxis object.
   * @return The YAxis object at the specified index.
   */
  public YAxis getYAxis(int index) {
    return (YAxis)axes.get(index);
  }

  /**
   * Gets the maximum YAxisLabelList width.
   *
   * @return The maximum YAxisLabelList width.
   */
  public float getMaxLabelWidth() {
    float maxWidth = 0;
    for(int i = 0; i < axes.size(); i++) {
      float currentWidth = 
        ((YAxisLabelList)((YAxis)axes.get(i)).getLabelList()).getMaxWidth();
      if (maxWidth < currentWidth) {
        maxWidth = currentWidth;
      }
    }
    return maxWidth;
  }


  /**
   * Gets the maximum YAxisLabelList height.
   *
   * @return The maximum YAxisLabelList height.
   */
  public float getMaxLabelHeight() {
    float maxHeight = 0;
    for(int i = 0; i < axes.size(); i++) {
      float currentHeight = ((YAxisLabelList)((YAxis)axes.get(i)).getLabelList())
        .getMaxHeight();
      if (maxHeight < currentHeight) {
        maxHeight = currentHeight;
      }
    }
    return maxHeight;
  }


  /**
   * Gets the primary axis for this axes list if one is set. The first
   * critera that we use to find the primary axis is whether or not a
   * default axis for a particular type of axis is set. If defaults
   * aren't set, then we get the first element in the axes collection.
   * If no axes are set, return null.
   *
   * @return The primary axis for the PlotArea's Y axes.
   */
  public YAxis getPrimaryAxis() {
    YAxis retval;
    if (defaultNumericAxis != null) {
      retval = defaultNumericAxis;
    } else if (defaultIndexedAxis != null) {
      retval = defaultIndexedAxis;
    } else if (defaultDateTimeAxis != null) {
      retval = defaultDateTimeAxis;
    } else if (defaultPercentageAxis != null) {
      retval = defaultPercentageAxis;
    } else if (axes.size() != 0) {
      retval = (YAxis)axes.get(0);
    } else {
      retval = null;
    }
    return retval;
  }


  /**
   * Gets the first numeric axis or creates one.
   *
   * @return The first numeric axis or a created one if none was found.
   */
  public NumericYAxis findOrCreateNumericAxis() {
    if (defaultNumericAxis != null) {
      return defaultNumericAxis;
    }
    YAxis retaxis = null;
    int counter = 0;
    for(; counter < axes.size(); counter++) {
      retaxis = (YAxis)axes.get(counter);
      if (retaxis instanceof NumericYAxis) {
        return (NumericYAxis)retaxis;
      }
    }
    if (!(retaxis instanceof NumericYAxis)) {
      NumericYAxis retval = new NumericYAxis();
      add(retval);
      return retval;
    }
    return null;
  }


  /**
   * Gets the first indexed axis or creates one.
   *
   * @return The first indexed axis or a created one if none was found.
   */
  public IndexedYAxis findOrCreateIndexedAxis() {
    if (defaultIndexedAxis != null) {
      return defaultIndexedAxis;
    }
    YAxis retaxis = null;
    int counter = 0;
    for(; counter < axes.size(); counter++) {
      retaxis = (YAxis)axes.get(counter);
      if (retaxis instanceof IndexedYAxis) {
        return (IndexedYAxis)retaxis;
      }
    }
    if (!(retaxis instanceof IndexedYAxis)) {
      IndexedYAxis retval = new IndexedYAxis();
      add(retval);
      return retval;
    }
    return null;
  }


  /**
   * Gets the first DateTime axis or creates one.
   *
   * @return The first DateTime axis or a created one if none was found.
   */
  public DateTimeYAxis findOrCreateDateTimeAxis() {
    if (defaultDateTimeAxis != null) {
      return defaultDateTimeAxis;
    }
    YAxis retaxis = null;
    int counter = 0;
    for(; counter < axes.size(); counter++) {
      retaxis = (YAxis)axes.get(counter);
      if (retaxis instanceof DateTimeYAxis) {
        return (DateTimeYAxis)retaxis;
      }
    }
    if (!(retaxis instanceof DateTimeYAxis)) {
      DateTimeYAxis retval = new DateTimeYAxis();
      add(retval);
      return retval;
    }
    return null;
  }


  /**
   * Gets the first percentage axis or creates one.
   *
   * @return The first percentage axis or a created one if none was found.
   */
  public PercentageYAxis findOrCreatePercentageAxis() {
    if (defaultPercentageAxis != null) {
      return defaultPercentageAxis;
    }
    YAxis retaxis = null;
    int counter = 0;
    for(; counter < axes.size(); counter++) {
      retaxis = (YAxis)axes.get(counter);
      if (retaxis instanceof PercentageYAxis) {
        return (PercentageYAxis)retaxis;
      }
    }
    if (!(retaxis instanceof PercentageYAxis)) {
      PercentageYAxis retval = new PercentageYAxis();
      add(retval);
      return retval;
    }
    return null;
  }


  /**
   * Sets the default DateTimeYAxis for the containing PlotArea object.
   *
   * @param axisToSet DateTimeYAxis to set.
   */
  public void setDefaultDateTimeAxis(DateTimeYAxis axisToSet) {
    defaultDateTimeAxis = axisToSet;
    add(axisToSet);
  }


  /**
   * Sets the default DateTimeYAxis for the containing PlotArea object.
   *
   * @param axisToSet DateTimeYAxis to set.
   */
  public void setDefaultDateTimeYAxis(DateTimeYAxis axisToSet) {
    defaultDateTimeAxis = axisToSet;
    add(axisToSet);
  }


  /**
   * Sets the default IndexedYAxis for the containing PlotArea object.
   *
   * @param axisToSet IndexedYAxis to set.
   */
  public void setDefaultIndexedAxis(IndexedYAxis axisToSet) {
    defaultIndexedAxis = axisToSet;
    add(axisToSet);
  }


  /**
   * Sets the default IndexedYAxis for the containing PlotArea object.
   *
   * @param axisToSet IndexedYAxis to set.
   */
  public void setDefaultIndexedYAxis(IndexedYAxis axisToSet) {
    defaultIndexedAxis = axisToSet;
    add(axisToSet);
  }


  /**
   * Sets the default NumericYAxis for the containing PlotArea object.
   *
   * @param axisToSet NumericYAxis to set.
   */
  public void setDefaultNumericAxis(NumericYAxis axisToSet) {
    defaultNumericAxis = axisToSet;
    add(axisToSet);
  }


  /**
   * Sets the default NumericYAxis for the containing PlotArea object.
   *
   * @param axisToSet NumericYAxis to set.
   */
  public void setDefaultNumericYAxis(NumericYAxis axisToSet) {
    defaultNumericAxis = axisToSet;
    add(axisToSet);
  }


  /**
   * Sets the default PercentageYAxis for the containing PlotArea object.
   *
   * @param axisToSet PercentageYAxis to set.
   */
  public void setDefaultPercentageAxis(PercentageYAxis axisToSet) {
    defaultPercentageAxis = axisToSet;
    add(axisToSet);
  }


  /**
   * Sets the default PercentageYAxis for the containing PlotArea object.
   *
   * @param axisToSet PercentageYAxis to set.
   */
  public void setDefaultPercentageYAxis(PercentageYAxis axisToSet) {
    defaultPercentageAxis = axisToSet;
    add(axisToSet);
  }

  /**
   * Prepares the axes for drawing (see prepareAxes).
   */
  public void prepareLayout() {
    prepareAxes();
  }

  /**
   * Gets the default y axis: the axis series are plotted against unless they have one.
   *
   * @return The primary YAxis object.
   */
  public YAxis getDefaultAxis() {
    return getPrimaryAxis();
  }

  /**
   * Gets whether a visible axis lies on the left edge of the plot area.
   */
  public boolean hasLeftAxis() {
    return hasVisibleLeftAxisOnEdge();
  }

  /**
   * Gets whether a visible axis lies on the right edge of the plot area.
   */
  public boolean hasRightAxis() {
    return hasVisibleRightAxisOnEdge();
  }

  /**
   * Gets the y axis of bar series: the default indexed axis.
   */
  public YAxis getBarAxis() {
    return getDefaultIndexedAxis();
  }

  /**
   * Gets the secondary y axis of bar series: a second indexed axis, right of the plot area.
   */
  public YAxis getSecondaryBarAxis() {
    YAxis barAxis = getBarAxis();
    for(int i = 0; i < axes.size(); i++) {
      YAxis yaxis = (YAxis)axes.get(i);
      if (yaxis != barAxis && yaxis instanceof IndexedYAxis) {
        return yaxis;
      }
    }
    IndexedYAxis secondary = new IndexedYAxis();
    secondary.setAnchorType(YAxisAnchorType.RIGHT);
    add(secondary);
    return secondary;
  }

  /**
   * Gets the alternate y axis: an axis other than the primary one, or the primary one.
   */
  public YAxis getAlternateAxis() {
    YAxis primary = getPrimaryAxis();
    for(int i = 0; i < axes.size(); i++) {
      YAxis yaxis = (YAxis)axes.get(i);
      if (yaxis != primary) {
        return yaxis;
      }
    }
    return primary;
  }

  /**
   * Gets how far the labels of the axes reach above the plot area.
   */
  public float getTopOverflow() {
    float overflow = 0;
    for(int i = 0; i < axes.size(); i++) {
      float current = ((YAxis)axes.get(i)).getTopOverflow();
      if (overflow < current) {
        overflow = current;
      }
    }
    return overflow;
  }

  /**
   * Gets how far the labels of the axes reach below the plot area.
   */
  public float getBottomOverflow() {
    return getTopOverflow();
  }

  /**
   * Gets the number of YAxis objects in the list.
   *
   * @return The number of YAxis objects in the list.
   */
  public int size() {
    return axes.size();
  }


  /**
   * Helper method which throws an exception if a YAxis object is being added
   * to this list but is already in another plot area's YAxisList.
   *
   * @param yaxis YAxis to check.
   * @exception GeneratorException Thrown if the yAxis is already referenced
   *            in a different plot area.
   */
  private void checkNotInOtherPlotArea(YAxis yaxis) {
    boolean exists = false;
    PlotAreaList list = plotArea.getChart().getPlotAreas();
    int i = 0;
    if (XAxis.flowFlag || i < list.size()) {
      do {
        PlotArea area = list.getPlotArea(i);
        if (!area.equals(plotArea)) {
          if (area.getYAxes().getAxes().contains(yaxis)) {
            exists = true;
          }
        }
      } while (++i < list.size());
    }
    if (exists) {
      throw new GeneratorException(errorMessage);
    }
  }

  private static String decode(char[] ca) {
    int l = ca.length;
    for(int i = 0; l > i; i++) {
      int k = i % 5;
      ca[i] = (char)(ca[i] ^ (k == 0 ? 30 : k == 1 ? 5 : k == 2 ? 47 : k == 3 ? 9 : 56));
    }
    return String.valueOf(ca).intern();
  }

  private static char[] toChars(String s) {
    char[] ca = s.toCharArray();
    if (ca.length == 1) {
      ca[0] = (char)(ca[0] ^ 56);
    }
    return ca;
  }
}
