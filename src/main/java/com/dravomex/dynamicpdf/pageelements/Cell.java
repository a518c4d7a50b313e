package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

public class Cell {
    private float width;
    private float height;
    private float layoutHeight;
    private int columnIndex;
    private int rowIndex;
    private Tag tag;
    private TextLineList textLines = null;
    private PageElement element = null;
    private Color backgroundColor = null;
    private Color textColor = null;
    private Font font = null;
    private float fontSize = Float.NaN;
    private float padding = Float.NaN;
    private boolean rightToLeft = false;
    private boolean underline = false;
    private CellVAlign vAlign = CellVAlign.INHERIT;
    private CellAlign align = CellAlign.INHERIT;
    private int tagOrder = 0;
    private Tag elementTag = null;
    private boolean tagWritten = false;

    private Row row;
    private int columnSpan;
    private int rowSpan;

    /**
     * Creates a new instance of <c>Cell</c> containing supplied
     * <c>PageElement</c> at the specified column and row spans.
     * 
     * @param row        A <c>Row</c> containing current cell.
     * @param element    <c>PageElement</c>
     *                   containing content of the cell.
     * @param columnSpan Number of columns the cell spans.
     * @param rowSpan    Number of rows the cell spans.
     */
    Cell(Row row, PageElement element, int columnSpan, int rowSpan) {
        this.row = row;
        this.element = element;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }

    /**
     * Creates a new instance of <c>Cell</c> with specified text
     * content, column and row spans.
     *
     * @param row        A <c>Row</c> containing current cell.
     * @param text       Text to display in the cell.
     * @param font       Font for rendering the text.
     * @param fontSize   Font size.
     * @param textColor  Text color.
     * @param backgroundColor Background color.
     * @param columnSpan Number of columns the cell spans.
     * @param rowSpan    Number of rows the cell spans.
     */
    Cell(Row row, String text, Font font, float fontSize, Color textColor, Color backgroundColor, int columnSpan, int rowSpan) {
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.font = font;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        textLines = Font.getHelvetica().getTextLines(text.toCharArray(), 100, 12.0F);
    }

    private float computeHeight() {
        if (rowSpan == 1) {
            return row.layoutHeight();
        } else {
            float multiRowHeight = 0;
            int rowIndex = this.rowIndex;
            if (TaggablePageElement.branchSwitch || rowIndex < this.rowIndex + rowSpan) {
                do {
                    if (rowIndex < row.table().rows.size()) {
                        multiRowHeight += row.table().rows.getRow(rowIndex).layoutHeight();
                    }
                } while (++rowIndex < this.rowIndex + rowSpan);
            }
            return multiRowHeight;
        }
    }

    private float resolvePadding() {
        if (!Float.isNaN(padding)) {
            return padding;
        } else {
            if (!Float.isNaN(row.getPadding())) {
                return row.getPadding();
            } else {
                return row.table().padding;
            }
        }
    }

    private float resolveFontSize() {
        if (!Float.isNaN(fontSize)) {
            return fontSize;
        } else if (!Float.isNaN(row.getFontSize())) {
            return row.getFontSize();
        } else {
            return row.table().fontSize;
        }
    }

    private Font resolveFont() {
        if (font != null) {
            return font;
        } else if (row.getFont() != null) {
            return row.getFont();
        } else {
            return row.table().font;
        }
    }

    private Color resolveBackgroundColor() {
        if (backgroundColor != null) {
            return backgroundColor;
        } else if (row.getBackgroundColor() != null) {
            return row.getBackgroundColor();
        } else if (row.table().fillColor != null) {
            return row.table().fillColor;
        } else {
            return null;
        }
    }

    private Color resolveTextColor() {
        if (textColor != null) {
            return textColor;
        } else if (row.getTextColor() != null) {
            return row.getTextColor();
        } else if (row.table().textColor != null) {
            return row.table().textColor;
        } else {
            return null;
        }
    }

    private TextAlign resolveAlign() {
        if (align.getValue() != 0) {
            if (align.getValue() == 1) {
                return TextAlign.LEFT;
            } else if (align.getValue() == 2) {
                return TextAlign.CENTER;
            } else if (align.getValue() == 3) {
                return TextAlign.RIGHT;
            } else if (align.getValue() == 4) {
                return TextAlign.JUSTIFY;
            } else if (align.getValue() == 5) {
                return TextAlign.FULL_JUSTIFY;
            } else if (!TaggablePageElement.branchSwitch) {
                return row.table().textAlign;
            }
        }
        if (row.getAlign().getValue() != 0) {
            if (row.getAlign().getValue() == 1) {
                return TextAlign.LEFT;
            } else if (row.getAlign().getValue() == 2) {
                return TextAlign.CENTER;
            } else if (row.getAlign().getValue() == 3) {
                return TextAlign.RIGHT;
            } else if (row.getAlign().getValue() == 4) {
                return TextAlign.JUSTIFY;
            } else if (row.getAlign().getValue() == 5) {
                return TextAlign.FULL_JUSTIFY;
            }
        }
        return row.table().textAlign;
    }

    private VAlign resolveVAlign() {
        if (vAlign.getValue() != 0) {
            if (vAlign.getValue() == 1) {
                return VAlign.TOP;
            } else if (vAlign.getValue() == 2) {
                return VAlign.CENTER;
            } else if (vAlign.getValue() == 3) {
                return VAlign.BOTTOM;
            } else if (!TaggablePageElement.branchSwitch) {
                return row.table().verticalAlign;
            }

        }
        if (row.getVAlign().getValue() != 0) {
            if (row.getVAlign().getValue() == 1) {
                return VAlign.TOP;
            } else if (row.getVAlign().getValue() == 2) {
                return VAlign.CENTER;
            } else if (row.getVAlign().getValue() == 3) {
                return VAlign.BOTTOM;
            }
        }
        return row.table().verticalAlign;
    }

    /* Decodes the obfuscated string table entries */
    private static String decrypt(char[] obf) {
        int len = obf.length;
        for (int i = 0; i < len; i++) {
            obf[i] ^= ((i % 5 == 0) ? 'n' :
            (i % 5 == 1) ? '\u0001' : 
            (i % 5 == 2) ? '%' : 
            (i % 5 == 3) ? '[' : 'g');
        }
        return new String(obf).intern();
    }

    private static char[] prepareKey(String code) {
        char[] obf = code.toCharArray();
        if (obf.length == 1)
            obf[0] ^= 'g';
        return obf;
    }

    private static String [] messages = new String [] {
        decrypt(prepareKey("")),
        decrypt(prepareKey("")),
        decrypt(prepareKey("")),
        decrypt(prepareKey("")),
        decrypt(prepareKey(""))
    };


    float computeLayoutHeight(boolean layout) {
            if (layout) {
                float padding = resolvePadding();
                float elementHeight = 0;
                float contentHeight = 0;
                if (element != null && element instanceof IArea) {
                    elementHeight = ((IArea) element).getHeight() + (padding) * 2;
                }
                if (textLines != null) {
                    textLines.setFont(resolveFont());
                    textLines.setFontSize(resolveFontSize());
                    textLines.setWidth(width - padding * 2);
                    contentHeight = textLines.getRequiredHeight(0) + padding * 2;
                }
                if (contentHeight >= elementHeight) {
                    layoutHeight = contentHeight;
                    if (TaggablePageElement.branchSwitch) {
                        layoutHeight = elementHeight;
                    }
                } else {
                    layoutHeight = elementHeight;
                }
            }
            return layoutHeight;
    }

    void computeWidth() {
        boolean branchSwitch = TaggablePageElement.branchSwitch;
        if (columnSpan == 1) {
            width = row.table().columns.getColumn(columnIndex).getWidth();
            if (!branchSwitch) {
                return;
            }
        }
        float colWidth = 0;
        int colIndex = columnIndex;
        if (branchSwitch || colIndex < columnIndex + columnSpan) {
            do {
                if (colIndex >= row.table().columns.size()) {
                    break;
                }
                colWidth += row.table().columns.getColumn(colIndex).getWidth();
            } while (++colIndex < columnIndex + columnSpan);
        }
        width = colWidth;
    }

    void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    protected void onLayoutChanged(long value) {
    }

    void drawBorderAndBackground(RenderContext renderContext, int rowIndex) {
        boolean branchSwitch = TaggablePageElement.branchSwitch;
        Color fillColor = resolveBackgroundColor();

        height = computeHeight();

        float strokeLineWith = renderContext.owner().border().scaleFactor;

        if (strokeLineWith > 0 || fillColor != null) {
            renderContext.getWriter().setGraphicsMode();
            boolean shouldFill = false, shouldStroke = false;
            if (strokeLineWith > 0 && fillColor != null) {
                renderContext.getWriter().setLineWidth(strokeLineWith);
                renderContext.getWriter().setLineStyle(LineStyle.getSolid());
                shouldFill = true;
                shouldStroke = !branchSwitch;
            } else if (strokeLineWith > 0 && fillColor == null) {
                renderContext.getWriter().setLineWidth(strokeLineWith);
                renderContext.getWriter().setLineStyle(LineStyle.getSolid());
                shouldFill = branchSwitch;
                shouldStroke = !branchSwitch;
            }
            else {
                shouldFill = true;
            }
            
            if ((shouldFill && shouldStroke) || shouldFill)
                renderContext.getWriter().setFillColor(fillColor);

            renderContext.getWriter().setStrokeColor(renderContext.owner().border().borderColor);
            renderContext.getWriter().write_re(renderContext.getX(), renderContext.getY(), width, height);

            if (shouldFill) {
                if (shouldStroke) {
                    renderContext.getWriter().write_b_();
                    if (!branchSwitch) {
                        renderContext.setX(renderContext.getX() + width);
                        return;
                    }
                }
                renderContext.getWriter().write_f();
                if (branchSwitch) {
                    renderContext.getWriter().write_s_();
                }
            } else {
                renderContext.getWriter().write_s_();
            }
        }
        renderContext.setX(renderContext.getX() + width);
    }

    /**
     * Draw the cell with tag support (for content), except for border and
     * background drawing.
     * 
     * @param renderContext RenderContext to execute rendering algorithm.
     * @param tag2          Parent structure element of the cell's tag.
     */
    void drawWithTags(RenderContext renderContext, int rowIndex, StructureElement tag2) {
        boolean branchSwitch = TaggablePageElement.branchSwitch;
        if (elementTag == null && element != null && element.isPlaceholder()) {
            elementTag = ((TaggablePageElement) element).getTag();
        }

        StructureElement cellTag = null;
        StructureElement p = null;

        PageWriter writer = renderContext.getWriter();
        TagOptions savedTag = null;
        TagOptions tg1 = writer.getDocument().getTag();
        if (tg1 != null) {
            if (this.tag == null) {
                TagType tagT;
                if (row.table().needsRepaint && row.table().needsLayout) {
                    tagT = TagType.getTableDataCell();
                } else {
                    tagT = TagType.getTableHeader();
                }

                StructureElement t2 = new StructureElement(tagT, true);
                t2.setParent(tag2);
                t2.setOrder(tagOrder);
                writer.getDocument().getStructureTreeRoot().addElement(t2);
                t2.applyCellAttributes(renderContext, this, false);
                if (row.getTag() != null) {
                    this.tag = t2;
                }
                cellTag = t2;
            } else if (this.tag.isStructureElement()) {
                StructureElement t2 = (StructureElement) this.tag;
                cellTag = t2;
                if (!t2.isMarked()) {
                    if (t2.getParent() == null) {
                        t2.setParent(tag2);
                    }
                    writer.getDocument().getStructureTreeRoot().addElement(t2);
                    t2.applyCellAttributes(renderContext, this, false);
                }
            }

            if (element != null && element.isPlaceholder() && (this.tag == null || this.tag.isStructureElement())) {
                if (elementTag == null) {
                    ((TaggablePageElement) element).tagContent(cellTag, !row.table().needsRepaint || !row.table().needsLayout,
                            null, tagWritten);
                }
                if (elementTag != null || branchSwitch) {
                    if (elementTag.isStructureElement()
                            && !writer.getDocument().getStructureTreeRoot().getElementIndex().containsKey(elementTag)) {

                        ((TaggablePageElement) element).tagContent(cellTag, !row.table().needsRepaint || !row.table().needsLayout,
                                (StructureElement) elementTag, tagWritten);
                    }
                }
            }
        }

        float x;
        float y;
        float width2;
        float height2;
        float padding = resolvePadding();
        if (element != null) {
            boolean isArea;
            if (!(element instanceof IArea)) {
                x = renderContext.getX() + padding;
                y = renderContext.getY() + padding;
                width2 = width - (padding * 2);
                height2 = height - (padding * 2);
                isArea = false;
            } else {
                x = 0;
                y = 0;
                width2 = 0;
                height2 = 0;
                isArea = true;
            }
            if (isArea || branchSwitch) {
                IArea area = (IArea) element;
                height2 = area.getHeight();
                width2 = area.getWidth();
            }
            if (isArea) {
                switch (resolveAlign().getValue()) {
                    case 2: // center
                        x = renderContext.getX() + (width - width2) / 2;
                        if (branchSwitch) {
                            x = renderContext.getX() + padding;
                        }
                        break;
                    case 3: // right
                        x = renderContext.getX() + (width - padding - width2);
                        if (branchSwitch)
                            x = renderContext.getX() + padding;
                        break;
                    default:
                        x = renderContext.getX() + padding;
                }
                switch (resolveVAlign().getValue()) {
                    case 2: // center
                        y = renderContext.getY() + (height - height2) / 2;
                        if (branchSwitch) {
                            y = renderContext.getY() + padding;
                        }
                        break;
                    case 3: // bottom
                        y = renderContext.getY() + (height - padding - height2);
                        if (branchSwitch)
                            y = renderContext.getY() + padding;
                        break;
                    default:
                        y = renderContext.getY() + padding;
                }
            }
            renderContext.getWriter().setDimensionsShift(x, y, width2, height2);
            if (renderContext.getWriter().getDocument().getTag() != null && tag != null && !tag.isStructureElement()) {
                renderContext.getWriter().setTextMode();
                ((Artifact) getTag()).beginMarkedContent(writer, null, null, this, renderContext);
                savedTag = writer.getDocument().getTag();
                writer.getDocument().setTag(null);
            }
            element.draw(renderContext.getWriter());

            if (elementTag == null) {
                ((TaggablePageElement) element).setTag(null);
            }
            renderContext.getWriter().resetDimensions();
        }

        if (textLines != null) {
            renderContext.getWriter().setTextMode();
            if (renderContext.getWriter().getDocument().getTag() != null && tag != null && !tag.isStructureElement()) {
                ((Artifact) getTag()).beginMarkedContent(writer, null, null, this, renderContext);

                savedTag = writer.getDocument().getTag();
                writer.getDocument().setTag(null);
            }

            AttributeTypeList attributes = null;
            if (writer.getDocument().getTag() != null) {

                // Cells repeated after the first draw are written as artifacts
                boolean asArtifact = tagWritten && row.getTag() != null;
                if (asArtifact) {
                    Artifact.writeArtifact(writer);
                }

                if (!asArtifact || branchSwitch) {
                    if (textLines.needsLayoutAttributes()) {
                        p = new StructureElement(TagType.getParagraph(), true);
                        AttributeObject attr = new AttributeObject(AttributeOwner.LAYOUT);
                        attributes = new AttributeTypeList(1);
                        attributes.add(attr);
                        AttributeObject attr2 = new AttributeObject(attr.getOwner());
                        attr2.applyCellAttributes(renderContext, this, true);
                        p.getAttributeLists().add(attr2);
                        p.setOrder(tagOrder);
                        p.setParent(cellTag);
                    } else {
                        StructureElement paragraph = new StructureElement(TagType.getParagraph(), true);
                        paragraph.setOrder(tagOrder);
                        paragraph.setParent(cellTag);

                        paragraph.drawCell(renderContext, this);
                        attributes = null;
                    }
                }
            }
            textLines.setFont(resolveFont());
            textLines.setFontSize(resolveFontSize());

            switch (resolveVAlign().getValue()) {
                case 3: // bottom
                    y = height - textLines.getRequiredHeight(0) - padding;
                    textLines.drawTagged(renderContext.getWriter(),
                            renderContext.getX() + padding, renderContext.getY() + y,
                            resolveAlign(), resolveTextColor(),
                            underline, rightToLeft, p, attributes, null);
                    if (!branchSwitch)
                        break;
                case 2: // center
                    y = height / 2 - textLines.getRequiredHeight(0) / 2;
                    textLines.drawTagged(renderContext.getWriter(),
                            renderContext.getX() + padding, renderContext.getY() + y,
                            resolveAlign(), resolveTextColor(),
                            underline, rightToLeft, p, attributes, null);
                    if (!branchSwitch)
                        break;
                default:
                    textLines.drawTagged(renderContext.getWriter(),
                            renderContext.getX() + padding, renderContext.getY() + padding,
                            resolveAlign(), resolveTextColor(),
                            underline, rightToLeft, p, attributes, null);
            }

            if (renderContext.getWriter().getDocument().getTag() != null) {
                writer.endTag();
            }
        }

        renderContext.setX(renderContext.getX() + width);
        tagWritten = true;

        if (savedTag != null && tag != null && !tag.isStructureElement()) {
            Tag.endMarkedContent(renderContext.getWriter());
            renderContext.getWriter().getDocument().setTag(savedTag);
        }
    }

    void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    /**
     * Draw the cell content (without borders and background, without tags).
     * 
     * @param renderContext RenderContext to execute rendering algorithm.
     */
    void drawContent(RenderContext renderContext, int rowIndex) {
        boolean branchSwitch = TaggablePageElement.branchSwitch;
        float x;
        float y;
        float width2;
        float height2;
        float padding = resolvePadding();
        if (element != null) {
            boolean isArea;
            if (!(element instanceof IArea)) {
                x = renderContext.getX() + padding;
                y = renderContext.getY() + padding;
                width2 = width - (padding * 2);
                height2 = height - (padding * 2);
                isArea = false;
            } else {
                x = 0;
                y = 0;
                width2 = 0;
                height2 = 0;
                isArea = true;
            }
            if (isArea || branchSwitch) {
                IArea area = (IArea) element;
                height2 = area.getHeight();
                width2 = area.getWidth();
            }
            if (isArea) {
                switch (resolveAlign().getValue()) {
                    case 2: // center
                        x = renderContext.getX() + (width - width2) / 2;
                        if (branchSwitch) {
                            x = renderContext.getX() + padding;
                        }
                        break;
                    case 3: // right
                        x = renderContext.getX() + (width - padding - width2);
                        if (branchSwitch)
                            x = renderContext.getX() + padding;
                        break;
                    default:
                        x = renderContext.getX() + padding;
                }
                switch (resolveVAlign().getValue()) {
                    case 2: // center
                        y = renderContext.getY() + (height - height2) / 2;
                        if (branchSwitch) {
                            y = renderContext.getY() + padding;
                        }
                        break;
                    case 3: // bottom
                        y = renderContext.getY() + (height - padding - height2);
                        if (branchSwitch)
                            y = renderContext.getY() + padding;
                        break;
                    default:
                        y = renderContext.getY() + padding;
                }
            }
            renderContext.getWriter().setDimensionsShift(x, y, width2, height2);
            element.draw(renderContext.getWriter());
            renderContext.getWriter().resetDimensions();
        }

        if (textLines != null) {
            renderContext.getWriter().setTextMode();
            textLines.setFont(resolveFont());
            textLines.setFontSize(resolveFontSize());

            switch (resolveVAlign().getValue()) {
                case 3: // bottom
                    y = height - textLines.getRequiredHeight(0) - padding;
                    textLines.draw(renderContext.getWriter(),
                            renderContext.getX() + padding, renderContext.getY() + y,
                            resolveAlign(), resolveTextColor(),
                            underline, rightToLeft);
                    if (!branchSwitch)
                        break;
                case 2: // center
                    y = height / 2 - textLines.getRequiredHeight(0) / 2;
                    textLines.draw(renderContext.getWriter(),
                            renderContext.getX() + padding, renderContext.getY() + y,
                            resolveAlign(), resolveTextColor(),
                            underline, rightToLeft);
                    if (!branchSwitch)
                        break;
                default:
                    textLines.draw(renderContext.getWriter(),
                            renderContext.getX() + padding, renderContext.getY() + padding,
                            resolveAlign(), resolveTextColor(),
                            underline, rightToLeft);
            }
        }

        renderContext.setX(renderContext.getX() + width);
    }

    public CellAlign getAlign() {
        switch (resolveAlign().getValue()) {
            case 1:
                return CellAlign.LEFT;
            case 2:
                return CellAlign.CENTER;
            case 3:
                return CellAlign.RIGHT;
            case 4:
                return CellAlign.JUSTIFY;
            case 5:
                return CellAlign.FULLJUSTIFY;
            default:
                return null;
        }
    }

    public boolean getAutoLeading() {
        if (textLines != null) {
            return textLines.getAutoLeading();
        } else {
            throw new TableException(messages[4]);
        }
    }

    public Color getBackgroundColor() {
        return resolveBackgroundColor();
    }

    public int getColumnIndex() {
        if (row.table().gridDirty) {
            row.table().buildCellGrid();
        }
        return columnIndex;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public PageElement getElement() {
        return element;
    }

    public Font getFont() {
        return resolveFont();
    }

    public float getFontSize() {
        return resolveFontSize();
    }

    public float getHeight() {
        if (row.table().rowsDirty) {
            if (row.table().gridDirty) {
                row.table().buildCellGrid();
            }
            row.table().resolveRows();
        }
        return computeHeight();
    }

    public float getLeading() {
        if (textLines != null) {
            return textLines.getLeading();
        } else {
            throw new TableException(messages[2]);
        }

    }

    public float getPadding() {
        return resolvePadding();
    }

    public float getParagraphIndent() {
        if (textLines != null) {
            return textLines.getParagraphIndent();
        } else {
            throw new TableException(messages[0]);
        }
    }

    public float getParagraphSpacing() {
        if (textLines != null) {
            return textLines.getParagraphSpacing();
        } else {
            throw new TableException(messages[3]);
        }
    }

    public boolean getRightToLeft() {
        return rightToLeft;
    }

    public Row getRow() {
        return row;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public Tag getTag() {
        return tag;
    }

    public int getTagOrder() {
        return tagOrder;
    }

    public String getText() {
        if (textLines != null) {
            return textLines.getText();
        } else {
            throw new TableException(messages[1]);
        }
    }

    public Color getTextColor() {
        return resolveTextColor();
    }

    public boolean getUnderline() {
        return underline;
    }

    public CellVAlign getVAlign() {
        switch (resolveVAlign().getValue()) {
            case 1:
                return CellVAlign.TOP;
            case 2:
                return CellVAlign.CENTER;
            case 3:
                return CellVAlign.BOTTOM;
            default:
                return null;
        }
    }

    public float getWidth() {
        if (row.table().gridDirty) {
            row.table().buildCellGrid();
        }
        return width;
    }

    int getRawColumnIndex() {
        return this.columnIndex;
    }

    int getRowIndex() {
        return this.rowIndex;
    }

    public TextLineList getTextLines2() {
        return textLines;
    }

    public void setAlign(CellAlign align) {
        this.align = align;
    }

    public void setAutoLeading(boolean autoLeading) {
        textLines.setAutoLeading(autoLeading);
        row.table().heightDirty = true;
        row.table().rowsDirty = true;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
        row.table().heightDirty = true;
        row.table().widthDirty = true;
        row.table().rowsDirty = true;
        row.table().gridDirty = true;
    }

    public void setElement(PageElement element) {
        this.element = element;
        row.table().heightDirty = true;
        row.table().rowsDirty = true;
    }

    public void setFont(Font font) {
        this.font = font;
        row.table().heightDirty = true;
        row.table().rowsDirty = true;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        row.table().heightDirty = true;
        row.table().rowsDirty = true;
    }

    public void setLeading(float leading) {
        textLines.setLeading(leading);
        row.table().heightDirty = true;
        row.table().rowsDirty = true;
    }

    public void setPadding(float padding) {
        if (padding <= 0) {
            this.padding = 0;
            if (TaggablePageElement.branchSwitch)
                this.padding = padding;
        } else {
            this.padding = padding;
        }

        row.table().heightDirty = true;
        row.table().rowsDirty = true;
    }

    public void setParagraphIndent(float paragraphIndent) {
        textLines.setParagraphIndent(paragraphIndent);
        row.table().heightDirty = true;
        row.table().rowsDirty = true;
    }

    public void setParagraphSpacing(float paragraphSpacing) {
        textLines.setParagraphSpacing(paragraphSpacing);
        row.table().heightDirty = true;
        row.table().rowsDirty = true;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
        row.table().heightDirty = true;
        row.table().widthDirty = true;
        row.table().rowsDirty = true;
        row.table().gridDirty = true;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public void setTagOrder(int tagOrder) {
        this.tagOrder = tagOrder;
    }

    public void setText(String text) {
        textLines.setText(text);
        row.table().heightDirty = true;
        row.table().rowsDirty = true;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setVAlign(CellVAlign vAlign) {
        this.vAlign = vAlign;
    }
}
