/*
 * Computes the layout of a table that may be split across pages. It builds a column-by-row grid of
 * cells and groups rows and columns so that no spanning cell is cut. It also sums the height of
 * the repeated header rows and the width of the repeated header columns. Each cached result is
 * recomputed only while its dirty flag is set. findRowIndex and findColumnIndex drive the work:
 * they build the grid and number the rows, then walk span groups to find the last row or column
 * that fits in a given height or width. applyColumnSpans reads the grid, so buildCellGrid has to
 * run before it.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.lang.reflect.Array;

class TableLayout2
{
  ColumnList columns = new ColumnList();
  RowList rows = new RowList();
  /**
   * Stays null until buildCellGrid runs; indexed as cells[column][row].
   */
  Cell[][] cells = null;
  TextAlign textAlign = TextAlign.LEFT;
  Color backgroundColor = null;
  Font font = Font.getHelvetica();
  float fontSize = 12.0F;
  float cellPadding = 2.0F;
  Color textColor = Grayscale.getBlack();
  VAlign verticalAlign = VAlign.TOP;
  /**
   * Count of leading columns repeated as headers. repeatColumnEnd holds the first column after the
   * header group, which computeTotalWidth can push past this count when a header cell spans
   * further.
   */
  int repeatColumnCount = 0;
  int repeatColumnEnd = 0;
  /**
   * Cached header width, valid only while repeatColumnsWidthDirty is false.
   */
  private float repeatColumnsWidth = 0.0F;
  /**
   * Count of leading rows repeated as headers. repeatRowEnd is the first row after the header
   * group and can exceed this count when a header cell spans further down.
   */
  int repeatRowCount = 0;
  int repeatRowEnd = 0;
  private float repeatRowsHeight = 0.0F;
  float borderWidth = 1.0F;
  Color borderColor = Grayscale.getBlack();
  /**
   * findRowIndex and findColumnIndex clear these two flags; nothing in this class sets them back
   * to true.
   */
  boolean rowsModifiable = true;
  boolean columnsModifiable = true;
  /**
   * Each dirty flag marks a cached result as stale; the matching method recomputes it and clears
   * the flag. All start true, so the first query computes everything.
   */
  boolean rowIndexesDirty = true;
  boolean cellGridDirty = true;
  boolean columnSpansDirty = true;
  boolean rowSpansDirty = true;
  boolean repeatRowsHeightDirty = true;
  boolean repeatColumnsWidthDirty = true;
  boolean rowHeightsDirty = true;
  boolean columnWidthsDirty = true;

  /**
   * Gives the row and column lists a back-reference to this layout.
   */
  TableLayout2()
  {
    this.rows.setLayout(this);
    this.columns.setLayout(this);
  }

  /**
   * Returns only the summed height of the repeated header rows, recomputing it when stale, with
   * column spans applied first if they are stale.
   */
  float getTotalHeight()
  {
    float f = 0.0F;
    if (this.repeatRowsHeightDirty)
    {
      if (this.columnSpansDirty) {
        applyColumnSpans();
      }
      computeTotalHeight();
    }
    f = this.repeatRowsHeight;
    return f;
  }

  /**
   * Sums the actual heights of the span group that starts at index. After applyRowSpans, a row's
   * span count is the number of rows left in its group counting itself. Example: spans 3, 2, 1
   * with heights 10, 15, 20 give 45 for index 0 and 35 for index 1.
   */
  float getRowHeight(int index)
  {
    if (this.rowSpansDirty) {
      applyRowSpans();
    }
    float height = 0.0F;
    int span = this.rows.getRow(index).getSpanCount();
    int i = index;
    if ((TaggablePageElement.controlFlag) || (i < index + span)) {
      do {
        height += this.rows.getRow(i).getActualRowHeight();
        i++;
      } while (i < index + span);
    }
    return height;
  }

  /**
   * Returns the last row that fits within maxHeight when a page starts at row start, with the
   * header height always counted. Span groups are never split: a group that overflows ends the
   * page just before it, except the first group, which is taken whole even if too tall so the page
   * makes progress. Example: one header row of height 20, rows 1 to 3 of height 30 each, maxHeight
   * 100, start 0: totals run 50, 80, then 110 overflows at row 3, so 2 is returned.
   */
  int findRowIndex(int start, float maxHeight)
  {
    boolean bool = TaggablePageElement.controlFlag;

    if (this.cellGridDirty) {
      buildCellGrid();
    }
    if (this.rowIndexesDirty) {
      resolveRows();
    }
    this.rowsModifiable = false;
    if (this.repeatRowsHeightDirty)
    {
      if (this.columnSpansDirty) {
        applyColumnSpans();
      }
      computeTotalHeight();
    }
    // Header height is added whether or not start is 0, so continuation pages reserve room for the
    // headers too.
    float height = 0.0F + this.repeatRowsHeight;
    int index = this.repeatRowCount;
    // Starting from the top: the repeated header rows come first
    if ((index > 0) && (start == 0))
    {
      if ((bool) || (index < this.rows.size()))
      {
        while (true)
        {
          height += getRowHeight(index);
          // The 0.001 tolerance absorbs float rounding, so a group that fills the page exactly is
          // not rejected.
          if (height > maxHeight + 0.001F)
          {
            // Overflow on the very first group falls through to the return below, which takes that
            // whole group anyway.
            if (index != this.repeatRowCount) {
              return index - 1;
            }
          }
          else if (height != maxHeight)
          {
            // Still below the limit: step past the whole group. Running off the end breaks out and
            // returns the last row.
            index = index + this.rows.getRow(index).getSpanCount() - 1 + 1;
            if (index >= this.rows.size()) {
              break;
            }
            continue;
          }
          // Reached on an exact fit or a first-group overflow; the page ends at the last row of
          // this group.
          return index + this.rows.getRow(index).getSpanCount() - 1;
        }
      }
      // Here index equals rows.size(), or no row follows the headers, so index - 1 is the last
      // row.
      return index - 1;
    }
    // Page that does not start at row 0: measure from start instead of from the first row after
    // the headers.
    index = start;
    // If start is already past the last row, start - 1 is returned without measuring.
    if ((!bool) && (index >= this.rows.size())) {
      return index - 1;
    }
    while (true)
    {
      height += getRowHeight(index);
      if (height > maxHeight + 0.001F)
      {
        if (index != start) {
          return index - 1;
        }
      }
      else if (height != maxHeight)
      {
        index = index + this.rows.getRow(index).getSpanCount() - 1 + 1;
        if (index >= this.rows.size()) {
          break;
        }
        continue;
      }
      return index + this.rows.getRow(index).getSpanCount() - 1;
    }
    return index - 1;
  }

  /**
   * Returns only the summed width of the repeated header columns, recomputing it when stale, with
   * row spans applied first if they are stale.
   */
  float getTotalWidth()
  {
    float f = 0.0F;
    if (this.repeatColumnsWidthDirty)
    {
      if (this.rowSpansDirty) {
        applyRowSpans();
      }
      computeTotalWidth();
    }
    f = this.repeatColumnsWidth;
    return f;
  }

  /**
   * Sums the widths of the column span group starting at index, the same way getRowHeight sums row
   * heights. Example: spans 2, 1 with widths 40 and 25 give 65 for index 0.
   */
  float getColumnWidth(int index)
  {
    if (this.columnSpansDirty) {
      applyColumnSpans();
    }
    float width = 0.0F;
    int span = this.columns.getColumn(index).getSpanCount();
    int i = index;
    if ((TaggablePageElement.controlFlag) || (i < index + span)) {
      do {
        width += this.columns.getColumn(i).getWidth();
        i++;
      } while (i < index + span);
    }
    return width;
  }

  /**
   * Column counterpart of findRowIndex: returns the last column that fits within maxWidth from
   * start, always counting the header width. A group that overflows ends the range before it,
   * unless it is the first group, whose last column is returned. An exact fit returns the group's
   * end.
   */
  int findColumnIndex(int start, float maxWidth)
  {
    boolean bool = TaggablePageElement.controlFlag;

    if (this.cellGridDirty) {
      buildCellGrid();
    }
    if (this.rowIndexesDirty) {
      resolveRows();
    }
    this.columnsModifiable = false;
    if (this.repeatColumnsWidthDirty)
    {
      if (this.rowSpansDirty) {
        applyRowSpans();
      }
      computeTotalWidth();
    }
    float width = 0.0F + this.repeatColumnsWidth;
    int index = this.repeatColumnCount;
    // Starting from the left: the repeated header columns come first
    if ((index > 0) && (start == 0))
    {
      if ((bool) || (index < this.columns.size()))
      {
        do {
          width += getColumnWidth(index);
          // Example: header width 50 and two single columns of 40 after it with maxWidth 120:
          // totals run 90, then 130 overflows on the second column, so the column before it is
          // returned.
          if (width > maxWidth + 0.001F) {
            if (index == this.repeatColumnCount) {
              return index + (this.columns.getColumn(index).getSpanCount() - 1);
            }
            return index - 1;
          }
          if (width == maxWidth) {
            return index + this.columns.getColumn(index).getSpanCount() - 1;
          }
          index = index + this.columns.getColumn(index).getSpanCount() - 1 + 1;
        }
        while (index < this.columns.size());
      }
      // The loop ended with index at columns.size(), so index - 1 is the last column.
      return index - 1;
    }
    index = start;
    if ((!bool) && (index >= this.columns.size())) {
      return index - 1;
    }
    do {
      width += getColumnWidth(index);
      if (width > maxWidth + 0.001F) {
        if (index == start) {
          return index + (this.columns.getColumn(index).getSpanCount() - 1);
        }
        return index - 1;
      }
      if (width == maxWidth) {
        return index + this.columns.getColumn(index).getSpanCount() - 1;
      }
      index = index + this.columns.getColumn(index).getSpanCount() - 1 + 1;
    }
    while (index < this.columns.size());
    return index - 1;
  }

  /**
   * Sums span-group heights from row 0, stepping a whole group at a time, until the header row
   * count is reached. It stores the total and the first row after the last counted group. Groups
   * are not split, so one header row whose group covers rows 0 and 1 adds both heights and sets
   * repeatRowEnd to 2.
   */
  void computeTotalHeight()
  {
    float height = 0.0F;

    float total = 0.0F;
    int i = 0;
    boolean bool = TaggablePageElement.controlFlag;
    // No header rows: height 0 and end 0 are stored without measuring.
    if ((!bool) && (i >= this.repeatRowCount)) {
      this.repeatRowsHeight = total;
      this.repeatRowEnd = i;
      this.repeatRowsHeightDirty = false;
      return;
    }
    while (i < this.rows.size())
    {
      height = getRowHeight(i);
      total += height;

      // Skip the rest of the group so that only group starts are measured.
      i = i + (this.rows.getRow(i).getSpanCount() - 1);
      i++;
      if (i >= this.repeatRowCount) break;
    }

    this.repeatRowsHeight = total;
    this.repeatRowEnd = i;
    this.repeatRowsHeightDirty = false;
  }

  /**
   * Column counterpart of computeTotalHeight: sums span-group widths from column 0 until the
   * header column count is reached and records the first column after them.
   */
  void computeTotalWidth()
  {
    float width = 0.0F;

    float total = 0.0F;
    int i = 0;
    boolean bool = TaggablePageElement.controlFlag;
    if ((!bool) && (i >= this.repeatColumnCount)) {
      this.repeatColumnsWidth = total;
      this.repeatColumnEnd = i;
      this.repeatColumnsWidthDirty = false;
      return;
    }
    while (i < this.columns.size())
    {
      width = getColumnWidth(i);
      total += width;

      i = i + (this.columns.getColumn(i).getSpanCount() - 1);
      i++;
      if (i >= this.repeatColumnCount) break;
    }

    this.repeatColumnsWidth = total;
    this.repeatColumnEnd = i;

    this.repeatColumnsWidthDirty = false;
  }

  /**
   * Partitions rows into groups so that every cell's row span ends inside its group. The group's
   * first row gets the group size and each following row one less, down to 1. Cells that are null
   * or have raw column index -1 are skipped. Example: in four rows, a cell in row 0 spanning 2
   * sets end to 1; a cell in row 1 spanning 3 then gives span 1 - 0 + 3 = 4 and end 3, so rows 0
   * to 3 get 4, 3, 2, 1.
   */
  void applyRowSpans()
  {
    boolean bool = TaggablePageElement.controlFlag;
    int i = 0;
    if ((bool) || (i < this.rows.size()))
    {
      do
      {
        Row row = this.rows.getRow(i);
        // Reset to 1 before growing so that a count from an earlier pass does not survive.
        row.setSpanCount(1);
        int end = i;
        int start = i;
        // Grow the group while cells in it span into further rows
        do
        {
          int cellIndex = 0;
          if ((bool) || (cellIndex < this.rows.getRow(i).getCellList().size()))
          {
            do
            {
              Cell cell = this.rows.getRow(i).getCellList().getCell(cellIndex);
              if ((cell != null) && (cell.getRawColumnIndex() != -1))
              {
                // With three rows, a span of 5 found in row 2 is reduced to 1, so end never passes
                // rows.size() - 1.
                int rowSpan = cell.getRowSpan();
                // Clip the span at the last row
                while (i - 1 + rowSpan > this.rows.size() - 1)
                  rowSpan--;
                // Measured from the group start, because a later row's span extends the whole
                // group.
                int span = i - start + rowSpan;
                if (span > row.getSpanCount()) {
                  row.setSpanCount(span);
                  if (row.getSpanCount() + start - 1 > end)
                    end = row.getSpanCount() + start - 1;
                }
              }
              cellIndex++;
            }
            while (cellIndex < this.rows.getRow(i).getCellList().size());
          }
          i++;
        }
        while (i <= end);

        // The following rows of the group get the remaining span counts
        if (end > start)
        {
          // Followers count down from one less than the group size, as getRowHeight and
          // findRowIndex expect.
          int remaining = row.getSpanCount() - 1;
          start++;
          do
          {
            this.rows.getRow(start).setSpanCount(remaining);
            start++;
            remaining--;
          }
          while (start <= end);
        }
        // The next group begins right after this one.
        i = end + 1;
      }
      while (i < this.rows.size());
    }
    this.rowSpansDirty = false;
  }

  /**
   * Groups columns so that no cell's column span crosses a group boundary, scanning each column of
   * the grid down every row; span counts are written as in applyRowSpans. A cell counts only where
   * its raw column index and row index equal the slot being scanned. Reads this.cells, which must
   * already be built.
   */
  void applyColumnSpans()
  {
    boolean bool = TaggablePageElement.controlFlag;
    int i = 0;
    if ((bool) || (i < this.columns.size()))
    {
      do
      {
        Column column = this.columns.getColumn(i);
        column.setSpanCount(1);
        int end = i;
        int start = i;
        // Grow the group while cells in it span into further columns
        do
        {
          int rowIndex = 0;
          if ((bool) || (rowIndex < this.rows.size()))
          {
            do
            {
              Cell cell = this.cells[i][rowIndex];
              if ((cell != null) && (cell.getRawColumnIndex() != -1) && (cell.getRawColumnIndex() == i) && (cell.getRowIndex() == rowIndex))
              {
                int columnSpan = cell.getColumnSpan();
                // Clip the span at the last column
                while (i - 1 + columnSpan > this.columns.size() - 1)
                  columnSpan--;
                int span = i - start + columnSpan;
                if (span > column.getSpanCount()) {
                  column.setSpanCount(span);
                  if (column.getSpanCount() + start - 1 > end)
                    end = column.getSpanCount() + start - 1;
                }
              }
              rowIndex++;
            }
            while (rowIndex < this.rows.size());
          }
          i++;
        }
        while (i <= end);

        // The following columns of the group get the remaining span counts
        if (end > start)
        {
          int remaining = column.getSpanCount() - 1;
          start++;
          do
          {
            this.columns.getColumn(start).setSpanCount(remaining);
            start++;
            remaining--;
          }
          while (start <= end);
        }
        i = end + 1;
      }
      while (i < this.columns.size());
    }
    this.columnSpansDirty = false;
  }

  /**
   * Allocates a fresh grid sized to the current column and row counts, then lets each row place
   * its cells, passing the row's position. Rebuilding replaces the old grid, so added or removed
   * rows and columns are picked up.
   */
  void buildCellGrid()
  {
    Class cellClass = Cell.class;
    int columnCount = this.columns.size();
    int rowCount = this.rows.size();
    // A two-dimensional Array.newInstance gives cells[columnCount][rowCount], with every slot null
    // until a row fills it.
    this.cells = ((Cell[][])Array.newInstance(cellClass, new int[] { columnCount, rowCount }));
    int i = 0;
    int rowIndex = 0;
    while (i < this.rows.size())
    {
      this.rows.getRow(i).placeCells(rowIndex, this.cells);
      i++;
      rowIndex++;
    }
    this.cellGridDirty = false;
  }

  /**
   * Resets every row first, then numbers the rows 0, 1, 2 and so on in list order.
   */
  void resolveRows()
  {
    for (int k = 0; k < this.rows.size(); k++)
    {
      this.rows.getRow(k).reset();
    }

    int i = 0;
    int rowIndex = 0;
    if ((TaggablePageElement.controlFlag) || (i < this.rows.size()))
      do {
        this.rows.getRow(i).setRowIndex(rowIndex);
        i++;
        rowIndex++;
      }
      while (i < this.rows.size());
    this.rowIndexesDirty = false;
  }
}
