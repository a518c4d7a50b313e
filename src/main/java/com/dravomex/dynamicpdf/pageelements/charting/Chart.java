/*
 * Lays out and draws a chart page element made of header and footer titles, legends and one or
 * more plot areas. When autoLayout is on, drawRotated calls layout, which prepares the plot areas
 * and then runs arrangeLegends. That method sizes and places the legends and records the leftover
 * plot width in plotWidth and the vertical legend room in legendSpace. layoutPlotAreas then reads
 * those two fields to split the remaining height and width among the plot areas, so arrangeLegends
 * must run first. Drawing then emits optional tagging structure, a background and border, the
 * titles, the legends and the plot areas, in that order.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

/** Represents a Chart added to a <see cref="Page">Page</see>. */
public class Chart extends com.dravomex.dynamicpdf.pageelements.RotatingPageElement {
   /**
    * Inserted between title texts when drawRotated builds the title of the tagged structure
    * element. It is computed once at class load by passing a char array through toCharArray and
    * then decodeString.
    */
   private static String titleSeparator = decodeString(toCharArray(""));
   /**
    * Each of the four child lists receives this chart in its constructor. layoutPlotAreas runs
    * only when this list has at least one entry.
    */
   private PlotAreaList plotAreas;
   private TitleList footerTitles;
   private TitleList headerTitles;
   private LegendList legends;
   /**
    * Taken from the constructor, which defaults to black text.
    */
   private Color textColor;
   private Font font;
   /**
    * When this is null, drawRotated strokes no border, and borderStyle and borderWidth have no
    * effect.
    */
   private Color borderColor;
   /**
    * When this is null, drawRotated fills no background rectangle.
    */
   private Color backgroundColor;
   private LineStyle borderStyle;
   /**
    * Starts at the float default of zero until setBorderWidth is called.
    */
   private float borderWidth;
   /**
    * These three defaults are used only by the four-argument constructor.
    */
   private static Color defaultTextColor = com.dravomex.dynamicpdf.Grayscale.getBlack();
   private static Font defaultFont = Font.getHelvetica();
   private static float defaultFontSize = 12.0F;

   /**
    * Creates an instance of a <code>Chart</code> class using the specified parameters.
    * @param x Specifies the x coordinate of <code>Chart</code>.
    * @param y Specifies the y coordinate of <code>Chart</code>.
    * @param width Specifies the width of <code>Chart</code>.
    * @param height Specifies the height of <code>Chart</code>.
    */
   public Chart(float x, float y, float width, float height) {
      // Delegates to the full constructor with Helvetica at size 12 and black text.
      this(x, y, width, height, defaultFont, defaultFontSize, defaultTextColor);
   }

   /**
    * Creates an instance of a <code>Chart</code> class using the specified parameters.
    * @param x Specifies the x coordinate of <code>Chart </code>.
    * @param y Specifies the y coordinate of <code>Chart </code>.
    * @param width Specifies the width of <code>Chart </code>.
    * @param height Specifies the height of <code>Chart </code>.
    * @param font Specifies the font of all Labels of <code>Chart</code>.
    * @param fontSize Specifies the font size of all Labels of <code>Chart</code>.
    * @param textColor Specifies the color font of all Labels of <code>Chart</code>.
    */
   public Chart(float x, float y, float width, float height, Font font, float fontSize, Color textColor) {
      // The base class receives only x, y and height; the width is stored in chartWidth, which
      // getWidth returns.
      super(x, y, height);
      // A solid style is used for the border unless it is replaced; it matters only once
      // borderColor is set.
      this.borderStyle = LineStyle.getSolid();
      // With auto layout on, every draw recomputes the legend and plot positions.
      this.autoLayout = true;
      this.extraSpacing = 0F;
      // Padding of 5 on each side, plus 5 between the legends and the plot area, is the starting
      // geometry for both layout passes.
      this.leftPadding = 5F;
      this.rightPadding = 5F;
      this.topPadding = 5F;
      this.bottomPadding = 5F;
      this.chartLegendSpacing = 5F;
      // Set to zero here; arrangeLegends recomputes it only when at least one legend is visible.
      this.legendSpace = 0.0F;
      this.chartWidth = width;
      this.font = font;
      this.fontSize = fontSize;
      this.textColor = textColor;
      // Each child list is constructed with a reference to this chart.
      plotAreas = new PlotAreaList(this);
      footerTitles = new TitleList(this);
      headerTitles = new TitleList(this);
      legends = new LegendList(this);
      // plotWidth starts at the full chart width. If no legend is visible, arrangeLegends leaves
      // it unchanged and the plots use this width.
      plotWidth = width;
      // Passes level 3 to the base class's licence requirement.
      super.setRequiredLicenseLevel(3);
   }

   /**
    * Gives the same width to every visible legend that has at least one item. Hidden or empty
    * legends keep whatever width they had.
    */
   private void resizeLegends(float legendBoxWidth) {
      for (int i = 0; i < legends.size(); ++i) {
         Legend legend = legends.getLegend(i);
         if (legend.getVisible())
            if (legend.getItemCount() > 0) {
               legend.setWidth(legendBoxWidth);
            }
      }
   }

   /**
    * Lets each visible, non-empty legend take its own required width through applyWidth, instead
    * of a shared width.
    */
   private void applyRequiredWidths() {
      for (int i = 0; i < legends.size(); ++i) {
         Legend legend = legends.getLegend(i);
         if (legend.getVisible() && legend.getItemCount() > 0) {
            legend.applyWidth(legend.getRequiredWidth());
         }
      }
   }

   /**
    * Computes, for each plot area, an offset above it (leftTitleHeightsArray) and an offset below
    * it (rightTitleHeightsArray), plus a shared plot width and height, and passes them all to
    * plotAreas.layout. availableHeight starts at the chart height. It is reduced by padding, chart
    * titles, legend room, each area's titles, axis overflow, margins and x-axis heights. What
    * remains is divided evenly among the areas. Slot 0 is written unconditionally, so at least one
    * plot area is needed; layout only calls this method in that case.
    */
   private void layoutPlotAreas() {
      float[] leftTitleHeightsArray = new float[plotAreas.size()];
      float[] rightTitleHeightsArray = new float[plotAreas.size()];
      float availableHeight = this.getHeight();
      // Slot 0 holds an absolute top position: the chart y plus the top padding, and later the
      // header height and any top legend room. The other slots hold only their own area's offsets.
      leftTitleHeightsArray[0] += (this.getY() + topPadding);
      availableHeight -= topPadding;
      availableHeight -= bottomPadding;
      // The header both shrinks the height and pushes the first area down. Example: height 400,
      // padding 5 and 5, header 20 gives available 370 and slot 0 of y + 25.
      if (headerTitles != null) {
         float headerHeight = headerTitles.getTotalHeight();
         availableHeight -= headerHeight;
         leftTitleHeightsArray[0] += headerHeight;
      }

      if (footerTitles != null) {
         availableHeight -= footerTitles.getTotalHeight();
      }

      // Horizontal legends at any top placement, or a vertical legend at top centre, sit above the
      // plots. They move the first area down by legendSpace plus chartLegendSpacing and take the
      // same amount from the height. The matching bottom cases only take height. Every other
      // placement uses width instead, already subtracted through plotWidth.
      if ((legends.getPlacement() == LegendPlacement.TOP_CENTER ||
           legends.getPlacement() == LegendPlacement.TOP_LEFT ||
           legends.getPlacement() == LegendPlacement.TOP_RIGHT) &&
          legends.getLayout() == LayOut.HORIZONTAL) {
         leftTitleHeightsArray[0] += legendSpace;
         availableHeight = availableHeight - legendSpace - chartLegendSpacing;
         leftTitleHeightsArray[0] += chartLegendSpacing;
      } else if ((legends.getPlacement() == LegendPlacement.BOTTOM_CENTER ||
                  legends.getPlacement() == LegendPlacement.BOTTOM_LEFT ||
                  legends.getPlacement() == LegendPlacement.BOTTOM_RIGHT) &&
                 legends.getLayout() == LayOut.HORIZONTAL) {
         availableHeight = availableHeight - legendSpace - chartLegendSpacing;
      } else if (legends.getPlacement() == LegendPlacement.TOP_CENTER &&
                 legends.getLayout() == LayOut.VERTICAL) {
         leftTitleHeightsArray[0] += legendSpace;
         availableHeight = availableHeight - legendSpace - chartLegendSpacing;
         leftTitleHeightsArray[0] += chartLegendSpacing;
      } else if (legends.getPlacement() == LegendPlacement.BOTTOM_CENTER &&
                 legends.getLayout() == LayOut.VERTICAL) {
         availableHeight = availableHeight - legendSpace - chartLegendSpacing;
      }

      // Track the widest left and right y-axis bands across all areas, so every area's plot edge
      // lines up at the same x.
      float maxPlotAreaLeft = 0.0F;
      float maxPlotAreaRight = 0.0F;

      for (int i = 0; i < plotAreas.size(); ++i) {
         PlotArea plotArea = plotAreas.getPlotArea(i);
         plotArea.setWidth(plotWidth);
         // In this first pass each area gets an even share of the height so far, only so its y
         // axes can be measured. The final height is computed after both passes.
         plotArea.setHeight(availableHeight / plotAreas.size());
         // Series and axis layout are prepared and the y axes measured before getLeftAxesWidth and
         // getRightAxesWidth are read below.
         plotArea.getSeries().prepareLayout();
         plotArea.prepareSeriesLayout();
         plotArea.prepareAxesLayout();
         plotArea.getYAxes().prepareLayout();
         plotArea.measureYAxes();
         float plotAreaLeft = 0.0F + plotArea.getLeftAxesWidth();
         float plotAreaRight = 0.0F + plotArea.getRightAxesWidth();
         if (maxPlotAreaLeft < plotAreaLeft) {
            maxPlotAreaLeft = plotAreaLeft;
         }

         if (maxPlotAreaRight < plotAreaRight) {
            maxPlotAreaRight = plotAreaRight;
         }

         // Each area's top titles are summed, taken from the shared height and added to that
         // area's top offset. Its bottom titles are handled the same way for the bottom offset.
         int titleIndex;
         float topTitleHeight = 0.0F;
         if (plotArea.getTopTitles() != null) {
            for (titleIndex = 0; titleIndex < plotArea.getTopTitles().size(); ++titleIndex) {
               topTitleHeight += plotArea.getTopTitles().getTitle(titleIndex).getRequiredHeight();
            }

            availableHeight -= topTitleHeight;
            leftTitleHeightsArray[i] += topTitleHeight;
         }

         float bottomTitleHeight = 0.0F;
         if (plotArea.getBottomTitles() != null) {
            for (titleIndex = 0; titleIndex < plotArea.getBottomTitles().size(); ++titleIndex) {
               bottomTitleHeight += plotArea.getBottomTitles().getTitle(titleIndex).getRequiredHeight();
            }

            availableHeight -= bottomTitleHeight;
            rightTitleHeightsArray[i] += bottomTitleHeight;
         }

         plotArea.measureHeights();
         // Only the first area, when it has no top titles and zero top space, reserves room for
         // the y axes' top overflow. Only the last area does the same at the bottom. With a single
         // area, both checks apply to it.
         if (i == 0 && topTitleHeight == 0.0F && plotArea.getTopSpace() == 0.0F) {
            float overflowHeight = plotArea.getYAxes().getTopOverflow();
            availableHeight -= overflowHeight;
            leftTitleHeightsArray[i] += overflowHeight;
         }

         if (i == plotAreas.size() - 1 && bottomTitleHeight == 0.0F && plotArea.getBottomSpace() == 0.0F) {
            float overflowHeight = plotArea.getYAxes().getBottomOverflow();
            availableHeight -= overflowHeight;
            rightTitleHeightsArray[i] += overflowHeight;
         }

         // Each area's top and bottom margins come out of the shared height and go into its own
         // offsets.
         availableHeight -= plotArea.getTopMargin();
         leftTitleHeightsArray[i] += plotArea.getTopMargin();
         availableHeight -= plotArea.getBottomMargin();
         rightTitleHeightsArray[i] += plotArea.getBottomMargin();
      }

      // If no area reported a left y-axis width, the list-wide left axes width is used instead.
      if (maxPlotAreaLeft == 0.0F) {
         maxPlotAreaLeft = plotAreas.getLeftAxesWidth();
      }

      float adjustedPlotWidth = plotWidth;

      // Second pass: settle the width per area. adjustedPlotWidth is not reset between areas, so
      // each area starts from the width the previous area ended with.
      for (int i = 0; i < plotAreas.size(); ++i) {
         PlotArea plotArea = plotAreas.getPlotArea(i);
         float widthReduction;
         // shrink the plot width until the axes fit into the available width
         do {
            // Each try re-measures the x axes at the trial width. The total is the larger of the
            // per-area and list-wide left widths, plus the trial width, plus the larger of the two
            // right widths.
            plotArea.setWidth(adjustedPlotWidth);
            plotArea.getXAxes().prepareLayout();
            plotArea.measureXAxes();
            float leftWidth = maxPlotAreaLeft < plotAreas.getLeftAxesWidth() ? plotAreas.getLeftAxesWidth() : maxPlotAreaLeft;
            float totalWidth = leftWidth + adjustedPlotWidth
                  + (maxPlotAreaRight < plotAreas.getRightAxesWidth() ? plotAreas.getRightAxesWidth() : maxPlotAreaRight);
            if (totalWidth > plotWidth) {
               widthReduction = totalWidth - plotWidth;
            } else {
               widthReduction = 0.0F;
            }

            // One extra unit is removed on every pass, including the pass that exits. Example:
            // plotWidth 400, left axes 40, right 0. The first total is 440, the reduction 40 and
            // the trial width 359. The second total is 399, the reduction 0, and the loop ends
            // with 358.
            adjustedPlotWidth = adjustedPlotWidth - widthReduction - 1.0F;
         } while (widthReduction > 0.0F);

         // Once the width is settled, the x-axis heights above and below the plot come out of the
         // shared height and into this area's offsets.
         availableHeight -= plotArea.getTopXAxesHeight();
         leftTitleHeightsArray[i] += plotArea.getTopXAxesHeight();
         availableHeight -= plotArea.getBottomXAxesHeight();
         rightTitleHeightsArray[i] += plotArea.getBottomXAxesHeight();
      }

      float startX;
      // The plot's left edge is the chart x plus the left padding plus the wider of the list-wide
      // and largest per-area left axis widths.
      if (plotAreas.getLeftAxesWidth() > maxPlotAreaLeft) {
         startX = plotAreas.getLeftAxesWidth() + leftPadding + this.getX();
      } else {
         startX = maxPlotAreaLeft + leftPadding + this.getX();
      }

      // Because && binds tighter than ||, LEFT_CENTER shifts the plot for both layouts, while
      // TOP_LEFT and BOTTOM_LEFT shift it only when vertical. The shift moves the plot right past
      // the legend column.
      if (legends.getPlacement() == LegendPlacement.LEFT_CENTER ||
          legends.getPlacement() == LegendPlacement.TOP_LEFT &&
          legends.getLayout() == LayOut.VERTICAL ||
          legends.getPlacement() == LegendPlacement.BOTTOM_LEFT &&
          legends.getLayout() == LayOut.VERTICAL) {
         // Example: chartWidth 500, plotWidth 350, padding 5, spacing 5. The remaining width is
         // 145, and startX moves right by (145 − 5 − 5) + 5 = 140.
         float remainingWidth = chartWidth - plotWidth - leftPadding;
         startX = startX + (remainingWidth - chartLegendSpacing - rightPadding) + chartLegendSpacing;
      }

      // Every area gets the same start x, width and height share; the two arrays carry each area's
      // top and bottom offsets.
      plotAreas.layout(startX,
                  leftTitleHeightsArray,
                  rightTitleHeightsArray,
                  adjustedPlotWidth,
                  availableHeight / plotAreas.size());
   }

   /**
    * Sizes and places visible legends according to the list's layout code (0 horizontal, 1
    * vertical) and its placement code. It sets plotWidth and legendSpace for layoutPlotAreas. When
    * no legend is visible it changes nothing, so both fields keep their earlier values.
    */
   private void arrangeLegends() {
      if (legends.getVisibleCount() > 0) {
         float requiredHeightBelow = 0.0F;
         // Reset on each call because several branches below add to it with +=.
         legendSpace = 0.0F;
         // Both available sizes exclude the two paddings and one chartLegendSpacing.
         float availableWidth = this.getWidth() - leftPadding - rightPadding - this.getChartLegendSpacing();
         float availableHeight = this.getHeight() - topPadding - bottomPadding - this.getChartLegendSpacing();
         int noOfLegends = legends.getVisibleCount();
         switch (legends.getLayout().getValue()) {
            case 0: // horizontal
               switch (legends.getPlacement().getValue()) {
                  case 0: // top centre
                  case 5: { // bottom centre
                     float requiredLegendWidth = this.totalLegendWidth();
                     // A fixed gap of 10 separates adjacent legends; three legends give 20.
                     float legendGaps = (float)((noOfLegends - 1) * 10);
                     float requiredLegendSpace = this.getWidth() - leftPadding - rightPadding;
                     // If the required widths plus the gaps fit in the padded width, each legend
                     // keeps its own width. Otherwise the padded width minus the gaps is split
                     // evenly. Example: width 500 gives 490; three legends of 200 plus 20 of gaps
                     // do not fit, so each gets (490 − 20) / 3 ≈ 156.7. requiredHeightBelow sums
                     // the resulting widths for centring later.
                     if (requiredLegendWidth + legendGaps < requiredLegendSpace) {
                        for (int i = 0; i < legends.size(); ++i) {
                           Legend currentLegend = legends.getLegend(i);
                           if (currentLegend.getVisible() && currentLegend.getItemCount() > 0) {
                              currentLegend.applyWidth(currentLegend.getRequiredWidth());
                              requiredHeightBelow += currentLegend.getWidth();
                           }
                        }
                     } else {
                        float legendWidth = (requiredLegendSpace - legendGaps) / (float)noOfLegends;

                        for (int i = 0; i < legends.size(); ++i) {
                           Legend legend = legends.getLegend(i);
                           if (legend.getVisible())
                              if (legend.getItemCount() > 0) {
                                 legend.setWidth(legendWidth);
                                 requiredHeightBelow += legend.getWidth();
                              }
                        }
                     }

                     // Legends above or below the plot leave it the whole padded width.
                     plotWidth = this.getWidth() - leftPadding - rightPadding;
                     float requiredHeightBeside = this.maxLegendHeight();
                     // The band's height is the tallest legend's required height, capped at 35% of
                     // the available height. Example: height 400 gives available 385 and a cap of
                     // 134.75.
                     float maxHeight = availableHeight / 10.0F;
                     maxHeight *= 3.5F;
                     if (requiredHeightBeside < maxHeight) {
                        legendSpace = requiredHeightBeside;
                     } else {
                        legendSpace = maxHeight;
                     }
                     break;
                  }
                  case 1: // top right
                  case 2: // top left
                  case 6: // bottom left
                  case 7: { // bottom right
                     float requiredLegendWidth = this.totalLegendWidth();
                     float legendGaps = (float)((noOfLegends - 1) * 10);
                     // Corner placements compare against availableWidth plus the spacing, which
                     // equals the width minus both paddings.
                     if (requiredLegendWidth + legendGaps < availableWidth + this.getChartLegendSpacing()) {
                        this.applyRequiredWidths();
                     } else {
                        this.resizeLegends((this.getChartLegendSpacing() + availableWidth - legendGaps) / (float)noOfLegends);
                     }

                     // plotWidth ends up as the width minus both paddings, the same as in the
                     // centre case.
                     plotWidth = this.getChartLegendSpacing() + availableWidth;
                     float requiredHeightBeside = this.maxLegendHeight();
                     float maxHeight = availableHeight / 10.0F;
                     maxHeight *= 3.5F;
                     if (requiredHeightBeside < maxHeight) {
                        legendSpace = requiredHeightBeside;
                     } else {
                        legendSpace = maxHeight;
                     }
                     break;
                  }
                  case 3: // left centre
                  case 4: { // right centre
                     // Side placements take width rather than height. The cap is 35% of
                     // availableWidth for one legend, 40% for two and 45% for more. The plot gets
                     // what is left after the needed width (including gaps) or after the cap.
                     float legendGaps = (float)((noOfLegends - 1) * 10);
                     float requiredLegendWidth = this.totalLegendWidth() + legendGaps;
                     float maxLegendWidth = availableWidth / 10.0F;
                     if (noOfLegends == 1) {
                        maxLegendWidth *= 3.5F;
                     } else if (noOfLegends == 2) {
                        maxLegendWidth *= 4.0F;
                     } else {
                        maxLegendWidth *= 4.5F;
                     }

                     if (requiredLegendWidth < maxLegendWidth) {
                        this.applyRequiredWidths();
                        // Example: width 500 gives available 485. One legend needing 100 is under
                        // the cap of 169.75, so plotWidth becomes 385.
                        plotWidth = availableWidth - requiredLegendWidth;
                     } else {
                        this.resizeLegends((maxLegendWidth - legendGaps) / (float)noOfLegends);
                        plotWidth = availableWidth - maxLegendWidth;
                     }
                     break;
                  }
                  default:
                     break;
               }
               break;
            case 1: // vertical
               switch (legends.getPlacement().getValue()) {
                  case 0: // top centre
                  case 5: { // bottom centre
                     // This is the padded width; each legend takes its required width, but no more
                     // than that.
                     float planAreaLeft = this.getWidth() - leftPadding - this.getRightPadding();

                     for (int i = 0; i < legends.size(); ++i) {
                        Legend legend = legends.getLegend(i);
                        if (legend.getVisible())
                           if (legend.getItemCount() > 0) {
                              float requiredLegendWidth = legend.getRequiredWidth();
                              if (requiredLegendWidth < planAreaLeft) {
                                 legend.applyWidth(requiredLegendWidth);
                              } else {
                                 legend.setWidth(planAreaLeft);
                              }
                           }
                     }

                     plotWidth = planAreaLeft;
                     float requiredLegendHeight = 0.0F;

                     // The stack height sums each legend's required height plus 10, and each
                     // legend's height is set to its required height.
                     for (int i = 0; i < legends.size(); ++i) {
                        Legend legend = legends.getLegend(i);
                        if (legend.getVisible())
                           if (legend.getItemCount() > 0) {
                              float legendHeight = legend.getRequiredHeight();
                              requiredLegendHeight += legendHeight + 10.0F;
                              legend.setHeight(legendHeight);
                           }
                     }

                     float requiredHeightBeside;
                     // The stack height is capped at the same 35%, 40% or 45% fractions, chosen by
                     // legend count, and legendSpace is the smaller of the two values.
                     switch (noOfLegends) {
                        case 1:
                           requiredHeightBeside =
                                 availableHeight / 10.0F;
                           requiredHeightBeside *= 3.5F;
                           break;
                        case 2:
                           requiredHeightBeside =
                                 availableHeight / 10.0F;
                           requiredHeightBeside *= 4.0F;
                           break;
                        default:
                           requiredHeightBeside =
                                 availableHeight / 10.0F;
                           requiredHeightBeside *= 4.5F;
                           break;
                     }

                     if (requiredLegendHeight < requiredHeightBeside) {
                        legendSpace = requiredLegendHeight;
                     } else {
                        legendSpace = requiredHeightBeside;
                     }
                     break;
                  }
                  case 1: // top right
                  case 2: // top left
                  case 6: // bottom left
                  case 7: { // bottom right
                     // Vertical corner legends all take the widest required width, capped at 35%
                     // of availableWidth; the plot gets the rest. legendSpace sums the required
                     // heights plus 10 each, with no cap.
                     float requiredLegendWidth = this.maxLegendWidth();
                     float maxLegendWidth = availableWidth / 10.0F;
                     maxLegendWidth *= 3.5F;
                     if (requiredLegendWidth < maxLegendWidth) {
                        this.resizeLegends(requiredLegendWidth);
                        plotWidth = availableWidth - requiredLegendWidth;
                     } else {
                        this.resizeLegends(maxLegendWidth);
                        plotWidth = availableWidth - maxLegendWidth;
                     }

                     for (int i = 0; i < legends.size(); ++i) {
                        Legend legend = legends.getLegend(i);
                        if (legend.getVisible())
                           if (legend.getItemCount() > 0) {
                              legendSpace += legend.getRequiredHeight() + 10.0F;
                              legend.setHeight(legend.getRequiredHeight());
                           }
                     }
                     break;
                  }
                  case 3: // left centre
                  case 4: { // right centre
                     // Vertical side legends use the same 35% width cap. legendSpace sums the
                     // required heights with no gaps. The break inside the if ends this case, so
                     // the capped loop below runs only when the widest legend does not fit.
                     float maxLegendWidth = availableWidth / 10.0F;
                     maxLegendWidth *= 3.5F;
                     float requiredLegendWidth = this.maxLegendWidth();
                     if (requiredLegendWidth < maxLegendWidth) {
                        for (int i = 0; i < legends.size(); ++i) {
                           Legend legend = legends.getLegend(i);
                           if (legend.getVisible())
                              if (legend.getItemCount() > 0) {
                                 legend.setWidth(requiredLegendWidth);
                                 legendSpace += legend.getRequiredHeight();
                              }
                        }

                        plotWidth = availableWidth - requiredLegendWidth;
                        break;
                     }

                     for (int i = 0; i < legends.size(); ++i) {
                        Legend legend = legends.getLegend(i);
                        if (legend.getVisible())
                           if (legend.getItemCount() > 0) {
                              legend.setWidth(maxLegendWidth);
                              legendSpace += legend.getRequiredHeight();
                           }
                     }

                     plotWidth = availableWidth - maxLegendWidth;
                     break;
                  }
                  default:
                     break;
               }
               break;
            default:
               break;
         }

         // Bottom placements start from the chart bottom, above the footer and padding; all other
         // placements start below the header and padding.
         float legendStartY;
         if ((legends.getPlacement() == LegendPlacement.BOTTOM_CENTER ||
              legends.getPlacement() == LegendPlacement.BOTTOM_LEFT ||
              legends.getPlacement() == LegendPlacement.BOTTOM_RIGHT) &&
             (legends.getLayout() == LayOut.HORIZONTAL ||
              legends.getLayout() == LayOut.VERTICAL) ||
             legends.getPlacement() == LegendPlacement.BOTTOM_CENTER &&
             legends.getLayout() == LayOut.VERTICAL) {
            legendStartY = this.getY() + this.getHeight() - footerTitles.getTotalHeight() - bottomPadding;
         } else {
            legendStartY = this.getY() + headerTitles.getTotalHeight() + topPadding;
         }

         // Start y for vertical bottom-centre stacks. It reduces to y + height − legendSpace −
         // bottomPadding − footer height. Example: y 0, height 400, padding 5, no titles and
         // legendSpace 100 give 295.
         float legendStartYTop = this.getY() + chartLegendSpacing + topPadding + headerTitles.getTotalHeight() + (this.getHeight() - legendSpace - topPadding - bottomPadding - headerTitles.getTotalHeight() - footerTitles.getTotalHeight() - chartLegendSpacing);
         // Start y for vertical bottom-left and bottom-right stacks, the same value as above. If
         // it would fall above the chart's y, it is reset to y plus the top padding.
         float legendStartYBottom = this.getY() + this.getHeight() - legendSpace - bottomPadding - footerTitles.getTotalHeight();
         if (legendStartYBottom < this.getY()) {
            legendStartYBottom = this.getY() + topPadding;
         }

         // A running offset along the row for horizontal placements; vertical placements advance
         // their start-y variables instead.
         float legendPositionX = 0.0F;

         for(int index = 0; index < legends.size(); ++index) {
            Legend legendItem = legends.getLegend(index);
            if (legendItem.getVisible())
               if (legendItem.getItemCount() > 0) {
                  switch (legends.getLayout().getValue()) {
                     case 0: // horizontal
                        switch (legends.getPlacement().getValue()) {
                           case 0: { // top centre
                              legendItem.setY(legendStartY);
                              // Top-centre legends are spread with equal gaps: the free padded
                              // width minus the summed widths, split into count + 1 gaps and
                              // floored at zero. Example: width 500 and two legends of 100 give
                              // (490 − 200) / 3 ≈ 96.7.
                              float spacing = (this.getWidth() - leftPadding - rightPadding - requiredHeightBelow) / (float)(noOfLegends + 1);
                              if (spacing < 0.0F) {
                                 spacing = 0.0F;
                              }

                              legendItem.setX(this.getX() + leftPadding + spacing + legendPositionX);
                              legendPositionX += spacing + legendItem.getWidth();
                              break;
                           }
                           case 1: // top right
                              // The right-hand placements fill from the right edge inward, taking
                              // legends in reverse order counted from the visible count.
                              legendItem = legends.getLegend(legends.getVisibleCount() - 1 - index);
                              legendItem.setX(this.getX() + this.getWidth() - rightPadding - legendPositionX - legendItem.getWidth());
                              legendItem.setY(this.getY() + headerTitles.getTotalHeight() + topPadding);
                              legendPositionX += legendItem.getWidth() + 10.0F;
                              break;
                           case 2: // top left
                              legendItem.setX(this.getX() + rightPadding + legendPositionX);
                              legendItem.setY(this.getY() + headerTitles.getTotalHeight() + topPadding);
                              legendPositionX += legendItem.getWidth() + 10.0F;
                              break;
                           case 3: { // left centre
                              // Side legends in a row are centred vertically between the header
                              // and the footer, using their required height.
                              float centreOffset = (this.getHeight() - (topPadding + bottomPadding + headerTitles.getTotalHeight() + footerTitles.getTotalHeight())) / 2.0F;
                              legendItem.setX(this.getX() + leftPadding + legendPositionX);
                              legendItem.setY(this.getY() + topPadding + headerTitles.getTotalHeight() + centreOffset - legendItem.getRequiredHeight() / 2.0F);
                              legendPositionX = legendPositionX + legendItem.getWidth() + 10.0F;
                              break;
                           }
                           case 4: { // right centre
                              float centreOffset = (this.getHeight() - (topPadding + bottomPadding + headerTitles.getTotalHeight() + footerTitles.getTotalHeight())) / 2.0F;
                              legendItem.setX(this.getX() + plotWidth + leftPadding + legendPositionX + chartLegendSpacing);
                              legendItem.setY(this.getY() + topPadding + headerTitles.getTotalHeight() + centreOffset - legendItem.getRequiredHeight() / 2.0F);
                              legendPositionX = legendPositionX + legendItem.getWidth() + 10.0F;
                              break;
                           }
                           case 5: { // bottom centre
                              // The bottom-centre row sits legendSpace above the bottom edge.
                              // Unlike top centre, its gap is not floored at zero.
                              legendItem.setY(legendStartY - legendSpace);
                              float spacing = (this.getWidth() - leftPadding - rightPadding - requiredHeightBelow) / (float)(noOfLegends + 1);
                              legendItem.setX(this.getX() + leftPadding + spacing + legendPositionX);
                              legendPositionX += spacing + legendItem.getWidth();
                              break;
                           }
                           case 6: // bottom left
                              legendItem.setX(this.getX() + leftPadding + legendPositionX);
                              legendItem.setY(this.getY() + this.getHeight() - bottomPadding - footerTitles.getTotalHeight() - legendSpace);
                              legendPositionX += legendItem.getWidth() + 10.0F;
                              break;
                           case 7: // bottom right
                              legendItem = legends.getLegend(legends.getVisibleCount() - 1 - index);
                              legendItem.setX(this.getX() + this.getWidth() - rightPadding - legendPositionX - legendItem.getWidth());
                              legendItem.setY(this.getY() + this.getHeight() - footerTitles.getTotalHeight() - bottomPadding - legendSpace);
                              legendPositionX += legendItem.getWidth() + 10.0F;
                              break;
                           default:
                              break;
                        }
                        break;
                     case 1: // vertical
                        switch (legends.getPlacement().getValue()) {
                           case 0: { // top centre
                              legendItem.setY(legendStartY);
                              // Each vertical centred legend is centred horizontally, and the next
                              // one starts 10 below its required height.
                              float centreOffset = (this.getWidth() - leftPadding - rightPadding - legendItem.getWidth()) / 2.0F;
                              legendItem.setX(this.getX() + leftPadding + centreOffset);
                              legendStartY += legendItem.getRequiredHeight() + 10.0F;
                              break;
                           }
                           case 1: // top right
                              // The right-hand column starts after the left padding, the plot
                              // width and the spacing.
                              legendItem.setX(this.getX() + plotWidth + chartLegendSpacing + leftPadding);
                              legendItem.setY(legendStartY);
                              legendStartY += legendItem.getHeight() + 10.0F;
                              break;
                           case 2: // top left
                              legendItem.setX(this.getX() + rightPadding);
                              legendItem.setY(legendStartY);
                              legendStartY += legendItem.getHeight() + 10.0F;
                              break;
                           case 3: { // left centre
                              // Side columns split the leftover height (after paddings, titles and
                              // legendSpace) into count + 1 gaps, floored at zero. The first gap
                              // is added once, before the first legend.
                              float spacing = (this.getHeight() - (topPadding + bottomPadding + headerTitles.getTotalHeight() + footerTitles.getTotalHeight() + legendSpace)) / (float)(noOfLegends + 1);
                              if (spacing < 0.0F) {
                                 spacing = 0.0F;
                              }

                              if (index == 0) {
                                 legendStartY += spacing;
                              }

                              legendItem.setX(this.getX() + leftPadding);
                              legendItem.setY(legendStartY);
                              legendStartY = legendStartY + legendItem.getRequiredHeight() + spacing;
                              break;
                           }
                           case 4: { // right centre
                              float spacing = (this.getHeight() - (topPadding + bottomPadding + headerTitles.getTotalHeight() + footerTitles.getTotalHeight() + legendSpace)) / (float)(noOfLegends + 1);
                              if (spacing < 0.0F) {
                                 spacing = 0.0F;
                              }

                              // The right column is shifted left by the legend's line width.
                              legendItem.setX(this.getX() + plotWidth + leftPadding + chartLegendSpacing - legendItem.getLineWidth());
                              if (index == 0) {
                                 legendStartY += spacing;
                              }

                              legendItem.setY(legendStartY);
                              legendStartY = legendStartY + legendItem.getRequiredHeight() + spacing;
                              break;
                           }
                           case 5: { // bottom centre
                              // Uses and advances legendStartYTop, which was computed before the
                              // loop.
                              legendItem.setY(legendStartYTop);
                              float centreOffset = (this.getWidth() - leftPadding - rightPadding - legendItem.getWidth()) / 2.0F;
                              legendItem.setX(this.getX() + leftPadding + centreOffset);
                              legendStartYTop += legendItem.getHeight() + 10.0F;
                              break;
                           }
                           case 6: // bottom left
                              legendItem.setX(this.getX() + rightPadding);
                              legendItem.setY(legendStartYBottom);
                              legendStartYBottom += legendItem.getHeight() + 10.0F;
                              break;
                           case 7: // bottom right
                              legendItem.setX(this.getX() + plotWidth + chartLegendSpacing + leftPadding);
                              legendItem.setY(legendStartYBottom);
                              legendStartYBottom += legendItem.getHeight() + 10.0F;
                              break;
                           default:
                              break;
                        }
                        break;
                     default:
                        break;
                  }
               }
         }
      }
   }

   /**
    * Sums the required widths of visible legends. Unlike the two max helpers below, it includes
    * legends with no items. It returns 0 when no legend is visible.
    */
   private float totalLegendWidth() {
      float totalLegendSpace = 0.0F;

      for(int index = 0; index < legends.size(); ++index) {
         Legend legend = legends.getLegend(index);
         if (legend.getVisible()) {
            totalLegendSpace += legend.getRequiredWidth();
         }
      }

      return totalLegendSpace;
   }

   /**
    * Returns the largest required height among visible, non-empty legends, or 0 if there are none.
    */
   private float maxLegendHeight() {
      float maxLegendItemHeight = 0.0F;

      for(int index = 0; index < legends.size(); ++index) {
         Legend legend = legends.getLegend(index);
         if (legend.getVisible())
            if (legend.getItemCount() > 0) {
               float legendItemHeight = legend.getRequiredHeight();
               if (maxLegendItemHeight < legendItemHeight) {
                  maxLegendItemHeight = legendItemHeight;
               }
            }
      }

      return maxLegendItemHeight;
   }

   /**
    * Returns the largest required width among visible, non-empty legends, or 0 if there are none.
    */
   private float maxLegendWidth() {
      float maxLegendItemWidth = 0.0F;

      for(int index = 0; index < legends.size(); ++index) {
         Legend legend = legends.getLegend(index);
         if (legend.getVisible())
            if (legend.getItemCount() > 0) {
               float legendItemWidth = legend.getRequiredWidth();
               if (maxLegendItemWidth < legendItemWidth) {
                  maxLegendItemWidth = legendItemWidth;
               }
            }
      }

      return maxLegendItemWidth;
   }

   /**
    * Rewrites the given array in place, XORing each char with one of five key values chosen by
    * index modulo 5. It returns the interned String, so equal results share one instance.
    */
   private static String decodeString(char[] w) {
      int wLen = w.length;
      int wIdx = 0;

      while(wLen > wIdx) {
         char wChar = w[wIdx];

         int xorValue = (int)wChar;
         switch (wIdx % 5) {
            case 0:
               xorValue ^= (int)113;
               break;
            case 1:
               xorValue ^= (int)105;
               break;
            case 2:
               xorValue ^= (int)125;
               break;
            case 3:
               xorValue ^= (int)17;
               break;
            case 4:
               xorValue ^= (int)2;
               break;
         }

         w[wIdx] = (char)xorValue;
         ++wIdx;
      }

      return (new String(w)).intern();
   }

   /**
    * Copies the string's chars. A single-character input has that char XORed with 2; other lengths
    * are returned unchanged.
    */
   private static char[] toCharArray(String stringValue) {
      char[] cArray = stringValue.toCharArray();
      if (cArray.length == 1)
         cArray[0] = (char) (cArray[0] ^ 2);

      return cArray;
   }


   /**
    * Returns a byte that represents type of <code>PageElement</code> class.
    */
   @Override
   public byte getElementType() {
      return 68;
   }

   /**
    * Charts do nothing on update.
    */
   @Override
   protected void onUpdate(long asyncState) {
   }

   public Legend getFirstLegend() {
      // Returns null only when the legends field is null; what index 0 gives on an empty list
      // depends on LegendList.
      return legends != null ? legends.getLegend(0) : null;
   }

   private boolean autoLayout;

   private float leftPadding;
   private float rightPadding;
   private float topPadding;
   private float bottomPadding;
   private float chartWidth;
   /**
    * Width left for the plots after the legends are placed; read by layoutPlotAreas and by the
    * legend x positions.
    */
   private float plotWidth;
   private float chartLegendSpacing;
   /**
    * Vertical room reserved for legends above or below the plots; set by arrangeLegends and read
    * by layoutPlotAreas.
    */
   private float legendSpace;
   private float extraSpacing;
   private float fontSize;

   @Override
   protected void drawRotated(com.dravomex.dynamicpdf.io.PageWriter writer) {
      // With autoLayout, full layout runs on every draw, so changed settings take effect.
      // Otherwise only the plot areas are prepared, and earlier positions are kept.
      if (autoLayout) {
         layout();
      } else {
         plotAreas.prepareLayout();
      }

      writer.setGraphicsMode();
      // Tagging happens only when the document has a tag. The chart then becomes a Figure
      // structure element, unless a tag was set on the chart itself.
      TagOptions parentTag = writer.getDocument().getTag();
      TagOptions parentLabel = null;
      if (parentTag != null) {
         if (this.getTag() == null) {
            StructureElement chart = new StructureElement(TagType.getFigure(), true);
            chart.setOrder(this.getTagOrder());
            chart.drawElement(writer, this);
            String titleStr;
            // The structure title is the header titles joined by titleSeparator, or the footer
            // titles if there are no header titles, or null when both lists are empty.
            if (headerTitles != null && headerTitles.size() != 0) {
               titleStr = headerTitles.getTitle(0).getTitle();
               for (int i = 1; i < headerTitles.size(); ++i) {
                  titleStr = new StringBuffer().append(titleStr).append(titleSeparator)
                        .append(headerTitles.getTitle(i).getTitle()).toString();
               }
            } else if (footerTitles == null || footerTitles.size() == 0) {
               titleStr = null;
            } else {
               titleStr = footerTitles.getTitle(0).getTitle();
               for (int i = 1; i < footerTitles.size(); ++i) {
                  titleStr = new StringBuffer().append(titleStr).append(titleSeparator)
                        .append(footerTitles.getTitle(i).getTitle()).toString();
               }
            }

            chart.setTitle(titleStr);
         } else {
            this.getTag().drawElement(writer, this);
         }

         // The document's current tag is saved and cleared while the contents draw, then restored
         // at the end before Tag.endElement.
         parentLabel = writer.getDocument().getTag();
         writer.getDocument().setTag((TagOptions)null);
      }

      if (backgroundColor != null) {
         writer.setFillColor(backgroundColor);
         // The background and border both use chartWidth and the base height.
         writer.write_re(this.getX(), this.getY(), chartWidth, this.getHeight());
         writer.write_f();
      }

      if (borderColor != null) {
         writer.setLineStyle(borderStyle);
         writer.setStrokeColor(borderColor);
         writer.setLineWidth(borderWidth);
         writer.write_re(this.getX(), this.getY(), chartWidth, this.getHeight());
         writer.write_S();
      }

      // Items are drawn in the order background, border, headers, footers, legends, then plot
      // areas, so later items paint over earlier ones.
      if (headerTitles != null) {
         headerTitles.draw(writer, TitleLocation.HEADER);
      }

      if (footerTitles != null) {
         footerTitles.draw(writer, TitleLocation.FOOTER);
      }

      legends.draw(writer);
      plotAreas.draw(writer);
      // The tag is restored and the element ended only when the tag captured above is non-null.
      if (parentLabel != null) {
         writer.getDocument().setTag(parentLabel);
         this.getTag();
         Tag.endElement(writer);
      }
   }

   /**
    * Gets a value that indicates a whether a
    * <code>Chart</code> object is automatically laid out.
    */
   public boolean getAutoLayout() {
      return autoLayout;
   }

   /**
    * Gets the background <code>Color</code> of the <code>Chart</code> object.
    */
   public Color getBackgroundColor() {
      return backgroundColor;
   }

   /**
    * Gets the border <code>Color</code> of the <code>Chart</code> object.
    */
   public Color getBorderColor() {
      return borderColor;
   }

   /**
    * Gets the border <code>LineStyle</code> of the <code>Chart</code> object.
    */
   public LineStyle getBorderStyle() {
      return borderStyle;
   }

   /**
    * Gets the border width of the <code>Chart</code> object.
    */
   public float getBorderWidth() {
      return borderWidth;
   }

   /**
    * Gets the bottom padding of the
    * <code>Chart</code> object.
    */
   public float getBottomPadding() {
      return bottomPadding;
   }

   /**
    * Gets the spacing between the plot area and the legends of the
    * <code>Chart</code> object.
    */
   public float getChartLegendSpacing() {
      return chartLegendSpacing;
   }

   /**
    * Gets <code>Font</code> of the <code>Chart</code> object.
    */
   public Font getFont() {
      return font;
   }

   /**
    * Gets a value that indicates the Font Size of <code>Chart</code> object.
    */
   public float getFontSize() {
      return fontSize;
   }

   /**
    * Gets a value that indicates the Footer Titles of <code>Chart</code>
    * object.
    */
   public TitleList getFooterTitles() {
      return footerTitles;
   }

   /**
    * Gets a value that indicates the Header Titles of <code>Chart</code>
    * object.
    */
   public TitleList getHeaderTitles() {
      return headerTitles;
   }

   /**
    * Gets a value that indicates the Height of <code>Chart</code> object.
    */
   @Override
   public float getHeight() {
      return super.getHeight();
   }

   /**
    * Gets the left padding of the
    * <code>Chart</code> object.
    */
   public float getLeftPadding() {
      return leftPadding;
   }

   /**
    * Gets a value that indicates the Legends of <code>Chart</code>
    * object.
    */
   public LegendList getLegends() {
      return legends;
   }

   /**
    * Gets a value that indicates the PlotAreas of <code>Chart</code>
    * object.
    */
   public PlotAreaList getPlotAreas() {
      return plotAreas;
   }

   /**
    * Gets a value that indicates the PrimaryPlotArea of
    * <code>Chart</code>object.
    */
   public PlotArea getPrimaryPlotArea() {
      return plotAreas.getPrimary();
   }

   /**
    * Gets the right padding of the
    * <code>Chart</code> object.
    */
   public float getRightPadding() {
      return rightPadding;
   }

   /**
    * Gets <code>Color</code> of the <code>Chart</code> object.
    */
   public Color getTextColor() {
      return textColor;
   }

   /**
    * Gets the top padding of the
    * <code>Chart</code> object.
    */
   public float getTopPadding() {
      return topPadding;
   }

   /**
    * Gets a value that specifies the width of
    * <code>Chart</code> object.
    */
   public float getWidth() {
      // Returns chartWidth, the field set by setWidth, rather than any width held by the base
      // class.
      return chartWidth;
   }

   /**
    * Gets a value that specifies the x coordinate of
    * <code>Chart</code> object.
    */
   @Override
   public float getX() {
      return super.getX();
   }

   /**
    * Gets a value that specifies the y coordinate of
    * <code>Chart</code> object.
    */
   @Override
   public float getY() {
      return super.getY();
   }

   /**
    * Steps run in a required order: prepare the plot areas, arrange the legends (setting plotWidth
    * and legendSpace), then place the plots. With no plot areas, only the legends are arranged.
    */
   public void layout() {
      plotAreas.prepareLayout();
      this.arrangeLegends();
      if (plotAreas.size() > 0) {
         this.layoutPlotAreas();
      }
   }

   /**
    * Sets a value that indicates a whether a
    * <code>Chart</code> object is automatically laid out.
    *
    * @param value The <code>boolean</code> value to set.
    */
   public void setAutoLayout(boolean value) {
      // When false, drawRotated skips layout, so positions come from an explicit call to layout.
      autoLayout = value;
   }

   /**
    * Sets <code>backgroundColor</code> of the <code>Chart</code> object.
    *
    * @param value <code>Color</code> of the <code>Chart</code> object.
    */
   public void setBackgroundColor(Color value) {
      backgroundColor = value;
   }

   /**
    * Sets <code>borderColor</code> of the <code>Chart</code> object.
    *
    * @param value <code>Color</code> of the <code>Chart</code> object.
    */
   public void setBorderColor(Color value) {
      borderColor = value;
   }

   /**
    * Sets the border <code>LineStyle</code> of the <code>Chart</code> object.
    *
    * @param value <code>LineStyle</code> of the border.
    */
   public void setBorderStyle(LineStyle value) {
      borderStyle = value;
   }

   /**
    * Sets the border width of the <code>Chart</code> object.
    *
    * @param value floating value of the border width.
    */
   public void setBorderWidth(float value) {
      borderWidth = value;
   }

   /**
    * Sets the bottom padding of the
    * <code>Chart</code> object.
    */
   public void setBottomPadding(float value) {
      bottomPadding = value;
   }

   /**
    * Sets the spacing between the plot area and the legends of the
    * <code>Chart</code> object.
    *
    * @param value floating value that specifies the spacing between
    *              the plot area and the legends.
    */
   public void setChartLegendSpacing(float value) {
      chartLegendSpacing = value;
   }

   /**
    * Sets <code>Font</code> of the <code>Chart</code> object.
    *
    * @param value <code>Font</code> of the <code>Chart</code> object.
    */
   public void setFont(Font value) {
      font = value;
   }

   /**
    * Sets the font size of the <code>Chart</code> object.
    *
    * @param value font size of the <code>Chart</code> object.
    */
   public void setFontSize(float value) {
      fontSize = value;
   }

   /**
    * Sets a value that indicates the Height of <code>Chart</code> object.
    */
   @Override
   public void setHeight(float value) {
      // The height lives in the base class and is read by both layout passes.
      super.setHeight(value);
   }

   /**
    * Sets the left padding of the
    * <code>Chart</code> object.
    */
   public void setLeftPadding(float value) {
      leftPadding = value;
   }

   /**
    * Sets the right padding of the
    * <code>Chart</code> object.
    */
   public void setRightPadding(float value) {
      rightPadding = value;
   }

   /**
    * Sets the top padding of the
    * <code>Chart</code> object.
    */
   public void setTopPadding(float value) {
      topPadding = value;
   }

   /**
    * Sets a value that specifies the width of
    * <code>Chart</code> object.
    */
   public void setWidth(float value) {
      // Only chartWidth changes here. plotWidth keeps its value until arrangeLegends runs with a
      // visible legend.
      chartWidth = value;
   }

   /**
    * Sets a value that specifies the x coordinate of
    * <code>Chart</code> object.
    */
   @Override
   public void setX(float value) {
      super.setX(value);
   }

   /**
    * Sets a value that specifies the y coordinate of
    * <code>Chart</code> object.
    */
   @Override
   public void setY(float value) {
      super.setY(value);
   }
}
