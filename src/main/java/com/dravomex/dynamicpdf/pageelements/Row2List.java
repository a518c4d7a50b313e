/*
 * Holds a table's rows in order and drives their layout and rendering for one page. When the page
 * starts after row 0, it first repeats the header rows, extended to cover any row spans, and then
 * handles the rows from the table's first row to its last row. With zero cell spacing and
 * collapsed borders, each row's cell borders (PageOffsets) are gathered into vertical and
 * horizontal LineSegment lists. Touching or end-to-end segments with matching style and color are
 * combined, the table's outer border is folded in, and the result is stroked through the
 * PageWriter. The segment lists are recreated at the start of layoutCells and renderCellsTagged
 * and serve only that call. setContext must supply the TableState before add or any border work,
 * because new rows, the modified flag and the outer border all come from it.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered collection of Row2 objects for one table that also serves as the per-page border
 * collector. The private merge methods share the two segment lists as scratch state and expect to
 * be called in the order used by layoutCells and renderCellsTagged.
 */
public class Row2List
{
    /**
     * TableState the rows belong to. It supplies the outer border, the header row count, the
     * body-started flag and the modified and cell-layout state that add updates. It is separate
     * from the RenderContext2 parameters that several methods also name context.
     */
    private TableState context;

    /**
    *Instance of a ArrayList which holds references to the vertical border segments in the table.
    */
    java.util.ArrayList verticalSegments;
    /**
    *Instance of a ArrayList which holds references to the horizontal border segments in the table.
    */
    java.util.ArrayList horizontalSegments;

    /**
     * Rows in insertion order. A row's position here equals the index passed to its constructor
     * and is the index getRow2 uses.
     */
    private ArrayList rows = new ArrayList();

    /**
     * Joins horizontal segments that continue one another on the same line. When one ends at the x
     * where another starts, at the same y and with equal width, color and style, the first is
     * stretched to the second's end and the second is removed. Example: 0..50 and 50..100 at y=10
     * become one segment 0..100. Colors and styles are compared with ==, so only identical
     * references match.
     */
    private void joinHorizontalOverlaps()
    {
        int current = 0;
        //while current segment index is less than horizontal Segments Arraylist's count
        while (current < horizontalSegments.size()) {
          if (horizontalSegments.get(current) != null) {
            //assume the next will be at the next index
            int next = current + 1;

            //while the next is less than horizontal Segments Arraylist count
            while (next < horizontalSegments.size()) {
              if (horizontalSegments.get(next) != null) {
                //if the current segment x2 value = next segment x1 value,
                //and current segment y1 value = next segment y1 value,
                //and the width, color, and style equal to the next's segment
                if (((LineSegment)horizontalSegments.get(current)).getX2() ==
                      ((LineSegment)horizontalSegments.get(next)).getX1() &&
                    ((LineSegment)horizontalSegments.get(current)).getY1() ==
                      ((LineSegment)horizontalSegments.get(next)).getY1() &&
                    ((LineSegment)horizontalSegments.get(current)).getWidth() ==
                      ((LineSegment)horizontalSegments.get(next)).getWidth() &&
                    ((LineSegment)horizontalSegments.get(current)).getColor() ==
                      ((LineSegment)horizontalSegments.get(next)).getColor() &&
                    ((LineSegment)horizontalSegments.get(current)).getLineStyle() ==
                      ((LineSegment)horizontalSegments.get(next)).getLineStyle()) {
                  //then set current's x2 value to next's x2 value, and remove next
                  ((LineSegment)horizontalSegments.get(current)).setX2(
                    ((LineSegment)horizontalSegments.get(next)).getX2());
                  // Removing shifts later entries down one index, so next is stepped back to
                  // re-examine the slot the following segment moved into. Because current keeps
                  // scanning after a join, a chain 0..50, 50..100, 100..150 stored in that order
                  // becomes one segment in a single pass.
                  horizontalSegments.set(next, null);
                  horizontalSegments.remove(next);
                  next = next - 1;
                }
              }
              next += 1;
            }
          }
          current += 1;
        }
    }

    /**
     * Builds the table's four outer border lines from the TableState border and hands them to
     * mergeBorderSegments in the fixed order left, right, top, bottom, which that method reads by
     * index 0 to 3. Each line is placed half its width inside its outer edge, so a 2-wide left
     * border at table x=0 is stroked at x=1 and covers 0..2.
     */
    private void addBorderSegments(float columnWidth, float rowHeight, RenderContext2 context)
    {
        ArrayList borderSegments = new ArrayList();
        float topWidth, bottomWidth, leftWidth, rightWidth;
        Color leftColor, rightColor, topColor, bottomColor;
        //get top, bottom, left, and right border widths from context
        topWidth = getContext().getBorder().getTop().getWidth();
        bottomWidth = getContext().getBorder().getBottom().getWidth();
        leftWidth = getContext().getBorder().getLeft().getWidth();
        rightWidth = getContext().getBorder().getRight().getWidth();

        //get left and right border colors from context
        leftColor = getContext().getBorder().getLeft().getColor();
        rightColor = getContext().getBorder().getRight().getColor();

        //get top and bottom border colors from context
        topColor = getContext().getBorder().getTop().getColor();
        bottomColor = getContext().getBorder().getBottom().getColor();

        // The right and bottom borders lie beyond the content area. Example: columnWidth 100,
        // rowHeight 50, all widths 2, table at (0,0) give totalWidth 102 and totalHeight 52. The
        // right border is then stroked at x=103, the bottom at y=53, the left runs from y 0 to 52,
        // and the top and bottom lines run from x=0 to 104.
        float totalWidth = columnWidth + rightWidth;
        float totalHeight = rowHeight + bottomWidth;

        //build left border
        borderSegments.add(new LineSegment(context.getTable().getX() +
          (leftWidth / 2), context.getTable().getY(), context.getTable().getX() +
            (leftWidth / 2), context.getTable().getY() + totalHeight,
          leftWidth, leftColor, getContext().getBorder().getLeft().getLineStyle()));
        //build right border
        borderSegments.add(new LineSegment(context.getTable().getX() + totalWidth +
          (rightWidth / 2), context.getTable().getY(), context.getTable().getX() + totalWidth +
            (rightWidth / 2), context.getTable().getY() + totalHeight, rightWidth,
          rightColor, getContext().getBorder().getRight().getLineStyle()));
        //build top border
        borderSegments.add(new LineSegment(context.getTable().getX(), context.getTable().getY()
           + (topWidth / 2), context.getTable().getX() + totalWidth + rightWidth,
                context.getTable().getY() + (topWidth / 2), topWidth, topColor,
            getContext().getBorder().getTop().getLineStyle()));
        //build bottom border
        borderSegments.add(new LineSegment(context.getTable().getX(), context.getTable().getY() +
          totalHeight + (bottomWidth / 2), context.getTable().getX() + totalWidth +
            rightWidth, context.getTable().getY() + totalHeight + (bottomWidth / 2),
          bottomWidth, bottomColor, getContext().getBorder().getBottom().getLineStyle()));
        // totalHeight and totalWidth go into the parameters named rowHeight and columnWidth, so
        // inside mergeBorderSegments those names hold the totals that include the bottom and right
        // border widths.
        mergeBorderSegments(borderSegments, leftWidth, topWidth, totalHeight, totalWidth, context.getTable().getY(), context.getTable().getX());
    }

    /**
     * Strokes each non-null segment as its own path: move to (x1,y1), line to (x2,y2), stroke.
     * Vertical segments are emitted first, so horizontal ones are painted over them where they
     * cross. Width and style are set on the writer even for segments that are then skipped. A
     * segment is stroked, and its color set, only when its style is not LineStyle.getNone() and
     * its width is not zero.
     */
    private void drawSegments(RenderContext2 context)
    {
        int current;
        for(current = 0; (current < this.verticalSegments.size()); current = (current + 1)){
          if (this.verticalSegments.get(current) != null){
                context.getWriter().setLineWidth(((LineSegment)this.verticalSegments.get(current)).getWidth());
                context.getWriter().setLineStyle(((LineSegment)this.verticalSegments.get(current)).getLineStyle());
                if (((LineSegment)this.verticalSegments.get(current)).getLineStyle() != LineStyle.getNone() && ((LineSegment)this.verticalSegments.get(current)).getWidth() != 0) {
                  context.getWriter().setStrokeColor(((LineSegment)this.verticalSegments.get(current)).getColor());
                  context.getWriter().write_m_(((LineSegment)this.verticalSegments.get(current)).getX1(), ((LineSegment)this.verticalSegments.get(current)).getY1());
                  context.getWriter().write_l_(((LineSegment)this.verticalSegments.get(current)).getX2(), ((LineSegment)this.verticalSegments.get(current)).getY2());
                  context.getWriter().write_S();
                }
          }
        }
        // The horizontal list can also hold the left and right outer borders appended by
        // mergeBorderSegments. Since drawing uses both endpoints, those still come out as vertical
        // lines.
        for(current = 0; (current < this.horizontalSegments.size()); current = (current + 1)){
          if (this.horizontalSegments.get(current) != null){
            context.getWriter().setLineWidth(((LineSegment)this.horizontalSegments.get(current)).getWidth());
            context.getWriter().setLineStyle(((LineSegment)this.horizontalSegments.get(current)).getLineStyle());
            if (((LineSegment)this.horizontalSegments.get(current)).getLineStyle()
              != LineStyle.getNone() &&
                ((LineSegment)this.horizontalSegments.get(current)).getWidth() != 0) {
              context.getWriter().setStrokeColor(((LineSegment)this.horizontalSegments.get(current)).getColor());
              context.getWriter().write_m_(((LineSegment)this.horizontalSegments.get(current)).getX1(),
                ((LineSegment)this.horizontalSegments.get(current)).getY1());
              context.getWriter().write_l_(((LineSegment)this.horizontalSegments.get(current)).getX2(),
                ((LineSegment)this.horizontalSegments.get(current)).getY2());
              context.getWriter().write_S();
            }
          }
        }
    }

    /**
     * Folds the four outer border lines into the collected cell segments where they lie edge to
     * edge with a matching line, and otherwise adds them as separate segments. A fold widens the
     * inner segment by the border's width, recenters it, stretches it to the border's length and
     * nulls the border's slot. borderSegments must hold left, right, top and bottom at indexes 0
     * to 3. x and y are the table origin.
     */
    private void mergeBorderSegments(ArrayList borderSegments, float leftWidth, float topWidth, float rowHeight, float columnWidth, float y, float x)
    {
        boolean topBorderConflict;
        int current;
        boolean bottomBorderConflict;
        float xMidPoint;
        float yMidPoint;

        //check the left border against the first vertical segment
        if (((LineSegment)borderSegments.get(0)).getLineStyle() != LineStyle.getNone())
        {
          if (verticalSegments.size() > 0 && verticalSegments.get(0) != null)
          {
            if (((LineSegment)borderSegments.get(0)).getX1() + (((LineSegment)borderSegments.get(0)).getWidth()/2) == ((LineSegment)verticalSegments.get(0)).getX1() - (((LineSegment)verticalSegments.get(0)).getWidth()/2)
                && ((LineSegment)verticalSegments.get(0)).getY1() == y + topWidth
                && ((LineSegment)verticalSegments.get(0)).getY2() == rowHeight + y
                && ((LineSegment)borderSegments.get(0)).getColor()
                == ((LineSegment)verticalSegments.get(0)).getColor()
                && ((LineSegment)borderSegments.get(0)).getLineStyle()
                == ((LineSegment)verticalSegments.get(0)).getLineStyle())
            {
              // The new center lies midway between the two outer edges. Example: a border at x=1
              // width 2 (0..2) and a cell line at x=3 width 2 (2..4) give midpoint (0+4)/2 = 2
              // with width 4, so one line covers 0..4.
              xMidPoint = (float) ((((LineSegment)borderSegments.get(0)).getX1() - (((LineSegment)borderSegments.get(0)).getWidth()/2)) + (((LineSegment)verticalSegments.get(0)).getX1() + (((LineSegment)verticalSegments.get(0)).getWidth()/2)))/2;

              ((LineSegment)verticalSegments.get(0)).setWidth(((LineSegment)verticalSegments.get(0)).getWidth() + ((LineSegment)borderSegments.get(0)).getWidth());
              ((LineSegment)verticalSegments.get(0)).setX1(xMidPoint);
              ((LineSegment)verticalSegments.get(0)).setX2(xMidPoint);
              ((LineSegment)verticalSegments.get(0)).setY1(((LineSegment)borderSegments.get(0)).getY1());
              ((LineSegment)verticalSegments.get(0)).setY2(((LineSegment)borderSegments.get(0)).getY2());
              // The slot is nulled rather than removed, so the right, top and bottom borders keep
              // their indexes 1 to 3 for the checks below, and a null slot is not appended later.
              borderSegments.set(0, null);
            }
          }
        }

        //check the right border against the vertical segments
        if (((LineSegment)borderSegments.get(1)).getLineStyle() != LineStyle.getNone())
        {
          // Right border: every vertical segment is searched. The first one whose right edge
          // touches the border's left edge over the same inner span is widened, and the break
          // limits this to one merge.
          for (current = (0); (current < verticalSegments.size()); current = (current + 1))
          {
            if (verticalSegments.get(current) != null)
            {
              if (((LineSegment)borderSegments.get(1)).getX1() - (((LineSegment)borderSegments.get(1)).getWidth()/2) == ((LineSegment)verticalSegments.get(current)).getX1() + (((LineSegment)verticalSegments.get(current)).getWidth()/2)
                  && ((LineSegment)verticalSegments.get(current)).getY1() == y + topWidth
                  && ((LineSegment)verticalSegments.get(current)).getY2() == rowHeight + y
                  && ((LineSegment)borderSegments.get(1)).getColor()
                  == ((LineSegment)verticalSegments.get(current)).getColor()
                  && ((LineSegment)borderSegments.get(1)).getLineStyle()
                  == ((LineSegment)verticalSegments.get(current)).getLineStyle())
              {
                // Midpoint of the border's outer right edge and the cell line's outer left edge.
                // Example: a cell line at 101 width 2 (100..102) and a border at 103 width 2
                // (102..104) give 102 with width 4.
                xMidPoint = (float) ((((LineSegment)borderSegments.get(1)).getX1() + (((LineSegment)borderSegments.get(1)).getWidth()/2))
                        + (((LineSegment)verticalSegments.get(current)).getX1() - (((LineSegment)verticalSegments.get(current)).getWidth()/2)))/2;

                ((LineSegment)verticalSegments.get(current)).setWidth(((LineSegment)verticalSegments.get(current)).getWidth() + ((LineSegment)borderSegments.get(1)).getWidth());
                ((LineSegment)verticalSegments.get(current)).setX1(xMidPoint);
                ((LineSegment)verticalSegments.get(current)).setX2(xMidPoint);
                ((LineSegment)verticalSegments.get(current)).setY1(((LineSegment)borderSegments.get(1)).getY1());
                ((LineSegment)verticalSegments.get(current)).setY2(((LineSegment)borderSegments.get(1)).getY2());
                borderSegments.set(1, null);
                break;
              }
            }
          }
        }

        //check the top border against the first horizontal segment
        if (((LineSegment)borderSegments.get(2)).getLineStyle() != LineStyle.getNone() &&
              horizontalSegments.get(0) != null &&
            ((LineSegment)borderSegments.get(2)).getY1() + (((LineSegment)borderSegments.get(2)).getWidth()/2) == ((LineSegment)horizontalSegments.get(0))
              .getY1() - (((LineSegment)horizontalSegments.get(0)).getWidth()/2) && ((LineSegment)horizontalSegments.get(0)).getX1()
              == x + leftWidth && ((LineSegment)horizontalSegments.get(0)).getX2()
              == x + columnWidth && ((LineSegment)borderSegments.get(2)).getColor()
            == ((LineSegment)horizontalSegments.get(0)).getColor() &&
              ((LineSegment)borderSegments.get(2)).getLineStyle()
            == ((LineSegment)horizontalSegments.get(0)).getLineStyle()) {
          // Centered between the border's outer top edge and the segment's outer bottom edge, then
          // stretched to the border's full x range so the corners are covered.
          yMidPoint = (float) ((((LineSegment)borderSegments.get(2)).getY1() - (((LineSegment)borderSegments.get(2)).getWidth()/2)) + (((LineSegment)horizontalSegments.get(0)).getY1() + (((LineSegment)horizontalSegments.get(0)).getWidth()/2)))/2;
          ((LineSegment)horizontalSegments.get(0)).setWidth(((LineSegment)horizontalSegments.get(0)).getWidth() + ((LineSegment)borderSegments.get(2)).getWidth());
          ((LineSegment)horizontalSegments.get(0)).setY1(yMidPoint);
          ((LineSegment)horizontalSegments.get(0)).setY2(yMidPoint);
          ((LineSegment)horizontalSegments.get(0)).setX1(((LineSegment)borderSegments.get(2)).getX1());
          ((LineSegment)horizontalSegments.get(0)).setX2(((LineSegment)borderSegments.get(2)).getX2());
          borderSegments.set(2, null);
          topBorderConflict = true;
        }
        else {
          topBorderConflict = false;
        }
        // Unmerged left and right borders are appended to the horizontal list, not the vertical
        // one. This also happens when their style is none, and in that case drawSegments skips
        // them.
        if (borderSegments.get(0) != null) {
          horizontalSegments.add(borderSegments.get(0));
        }
        if (borderSegments.get(1) != null) {
          horizontalSegments.add(borderSegments.get(1));
        }
        // An unmerged top border is kept only if its style is visible.
        if (topBorderConflict == false && ((LineSegment)borderSegments.get(2)).getLineStyle() != LineStyle.getNone()) {
          horizontalSegments.add(borderSegments.get(2));
        }
        //check the bottom border against the horizontal segments
        if (((LineSegment)borderSegments.get(3)).getLineStyle() != LineStyle.getNone()) {
          bottomBorderConflict = false;
          for (int i = 0; i < horizontalSegments.size(); i++)
          {
            if (horizontalSegments.get(i) != null) {

              if (((LineSegment)borderSegments.get(3)).getY1() - (((LineSegment)borderSegments.get(3)).getWidth()/2) == ((LineSegment)horizontalSegments.get(i)).getY1() + (((LineSegment)horizontalSegments.get(i)).getWidth()/2)
                  && ((LineSegment)horizontalSegments.get(i)).getX1()
                    == x + leftWidth && ((LineSegment)horizontalSegments.get(i)).getX2() == x + columnWidth && ((LineSegment)borderSegments.get(3)).getColor()
                    == ((LineSegment)horizontalSegments.get(i)).getColor() &&
                  ((LineSegment)borderSegments.get(3)).getLineStyle()
                    == ((LineSegment)horizontalSegments.get(i)).getLineStyle())
              {
                // When this branch runs both terms equal the shared edge, so the widened line is
                // centered on that edge. Example: a segment at y=51 width 2 and a border at y=53
                // width 2 meet at 52, and the result is width 4 at y=52, covering 50..54.
                yMidPoint = (float) ((((LineSegment)borderSegments.get(3)).getY1() - (((LineSegment)borderSegments.get(3)).getWidth()/2)) + (((LineSegment)horizontalSegments.get(i)).getY1() + (((LineSegment)horizontalSegments.get(i)).getWidth()/2)))/2;

                ((LineSegment)horizontalSegments.get(i)).setWidth(((LineSegment)horizontalSegments.get(i)).getWidth() + ((LineSegment)borderSegments.get(3)).getWidth());
                ((LineSegment)horizontalSegments.get(i)).setY1(yMidPoint);
                ((LineSegment)horizontalSegments.get(i)).setY2(yMidPoint);
                ((LineSegment)horizontalSegments.get(i)).setX1(((LineSegment)borderSegments.get(3)).getX1());
                ((LineSegment)horizontalSegments.get(i)).setX2(((LineSegment)borderSegments.get(3)).getX2());
                borderSegments.set(3, null);
                bottomBorderConflict = true;
                break;
              }
            }
          }

          // Without a match, the bottom border is added as its own segment.
          if (bottomBorderConflict == false && ((LineSegment)borderSegments.get(3)).getLineStyle() != LineStyle.getNone()) {
            horizontalSegments.add(borderSegments.get(3));
          }
        }
    }

    /**
     * Turns one row's cell borders into segments. Vertically, the first cell's left border is
     * added first. Each pair of neighbouring cells then adds either one combined line, when the
     * right border of one and the left border of the next touch edge to edge with the same style,
     * color and y2, or both lines separately. The last cell adds its right border. borders must
     * not be empty, because borders[0] is read before the loop.
     */
    private void collectSegments(PageOffsets[] borders)
    {
        int current;
        float xMidPoint;
        verticalSegments.add(new LineSegment(borders[0].getLeft().getX1(), borders[0].getLeft().getY1(),
          borders[0].getLeft().getX2(), borders[0].getLeft().getY2(), borders[0].getLeft().getWidth(),
            borders[0].getLeft().getColor(), borders[0].getLeft().getLineStyle()));
        for(current = 0; (current < borders.length); current = (current + 1)) {
          if ((current + 1) < borders.length)
          {
            if (borders[current].getRight().getLineStyle()
                == borders[current + 1].getLeft().getLineStyle() &&
              borders[current].getRight().getColor() == borders[current + 1].getLeft().getColor() &&
              borders[current].getRight().getY2() == borders[current + 1].getLeft().getY2() &&
              borders[current].getRight().getX1() + (borders[current].getRight().getWidth()/2) == borders[current + 1].getLeft().getX1() - (borders[current + 1].getLeft().getWidth()/2))
            {
              // Example: a right border at x=49 width 2 (48..50) and the next left border at x=51
              // width 2 (50..52) give a line at (48+52)/2 = 50 with width 4. It uses the first
              // cell's y range, color and style.
              xMidPoint = (float) ((borders[current].getRight().getX1() - (borders[current].getRight().getWidth()/2)
                  ) + (borders[current + 1].getLeft().getX1() + (borders[current + 1].getLeft().getWidth()/2)))/2;
              verticalSegments.add(new LineSegment(xMidPoint, borders[current]
                  .getRight().getY1(), xMidPoint, borders[current].getRight().getY2(), borders[current]
                  .getRight().getWidth() + (borders[current + 1].getLeft().getWidth()), borders[current]
                  .getRight().getColor(), borders[current].getRight().getLineStyle()));
            }
            else {
              // Both lines are kept separately when style, color, y2 or the touching edges differ.
              verticalSegments.add(new LineSegment(borders[current].getRight().getX1(),
                borders[current].getRight().getY1(), borders[current].getRight().getX2(), borders[current]
                .getRight().getY2(), borders[current].getRight().getWidth(), borders[current].getRight().getColor(),
                  borders[current].getRight().getLineStyle()));
              verticalSegments.add(new LineSegment(borders[current + 1].getLeft().getX1(),
                borders[current + 1].getLeft().getY1(), borders[current + 1].getLeft().getX2(), borders[current + 1]
                .getLeft().getY2(), borders[current + 1].getLeft().getWidth(), borders[current + 1].getLeft().getColor(),
                  borders[current + 1].getLeft().getLineStyle()));
            }
          } else {
            verticalSegments.add(
                new LineSegment(borders[current].getRight().getX1(), borders[current].getRight().getY1(), borders[current].getRight().getX2(), borders[current].getRight().getY2(), borders[current].getRight().getWidth(), borders[current]
                .getRight().getColor(), borders[current].getRight().getLineStyle()));
          }
        }
        // An empty horizontal list means this is the first row collected, so all top borders are
        // added and then all bottom borders. Later rows go through addHorizontalSegments so their
        // tops can merge with the bottoms already present.
        if (horizontalSegments.size() <= 0) {

          for(current = 0; (current < borders.length); current = (current + 1)){
            horizontalSegments.add(new LineSegment(borders[current].getTop().getX1(), borders[current]
                .getTop().getY1(), borders[current].getTop().getX2(), borders[current].getTop().getY2(), borders[current].getTop().getWidth(),
                 borders[current].getTop().getColor(), borders[current].getTop().getLineStyle()));
          }
          for(current = 0; (current < borders.length); current = (current + 1)){
            horizontalSegments.add(new LineSegment(borders[current].getBottom().getX1(), borders[current].getBottom().getY1(), borders[current].getBottom().getX2(), borders[current].getBottom().getY2(), borders[current].getBottom().getWidth(), borders[current].getBottom().getColor(), borders[current].getBottom().getLineStyle()));
          }

        } else { addHorizontalSegments(borders); }
    }

    /**
     * Combines horizontal segments lying directly on top of one another. When one segment's bottom
     * edge (y1 + width/2) equals a later one's top edge (y1 - width/2), with equal style, color,
     * x1 and x2, the earlier one takes the summed width and is recentered, and the later one is
     * removed. Each current index merges with at most one later segment per pass.
     */
    private void mergeHorizontalSegments()
    {
      int next;
      float yMidPoint;
      for(int current = (0); (current < horizontalSegments.size()); current = (current + 1)) {
        if (horizontalSegments.get(current) != null) {
          for(next = (current + 1); (next < horizontalSegments.size()); next = (next + 1)) {
            if (horizontalSegments.get(next)
              != null)
            {
              if (((LineSegment)horizontalSegments.get(current)).getY1() + (((LineSegment)horizontalSegments.get(current)).getWidth()/2) ==
                    ((LineSegment)horizontalSegments.get(next)).getY1() - (((LineSegment)horizontalSegments.get(next)).getWidth()/2)
                  && ((LineSegment)horizontalSegments.get(current)).getLineStyle()
                == ((LineSegment)horizontalSegments.get(next)).getLineStyle() &&
                  ((LineSegment)horizontalSegments.get(current)).getColor()
                == ((LineSegment)horizontalSegments.get(next)).getColor() &&
                  ((LineSegment)horizontalSegments.get(current)).getX1()
                == ((LineSegment)horizontalSegments.get(next)).getX1() &&
                  ((LineSegment)horizontalSegments.get(current)).getX2()
                == ((LineSegment)horizontalSegments.get(next)).getX2())
              {
                // Both terms equal the shared edge, so the combined line is centered on it.
                // Example: segments at y=9 and y=11, both width 2, meet at 10 and become one
                // width-4 line at y=10.
                yMidPoint = (float) ((((LineSegment)horizontalSegments.get(current)).getY1() + (((LineSegment)horizontalSegments.get(current)).getWidth()/2))
                    + (((LineSegment)horizontalSegments.get(next)).getY1() - (((LineSegment)horizontalSegments.get(next)).getWidth()/2)))/2;

                ((LineSegment)horizontalSegments.get(current)).setWidth((((LineSegment)horizontalSegments.get(current)).getWidth() + ((LineSegment)horizontalSegments.get(next)).getWidth()));
                ((LineSegment)horizontalSegments.get(current)).setY1(yMidPoint);
                ((LineSegment)horizontalSegments.get(current)).setY2(yMidPoint);
                horizontalSegments.set(next, null);
                // remove shifts the later entries down, and the break then moves on to the next
                // current index.
                horizontalSegments.remove(next);
                next = next - 1;
                break;
              }
            }
          }
        }
      }

      // Run after stacking, so segments whose widths changed here are checked again for end-to-end
      // joins, which require equal widths.
      joinHorizontalOverlaps();
    }

    /**
     * Adds one row's top and bottom borders to a horizontal list that already holds earlier rows.
     * Each cell's top border is merged into the first existing segment whose bottom edge it
     * touches with equal style, color, x1 and x2, widening that segment; otherwise the top border
     * is appended. All non-null bottom borders are then appended unmerged, to be met by the next
     * row's tops or by mergeHorizontalSegments.
     */
    private void addHorizontalSegments(PageOffsets[] borders)
    {
        int current;
        float yMidPoint;
        boolean segmentsMerged;
        int next;
        current = 0;
        while(current < borders.length) {
          next = 0;
          segmentsMerged = false;
          while(next < horizontalSegments.size())
          {
            if (horizontalSegments.get(next) != null &&
                borders[current].getTop().getY1() - (borders[current].getTop().getWidth()/2) ==
                  ((LineSegment)horizontalSegments.get(next)).getY1() + (((LineSegment)horizontalSegments.get(next)).getWidth()/2)
                && borders[current].getTop().getLineStyle() == ((LineSegment)horizontalSegments.get(next)).getLineStyle()
                && borders[current].getTop().getColor()
                == ((LineSegment)horizontalSegments.get(next)).getColor() && borders[current].getTop().getX1() == ((LineSegment)horizontalSegments.get(next)).getX1()
                && borders[current].getTop().getX2() == ((LineSegment)horizontalSegments.get(next)).getX2()) {
              // Both terms are the shared edge, so the widened segment is centered there. Example:
              // a previous bottom at y=49 width 2 and a top at y=51 width 2 produce width 4 at
              // y=50.
              yMidPoint = (float) ((((borders[current].getTop().getY1() - (borders[current].getTop().getWidth()/2)
                  ) + (((LineSegment)horizontalSegments.get(next)).getY1() + ((LineSegment)horizontalSegments.get(next)).getWidth()/2)))/2 );
              ((LineSegment)horizontalSegments.get(next)).setWidth((borders[current].getTop().getWidth() + ((LineSegment)horizontalSegments.get(next)).getWidth()));
              ((LineSegment)horizontalSegments.get(next)).setY1(yMidPoint);
              ((LineSegment)horizontalSegments.get(next)).setY2(yMidPoint);
              segmentsMerged = true;
              break;
            }
            next = (next + 1);
          }
          if (segmentsMerged == false) {
            horizontalSegments.add(new LineSegment(borders[current].getTop().getX1(),
                borders[current].getTop().getY1(), borders[current].getTop().getX2(), borders[current].getTop().getY2(),
                borders[current].getTop().getWidth(), borders[current].getTop().getColor(), borders[current].getTop().getLineStyle()));
          }
          current = (current + 1);
        }

        // Bottoms are added after all tops, so the top search above sees only earlier rows'
        // segments and this row's own tops, never this row's bottoms.
        for(int j = 0; j < borders.length; j++)
        {
          // Null bottom borders are skipped here, whereas the first-row path in collectSegments
          // adds bottoms without this check.
          if (borders[j].getBottom() != null) {
            horizontalSegments.add(new LineSegment(borders[j].getBottom().getX1(), borders[j].getBottom().getY1(), borders[j].getBottom().getX2(),
                borders[j].getBottom().getY2(), borders[j].getBottom().getWidth(), borders[j].getBottom().getColor(), borders[j].getBottom().getLineStyle()));
          }
        }
    }

    /**
     * Final pass that combines vertical segments lying side by side. When one segment's right edge
     * touches a later one's left edge with equal style, color and y2, the earlier one is
     * recentered between their outer edges with the summed width, and the later one is removed. At
     * most one partner per current index is merged in each call.
     */
    private void mergeVerticalSegments()
    {
        int current;
        int next;
        float newEntry;

        for( current = (0);(current < verticalSegments.size());current = current + 1)
        {
          if (verticalSegments.get(current) != null) {
            //assume the next will be at the next index
            next = current + 1;

            //while the next is less than Vertical Segments Arraylist count
            while (next < verticalSegments.size()) {
              if (verticalSegments.get(next) != null) {
                //if style, color and y2 match and the current segment's right edge
                //touches the next segment's left edge
                if (((LineSegment)verticalSegments.get(current)).getLineStyle() ==
                      ((LineSegment)verticalSegments.get(next)).getLineStyle() &&
                    ((LineSegment)verticalSegments.get(current)).getColor() ==
                      ((LineSegment)verticalSegments.get(next)).getColor() &&
                    ((LineSegment)verticalSegments.get(current)).getY2() ==
                      ((LineSegment)verticalSegments.get(next)).getY2() &&
                    ((LineSegment)verticalSegments.get(current)).getX1() +
                      (((LineSegment)verticalSegments.get(current)).getWidth()/2) ==
                    ((LineSegment)verticalSegments.get(next)).getX1() -
                      (((LineSegment)verticalSegments.get(next)).getWidth()/2))
                {
                  //then center current between both, add next's width, and remove next
                  newEntry = (float) ((
                        ((LineSegment)verticalSegments.get(current)).getX1() -
                      (((LineSegment)verticalSegments.get(current)).getWidth()/2)) +
                        (((LineSegment)verticalSegments.get(next)).getX1() +
                        (((LineSegment)verticalSegments.get(next)).getWidth()/2)))/2;
                  ((LineSegment)verticalSegments.get(current)).setX1(newEntry);
                  ((LineSegment)verticalSegments.get(current)).setX2(newEntry);
                  ((LineSegment)verticalSegments.get(current)).setWidth((((LineSegment)verticalSegments.get(current)).getWidth() +
                          ((LineSegment)verticalSegments.get(next)).getWidth()));
                  // The combined pair, for example x=10 width 2 (9..11) and x=12 width 2 (11..13)
                  // becoming one line at x=11 with width 4, leaves the later entry redundant, so
                  // it is removed.
                  verticalSegments.set(next, null);
                  verticalSegments.remove(next);
                  next = next - 1;
                  break;
                }
              }
              next++;
            }
          }
        }
    }

    private void mergeVerticalOverlaps()
    {
        int next;
        for(int current = (0); (current < verticalSegments.size()); current = (current + 1))
        {
          if (verticalSegments.get(current) != null)
          {
            next = (current + 1);
            while(next < verticalSegments.size()) {
              if (verticalSegments.get(next) != null)
              {
                //if the current segment x1 value = next segment x1 value,
                //and current segment y2 value = next segment y1 value,
                //and the width, color, and style match
                if ((((LineSegment)verticalSegments.get(current)).getX1()
                      == ((LineSegment)verticalSegments.get(next)).getX1()) &&
                    ((LineSegment)verticalSegments.get(current)).getY2() ==
                      ((LineSegment)verticalSegments.get(next)).getY1() &&
                    ((LineSegment)verticalSegments.get(current)).getWidth() ==
                      ((LineSegment)verticalSegments.get(next)).getWidth() &&
                    ((LineSegment)verticalSegments.get(current)).getColor()
                      == ((LineSegment)verticalSegments.get(next)).getColor() &&
                    ((LineSegment)verticalSegments.get(current)).getLineStyle()
                      == ((LineSegment)verticalSegments.get(next)).getLineStyle())
                {
                  //then set current's y2 value to next's y2 value, and remove next
                  ((LineSegment)verticalSegments.get(current)).setY2(
                    ((LineSegment)verticalSegments.get(next)).getY2());
                  verticalSegments.set(next, null);
                  verticalSegments.remove(next);
                  next = next - 1; // decrement 'next' because next segment shifted down one
                  break;
                }
              }
              next = next + 1;
            }
          }
        }
    }

    /**
     * Must be called before add or any layout, because new rows are built from this TableState and
     * mark it modified.
     */
    void setContext(TableState context)
    {
        this.context = context;
    }

    //------------------------------------------------------------------------
    // Layout rows
    //------------------------------------------------------------------------
    /** @exclude */
    void layoutRows(RenderContext2 context, boolean noRendering, float columnWidth, float rowHeight, Table2 table)
    {
        // Header rows are repeated only on a page that starts after row 0. The range grows to
        // cover row spans: with 2 header rows startRow begins at 1, and if row 0 spans 3 rows its
        // last row 2 raises startRow to 2, so rows 0 to 2 are laid out. prepareRow runs before the
        // span is read, and the loop bound is re-read after startRow grows.
        if ( context.getTable().getTableState().getHeaderRowCount() > 0 && context.getTable().getFirstRow() > 0 )
        {
          int startRow = context.getTable().getTableState().getHeaderRowCount() - 1;

          for ( int row = 0; row <= startRow; row++ )
          {
            context.getTable().getTableState().prepareRow( row );
            int rowMaxSpan = context.getTable().getTableState().getRows().getRow2(row).getRowSpan() - 1 + row;

            if ( rowMaxSpan > startRow )
            {
              startRow = rowMaxSpan;
            }
            // Layout the row
            (( Row2 ) ( getRow2(row) )).layout(context, noRendering, row, (Row2) null);
          }
        }
    }

    //------------------------------------------------------------------------
    // Layout cells
    //------------------------------------------------------------------------
    /** @exclude */
    void layoutCells(RenderContext2 context, boolean noRendering, float columnWidth, float rowHeight, Table2 table, boolean collapseBorders)
    {
        // The segment lists are recreated for each call, so borders from a previous page or call
        // are never mixed in.
        verticalSegments = new ArrayList();
        horizontalSegments = new ArrayList();
        boolean processRows = true;
        PageOffsets[] borders;

        // Spacing above zero or uncollapsed borders: each row handles its own borders through
        // Row2.layout and nothing is collected. The inner collapseBorders branch can only be
        // reached with spacing above zero.
        if (context.getTable().getCellSpacing() > 0 || ! collapseBorders)
        {
          if (collapseBorders)
          {
            if (context.getTable().getTableState().getHeaderRowCount() > 0 && context.getTable().getFirstRow() > 0 ) {

              int startRow = context.getTable().getTableState().getHeaderRowCount() - 1;

              for ( int row = 0; row <= startRow; row++ ) {
                context.getTable().getTableState().prepareRow( row );
                int rowMaxSpan = context.getTable().getTableState().getRows().getRow2(row).getRowSpan() - 1 + row;

                if ( rowMaxSpan > startRow ) {
                  startRow = rowMaxSpan;
                }
                ( ( Row2 ) ( getRow2(row) )).layout(context, noRendering, row, (Row2) null);
              }
            }
          }
          // With a row offset of Integer.MIN_VALUE, the loop stops one short when the last row
          // index equals the row count, because that index is one past the end of the list;
          // otherwise lastRow is included.
          if ( table.getRowOffset() == Integer.MIN_VALUE )
          {
            if (context.getTable().getLastRow() == this.context.getRows().size() ) {
              for ( int row = context.getTable().getFirstRow(); row < context.getTable().getLastRow(); row++ ) {
                ( ( Row2 ) ( getRow2(row) )).layout(context, noRendering, row, (Row2) null);
              }
            }
            else {
              for ( int row = context.getTable().getFirstRow(); row <= context.getTable().getLastRow(); row++ ) {
                ( ( Row2 ) ( getRow2(row) )).layout(context, noRendering, row, (Row2) null);
              }
            }
          } else {
            // With any other row offset, rows firstRow through lastRow inclusive are laid out.
            for ( int row = context.getTable().getFirstRow(); row <= context.getTable().getLastRow(); row++ ) {
              ( ( Row2 ) ( getRow2(row) )).layout(context, noRendering, row, (Row2) null);
            }
          }
        } else {
          // Collapsed borders with zero spacing: rows are laid out with layoutWithBorders and,
          // unless noRendering is set, their borders are collected for one merged drawing at the
          // end.
          if (collapseBorders)
          {
            if (context.getTable().getTableState().getHeaderRowCount() > 0 && context.getTable().getFirstRow() > 0 ) {
              int startRow = context.getTable().getTableState().getHeaderRowCount() - 1;

              for ( int row = 0; row <= startRow; row++ )
              {
                context.getTable().getTableState().prepareRow( row );
                int rowMaxSpan = context.getTable().getTableState().getRows().getRow2(row).getRowSpan() - 1 + row;
                if ( rowMaxSpan > startRow )
                {
                  startRow = rowMaxSpan;
                }
                ( ( Row2 ) ( getRow2(row) )).layoutWithBorders(context, noRendering, row);

                if (!noRendering) {
                  borders = ( ( Row2 ) ( getRow2(row) )).getBorders();
                  // The first row collected has nothing to join with. Later rows call
                  // mergeVerticalOverlaps so their column lines extend the ones above.
                  if (verticalSegments.size() > 0) {
                    collectSegments(borders);
                    mergeVerticalOverlaps();
                  }
                  else {
                    collectSegments(borders);
                  }
                }
              }
            }
          }
          for ( int row = context.getTable().getFirstRow(); row <= context.getTable().getLastRow(); row++ ) {

            ( ( Row2 ) ( getRow2(row) )).layoutWithBorders(context, noRendering, row);

            if (!noRendering) {
              borders = ( ( Row2 ) ( getRow2(row) )).getBorders();
              // A row without borders is skipped, because collectSegments reads borders[0].
              if (borders.length > 0) {
                //check to see if there are any already existing vertical segments
                if (verticalSegments.size() > 0) {
                  collectSegments(borders);
                  mergeVerticalOverlaps();
                }
                else {
                  collectSegments(borders);
                }
              }
              // Set whenever a row is processed with rendering on, even one without borders. It
              // gates the final merge and drawing.
              processRows = false;
            }
          }
          //once border segments have been collected, merge them, add the table's
          //outer borders and draw them
          if (processRows == false) {
            // Order matters: side-by-side vertical lines are combined first, then horizontal
            // pieces are joined end to end and stacked, and only then are the outer borders folded
            // in. That step compares against index 0 of each list and against the full inner
            // width. Drawing comes last, so each remaining segment is stroked once.
            mergeVerticalSegments();
            joinHorizontalOverlaps();
            mergeHorizontalSegments();
            addBorderSegments(columnWidth, rowHeight, context);
            drawSegments(context);
          }
        }
    }

    //-------------------------------------------------------------------------------------------
    // Add rows
    //-------------------------------------------------------------------------------------------
    /** @exclude */
    public Row2 add()
    {
        // All add overloads delegate to the five-argument add, which creates, indexes and
        // registers the row.
        return add(0, null, Float.MIN_VALUE, null, null);
    }

    /** @exclude */
    public Row2 add(float height)
    {
        return add(height, null, Float.MIN_VALUE, null, null);
    }

    /** @exclude */
    public Row2 add(float height, Font font, float padding)
    {
        return add(height, font, padding, null, null);
    }

    /** @exclude */
    public Row2 add(float height, Font font, float padding, Color textColor, Color backgroundColor)
    {
        // The row's index is the list size before it is appended, so indexes match positions as
        // long as rows are only added at the end.
        Row2 row = new Row2(context, height, font, padding, textColor, backgroundColor, rows.size());
        rows.add(row);

        // Every addition marks the TableState modified and clears its cell layouts, so
        // measurements taken before this row existed are not kept.
        context.setModified(true);

        // Invalidate measurements
        context.setCellLayouts((CellLayout[][])null);

        return row;
    }

    /** @exclude */
    public Row2 add(Font font, float padding)
    {
        return add(0, font, padding, null, null);
    }

    /** @exclude */
    public Row2 add(Font font, float padding, Color textColor, Color backgroundColor)
    {
        return add(0, font, padding, textColor, backgroundColor);
    }

    //------------------------------------------------------------------------
    // Render Rows Tagged
    //------------------------------------------------------------------------
    /** @exclude */
    void renderRowsTagged(RenderContext2 context, boolean isTagged, float columnWidth, float rowHeight, Table2 table)
    {
        // tag stays null unless tagging is on and the document has a structure tag. In that case
        // the table's own StructureElement is reused, or a new Table element is created, and it is
        // attached to the writer's current parent element.
        StructureElement tag = null;
        PageWriter pageWriter = context.getWriter();
        if ( isTagged && pageWriter.getDocument().getTag() != null )
        {
            if ( context.getTable().getTag() == null )
            {
              tag = new StructureElement(TagType.getTable());
            }
            else
            {
                tag = (StructureElement)context.getTable().getTag();
            }

            if (pageWriter.getParentElement() != null)
            {
                tag.setParent(pageWriter.getParentElement());
            }

            // With header rows present, the body-started flag is cleared here; renderCellsTagged
            // sets it again once a row index reaches the header count.
            if ( this.context.getHeaderRowCount() > 0 )
            {
                this.context.setBodyStarted(false);
            }
        }
        // Header rows, extended by any row spans
        if ( context.getTable().getTableState().getHeaderRowCount() > 0 && context.getTable().getFirstRow() > 0 )
        {
          // Same header range as layoutRows: the header rows, extended by row spans, are repeated
          // only when the page starts after row 0, and each is rendered under the shared tag.
          int startRow = context.getTable().getTableState().getHeaderRowCount() - 1;

          for ( int row = 0; row <= startRow; row++ )
          {
            context.getTable().getTableState().prepareRow( row );
            int rowMaxSpan = context.getTable().getTableState().getRows().getRow2(row).getRowSpan() - 1 + row;

            if ( rowMaxSpan > startRow )
            {
              startRow = rowMaxSpan;
            }

            ( ( Row2 ) ( getRow2(row) ) ).render(context, isTagged, row, tag, table, null);
          }
        }
    }

    //------------------------------------------------------------------------
    // Render Cells tagged
    //------------------------------------------------------------------------
    /** @exclude */
    void renderCellsTagged(RenderContext2 context, boolean isTagged, float columnWidth, float rowHeight, Table2 table, boolean collapseBorders)
    {
        // Renders the page's rows the same way layoutCells lays them out, with structure tagging
        // added. Rows get the table's tag, the body-started flag flips once the row index reaches
        // the header row count, and layout attributes are attached to the tag at the end. Unlike
        // renderRowsTagged, this method does not give the tag a parent.
        boolean processRows = true;
        PageWriter pageWriter = context.getWriter();
        StructureElement tag = null;
        PageOffsets[] borders;
        if ( isTagged && pageWriter.getDocument().getTag() != null )
        {
            if ( context.getTable().getTag() == null )
            {
                tag = new StructureElement(TagType.getTable());
            }
            else
            {
                tag = (StructureElement)context.getTable().getTag();
            }

            if ( this.context.getHeaderRowCount() > 0 )
            {
                this.context.setBodyStarted(false);
            }
        }
        // Fresh segment lists for each call, as in layoutCells.
        verticalSegments = new ArrayList();
        horizontalSegments = new ArrayList();

        if (context.getTable().getCellSpacing() > 0 || ! collapseBorders)
        {
          // Header rows, extended by any row spans
          if (context.getTable().getTableState().getHeaderRowCount() > 0 && context.getTable().getFirstRow() > 0 )
          {
            int startRow = context.getTable().getTableState().getHeaderRowCount() - 1;
            for ( int row = 0; row <= startRow; row++ )
            {
              context.getTable().getTableState().prepareRow( row );
              int rowMaxSpan = context.getTable().getTableState().getRows().getRow2(row).getRowSpan() - 1 + row;
              if ( rowMaxSpan > startRow )
              {
                startRow = rowMaxSpan;
              }
              ( ( Row2 ) ( getRow2(row) ) ).render(context, isTagged, row, tag, table, null);
            }
          }
          if ( table.getRowOffset() == Integer.MIN_VALUE )
          {
            // When lastRow equals the row count, the bound becomes lastRow - 1, so the
            // one-past-end index is never fetched.
            for ( int row = context.getTable().getFirstRow(); row <= context.getTable().getLastRow() - (context.getTable().getLastRow() == this.context.getRows().size() ? 1 : 0); row++ )
            {
              // Once the row index reaches the header row count (for example row 2 when rows 0 and
              // 1 are headers), the body-started flag is set. This happens only for tagged output
              // of a tagged document, and only once.
              if ( context.getWriter().getDocument().getTag() != null && !this.context.isBodyStarted()
                && isTagged && this.context.getHeaderRowCount() - row <= 0 )
              {
                this.context.setBodyStarted(true);
              }

              ( ( Row2 ) ( getRow2(row) ) ).render(context, isTagged, row, tag, table, null);
            }
          }
          else
          {
            // With a row offset the upper bound is lastRow + rowOffset - 1. Example: lastRow 10
            // with offset 1 renders up to row 10.
            for ( int row = context.getTable().getFirstRow(); row <= context.getTable().getLastRow() + table.getRowOffset() - 1; row++ )
            {
              if ( context.getWriter().getDocument().getTag() != null && !this.context.isBodyStarted()
                && isTagged && this.context.getHeaderRowCount() - row <= 0 )
              {
                this.context.setBodyStarted(true);
              }

              ( ( Row2 ) ( getRow2(row) ) ).render(context, isTagged, row, tag, table, null);
            }
          }
        }
        else
        {
          //cell borders collapsed
          if (collapseBorders && context.getTable().getTableState().getHeaderRowCount() > 0 && context.getTable().getFirstRow() > 0 )
          {
            // Header rows in the collapsed case. The variable rowMaxSpan here holds the growing
            // end of the header range, like startRow elsewhere.
            int rowMaxSpan = context.getTable().getTableState().getHeaderRowCount() - 1;
            for ( int row = 0; row <= rowMaxSpan; row++ )
            {
              context.getTable().getTableState().prepareRow( row );

              int taggedRowMaxSpan = context.getTable().getTableState().getRows().getRow2(row).getRowSpan() - 1 + row;

              if ( taggedRowMaxSpan > rowMaxSpan )
              {
                rowMaxSpan = taggedRowMaxSpan;
              }

              ( ( Row2 ) ( getRow2(row) ) ).renderWithBorders(context, isTagged, row, tag);
              // Borders are collected only for untagged output, so in tagged output this method
              // draws no merged border segments.
              if (!isTagged) {
                borders = ( ( Row2 ) ( getRow2(row) ) ).getBorders();

                if (verticalSegments.size() > 0) {
                  collectSegments(borders);
                  mergeVerticalOverlaps();
                }
                else {
                  collectSegments(borders);
                }
              }
            }
          }
          for ( int row = context.getTable().getFirstRow(); row <= context.getTable().getLastRow(); row++ )
          {
            if ( context.getWriter().getDocument().getTag() != null && !this.context.isBodyStarted()
              && isTagged && this.context.getHeaderRowCount() - row <= 0 )
            {
              this.context.setBodyStarted(true);
            }

            ( ( Row2 ) ( getRow2(row) ) ).renderWithBorders(context, isTagged, row, tag);

            // processRows becomes false only for untagged output, so the merge and drawing below
            // run only in that case.
            if (!isTagged) {
              //collect table borders and cell borders
              borders = ( ( Row2 ) ( getRow2(row) ) ).getBorders();
              if (borders.length > 0)
              {
                if (verticalSegments.size() > 0)
                {
                  collectSegments(borders);
                  mergeVerticalOverlaps();
                }
                else
                {
                  collectSegments(borders);
                }
              }
              processRows = false;
            }
          }
          // Same merge and draw order as in layoutCells.
          if (processRows == false) {
            mergeVerticalSegments();
            joinHorizontalOverlaps();
            mergeHorizontalSegments();
            addBorderSegments(columnWidth, rowHeight, context);
            drawSegments(context);
          }
        }

        // A table without its own tag gets a new LAYOUT AttributeObject, filled with the table
        // defaults, on the element created above. A table with a tag has its attributes applied to
        // that element against the document's structure tree root.
        if ( isTagged && pageWriter.getDocument().getTag() != null )
        {
          if ( context.getTable().getTag() == null )
          {
            AttributeObject attributeObj = new AttributeObject(AttributeOwner.LAYOUT);
            attributeObj.addTable2Defaults(context.getTable(), pageWriter);
            tag.getAttributeLists().add(attributeObj);
          }
          else
          {
            (( StructureElement ) ( context.getTable().getTag() ) ).applyTable2Attributes(context, pageWriter, context.getTable(), pageWriter.getDocument().getStructureTreeRoot());
          }
        }
    }

    /**
     * Returns the TableState set by setContext, or null before that call.
     */
    TableState getContext()
    {
        return context;
    }

    /** Returns an instance of an iterator of the row list. */
    public Iterator getIterator()
    {
        // Iterates over all rows in insertion order, not only those on the current page.
        return rows.iterator();
    }

    /**
    *Gets the row with the passed in row index value.
    * @param rowIndex represents the index of a row instance.
    * @return returns an instance of row object.
    */
    public Row2 getRow2(int rowIndex)
    {
        // Indexes outside 0..size()-1 throw IndexOutOfBoundsException from ArrayList.
        return (Row2) rows.get(rowIndex);
    }

    /**
    *Gets an integer that specifies the row list's size.
    * @return returns an integer that specifies the number of rows in the row list.
    */
    public int size()
    {
        // Counts every row added, including rows not shown on the current page.
        return rows.size();
    }
}
