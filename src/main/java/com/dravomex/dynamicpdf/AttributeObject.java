/*
 * Collects the attributes of one owner for a structure element as key/value entries and writes
 * them as a PDF attribute dictionary. Drawing code calls an add…Defaults method to set the values
 * known in advance and, where a box is needed, to add a VARIABLE_BBOX marker that has no value.
 * The matching update… method later sets BBOX from the drawn position through the page writer's
 * AreaDimensions. resolve builds a copy that takes the box from a variables map instead, and
 * writeTo emits only the entries whose value is not null.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.CellAlign;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.IArea;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.RenderContext;
import com.dravomex.dynamicpdf.pageelements.RenderContext2;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An attribute object of a structure element: attributes of one owner (layout,
 * list, table ...). The bounding box is a value set while the element is drawn:
 * the defaults mark it, and the update methods set it from the drawn position.
 */
public class AttributeObject extends AttributeType {
    /**
     * The key written first in the dictionary, followed by the owner's name.
     */
    private static byte[] ownerKey = {'O'};

    private AttributeOwner owner;
    /**
     * Holds Entry objects in insertion order. set replaces values in place, so each key appears
     * once. A null value marks an entry that is still to be filled.
     */
    private ArrayList attributes = new ArrayList();

    public AttributeObject(AttributeOwner owner) {
        this.owner = owner;
    }

    @Override
    public AttributeOwner getOwner() {
        return this.owner;
    }

    /**
     * Gets the number of attributes that have a value.
     */
    @Override
    public int getType() {
        // Counts only entries that have values, so an object holding PLACEMENT plus an unfilled
        // VARIABLE_BBOX marker reports 1.
        int count = 0;
        for (int i = 0; i < this.attributes.size(); i++) {
            if (((Entry) this.attributes.get(i)).value != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gets the attributes, including the values still to be set while drawing.
     */
    public ArrayList getAttributes() {
        return this.attributes;
    }

    public boolean hasDynamicValues() {
        // This is true even while the marker's value is null; AttributeTypeList.prepare relies on
        // it to keep objects that have no values yet.
        return find(Attribute.VARIABLE_BBOX) != null;
    }

    public AttributeObject copy() {
        AttributeObject copy = new AttributeObject(this.owner);
        for (int i = 0; i < this.attributes.size(); i++) {
            Entry entry = (Entry) this.attributes.get(i);
            // Float arrays are cloned so the copy's box does not share an array with this object.
            // Other values are shared by reference.
            copy.attributes.add(new Entry(entry.key, entry.value instanceof float[] ? ((float[]) entry.value).clone() : entry.value));
        }
        return copy;
    }

    /**
     * Returns a copy in which the values still to be set are taken from the variables
     * where they hold them; null when the object has no attribute.
     */
    public AttributeObject resolve(HashMap variables) {
        // With no entries there is nothing to write, so null lets the caller skip the object.
        if (this.attributes.size() == 0) {
            return null;
        }
        AttributeObject copy = copy();
        // BBOX is replaced only when the copy carries the marker and the map holds a non-null
        // value for it. The marker itself stays with a null value, so writeTo skips it.
        if (variables != null && copy.find(Attribute.VARIABLE_BBOX) != null && variables.get(Attribute.VARIABLE_BBOX) != null) {
            copy.set(Attribute.BBOX, variables.get(Attribute.VARIABLE_BBOX));
        }
        return copy;
    }

    @Override
    public void writeTo(DocumentWriter writer) {
        // The output is the O key and the owner name, then one name/value pair for each entry with
        // a non-null value, in insertion order.
        writer.writeDictionaryOpen();
        writer.writeName(ownerKey);
        writer.writeName(this.owner.getName());
        for (int i = 0; i < this.attributes.size(); i++) {
            Entry entry = (Entry) this.attributes.get(i);
            if (entry.value != null) {
                writer.writeName(entry.key.getName());
                writeValue(writer, entry.value);
            }
        }
        writer.writeDictionaryClose();
    }

    private static void writeValue(DocumentWriter writer, Object value) {
        // Floats become numbers, float arrays become number arrays, and colors become three-number
        // RGB arrays. Any other value, such as a placement or alignment constant, is written as a
        // name built from its toString.
        if (value instanceof Float) {
            writer.writeNumber(((Float) value).floatValue());
        } else if (value instanceof float[]) {
            float[] values = (float[]) value;
            writer.writeArrayOpen();
            for (int i = 0; i < values.length; i++) {
                writer.writeNumber(values[i]);
            }
            writer.writeArrayClose();
        } else if (value instanceof Color) {
            RgbColor color = ((Color) value).toRgb();
            writer.writeArrayOpen();
            writer.writeNumberColor(color.getR());
            writer.writeNumberColor(color.getG());
            writer.writeNumberColor(color.getB());
            writer.writeArrayClose();
        } else {
            writer.writeName(value.toString());
        }
    }

    private Entry find(Attribute key) {
        for (int i = 0; i < this.attributes.size(); i++) {
            Entry entry = (Entry) this.attributes.get(i);
            if (entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * An existing key keeps its position and only its value changes; a new key is appended at the
     * end.
     */
    private void set(Attribute key, Object value) {
        Entry entry = find(key);
        if (entry == null) {
            this.attributes.add(new Entry(key, value));
        } else {
            entry.value = value;
        }
    }

    /**
     * Marks the bounding box as a value set while drawing.
     */
    private void setDynamicBox() {
        // The check keeps repeated defaults calls from adding a second marker.
        if (find(Attribute.VARIABLE_BBOX) == null) {
            this.attributes.add(new Entry(Attribute.VARIABLE_BBOX, null));
        }
    }

    /**
     * Sets the bounding box of an area of the writer (top left corner, width and height).
     */
    private void setBox(PageWriter writer, float x, float y, float width, float height) {
        // Converts area coordinates, with the origin at the top left and y growing downwards, into
        // a BBOX of [left, bottom, right, top]. The bottom therefore comes from y + height. With
        // the base AreaDimensions, a body left of 36, body top of 36, edge bottom of 792, and
        // x=10, y=20, width=100, height=50 give [46, 686, 146, 736].
        AreaDimensions dimensions = writer.getDimensions();
        set(Attribute.BBOX, new float[]{dimensions.getPdfX(x), dimensions.getPdfY(y + height),
                dimensions.getPdfX(x + width), dimensions.getPdfY(y)});
    }

    public void addElementDefaults(TaggablePageElement element, PageWriter writer) {
        set(Attribute.PLACEMENT, Placement.BLOCK);
        // Only elements that have both a position and a size can be boxed later in updateElement,
        // so only they get the marker.
        if (element instanceof IArea && element instanceof ICoordinate) {
            setDynamicBox();
        }
    }

    public void updateElement(TaggablePageElement element, PageWriter writer) {
        if (element instanceof IArea && element instanceof ICoordinate) {
            // The box comes from the element's own x, y, width and height.
            setBox(writer, ((ICoordinate) element).getX(), ((ICoordinate) element).getY(), ((IArea) element).getWidth(),
                    ((IArea) element).getHeight());
        }
    }

    public void addTextStyleDefaults(FormattedTextAreaStyle style, TaggablePageElement element, PageWriter writer, float height,
            float width) {
        // An underline adds the decoration type, the font color, and a thickness of 5% of the font
        // size, so a 12 pt font gives 0.6.
        if (style.underline) {
            set(Attribute.TEXTDECORATIONTYPE, TextDecorationType.UNDERLINE);
            set(Attribute.TEXTDECORATIONCOLOR, style.font.color);
            set(Attribute.TEXTDECORATIONTHICKNESS, Float.valueOf(style.font.size * 0.05f));
        }
        // A text rise of 0 means no shift, so no BaselineShift is written.
        if (style.textRise != 0f) {
            set(Attribute.BASELINESHIFT, Float.valueOf(style.textRise));
        }
        // Text always gets the marker, because its box is known only once updateTextStyle runs.
        setDynamicBox();
    }

    /**
     * Sets the bounding box of text drawn at (x, y) with the given height and width.
     */
    public void updateTextStyle(FormattedTextAreaStyle style, TaggablePageElement element, PageWriter writer, float height, float x,
            float y, float width) {
        // In this method height comes before x and y, and width comes last, unlike
        // addTextStyleDefaults.
        setBox(writer, x, y, width, height);
    }

    public void addListItemDefaults(PageWriter writer, ListItem listItem, float x, float y, Object unused, boolean lowerAlpha) {
        set(Attribute.PLACEMENT, Placement.BLOCK);
        set(Attribute.STARTINDENT, Float.valueOf(x));
    }

    /**
     * The indent is set again from the current x, so it follows the position where the item was
     * last drawn.
     */
    public void updateListItem(PageWriter writer, ListItem listItem, float x, float y, boolean upperAlpha) {
        set(Attribute.STARTINDENT, Float.valueOf(x));
    }

    public void addTableDefaults(Table table, PageWriter writer) {
        set(Attribute.PLACEMENT, Placement.BLOCK);
        // The defaults also pick up the table's current color and padding.
        updateTable(table, writer);
    }

    public void updateTable(Table table, PageWriter writer) {
        if (table.fillColor != null) {
            set(Attribute.BACKGROUNDCOLOR, table.fillColor);
        }
        // NaN padding means none was set, so no Padding entry is written.
        if (!Float.isNaN(table.padding)) {
            set(Attribute.PADDING, Float.valueOf(table.padding));
        }
    }

    public void addTable2Defaults(Table2 table, PageWriter writer) {
        set(Attribute.PLACEMENT, Placement.BLOCK);
    }

    public void updateTable2(Table2 table, PageWriter writer) {
    }

    public void addRowDefaults(RenderContext context, Row row) {
        // A row has no values of its own beyond those set in updateRow.
        updateRow(row, context);
    }

    public void updateRow(Row row, RenderContext context) {
        if (row.getBackgroundColor() != null) {
            set(Attribute.BACKGROUNDCOLOR, row.getBackgroundColor());
        }
    }

    public void addRow2Defaults(RenderContext2 context, Row2 row) {
    }

    public void updateRow2(Row2 row, RenderContext2 context) {
    }

    /**
     * Adds the layout of a cell: its size, padding, background, alignment and, when the
     * borders are removed, no border.
     */
    public void addCellDefaults(RenderContext context, Cell cell, boolean removeBorders) {
        set(Attribute.WIDTH, Float.valueOf(cell.getWidth()));
        set(Attribute.HEIGHT, Float.valueOf(cell.getHeight()));
        set(Attribute.PADDING, Float.valueOf(cell.getPadding()));
        if (cell.getBackgroundColor() != null) {
            set(Attribute.BACKGROUNDCOLOR, cell.getBackgroundColor());
        }
        // CENTER maps to CENTER, RIGHT to END, and both justify modes to JUSTIFY. Any other
        // alignment leaves TextAlign unset.
        CellAlign align = cell.getAlign();
        if (align == CellAlign.CENTER) {
            set(Attribute.TEXTALIGN, TextAlignAttribute.CENTER);
        } else if (align == CellAlign.RIGHT) {
            set(Attribute.TEXTALIGN, TextAlignAttribute.END);
        } else if (align == CellAlign.JUSTIFY || align == CellAlign.FULLJUSTIFY) {
            set(Attribute.TEXTALIGN, TextAlignAttribute.JUSTIFY);
        }
        // BorderStyle NONE is written only when the caller removes the cell's borders.
        if (removeBorders) {
            set(Attribute.BORDERSTYLE, BorderStyleAttribute.NONE);
        }
        setDynamicBox();
    }

    public void updateCell(Cell cell, RenderContext context, boolean removeBorders) {
        // The box uses the context's current drawing position with the cell's width and height, on
        // the context's page writer.
        setBox(context.getPageWriter(), context.getX(), context.getY(), cell.getWidth(), cell.getHeight());
    }

    /**
     * Adds the defaults and sets the values of a drawn cell.
     */
    public void applyCellAttributes(RenderContext context, Cell cell, boolean removeBorders) {
        // The defaults must run first: they set the static values and the marker, and updateCell
        // then fills BBOX beside it.
        addCellDefaults(context, cell, removeBorders);
        updateCell(cell, context, removeBorders);
    }

    public void addCell2Defaults(RenderContext2 context, Cell2 cell, boolean removeBorders) {
        // A Cell2 receives only a border style, and only when borders are removed.
        if (removeBorders) {
            set(Attribute.BORDERSTYLE, BorderStyleAttribute.NONE);
        }
    }

    public void updateCell2(Cell2 cell, RenderContext2 context, boolean removeBorders) {
    }

    /**
     * value is mutable so that set can update an entry without changing its position in the list.
     */
    private static class Entry {
        private Attribute key;
        private Object value;

        Entry(Attribute key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
