package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * A page of a document: its dimensions and the page elements drawn on it.
 */
public class Page {
    protected static final byte[] text_Contents = {'C', 'o', 'n', 't', 'e', 'n', 't', 's'};
    protected static final byte[] text_Annots = {'A', 'n', 'n', 'o', 't', 's'};
    private static final byte[] pageValue = {'P', 'a', 'g', 'e'};
    private static final byte[] parentKey = {'P', 'a', 'r', 'e', 'n', 't'};
    private static final byte[] rotateKey = {'R', 'o', 't', 'a', 't', 'e'};

    private PageDimensions dimensions;
    private Group elements = new Group();
    private int rotate = 0;
    private boolean applySectionTemplate = true;
    private int pageIndex = -1;
    private boolean drawn = false;

    /**
     * Creates a letter size portrait page with 50 point margins.
     */
    public Page() {
        this(new PageDimensions(PageSize.LETTER, PageOrientation.PORTRAIT, 50f));
    }

    public Page(PageSize size) {
        this(new PageDimensions(size));
    }

    public Page(PageSize size, float margin) {
        this(new PageDimensions(size, margin));
    }

    public Page(PageSize size, PageOrientation orientation) {
        this(new PageDimensions(size, orientation));
    }

    public Page(PageSize size, PageOrientation orientation, float margin) {
        this(new PageDimensions(size, orientation, margin));
    }

    public Page(float width, float height) {
        this(new PageDimensions(width, height));
    }

    public Page(float width, float height, float margin) {
        this(new PageDimensions(width, height, margin));
    }

    public Page(PageDimensions dimensions) {
        this.dimensions = dimensions;
    }

    public PageDimensions getDimensions() {
        return this.dimensions;
    }

    /**
     * Gets the page elements drawn on the page.
     */
    public Group getElements() {
        return this.elements;
    }

    public int getRotate() {
        return this.rotate;
    }

    /**
     * Sets the rotation of the page when displayed (a multiple of 90 degrees).
     */
    public void setRotate(int rotate) {
        if (rotate % 90 != 0) {
            throw new IllegalArgumentException();
        }
        this.rotate = ((rotate % 360) + 360) % 360;
    }

    public boolean getApplySectionTemplate() {
        return this.applySectionTemplate;
    }

    public void setApplySectionTemplate(boolean applySectionTemplate) {
        this.applySectionTemplate = applySectionTemplate;
    }

    /**
     * Gets the zero based index of the page while the document is written.
     */
    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getPageNumber() {
        return this.pageIndex + 1;
    }

    /**
     * Returns whether the page was appended from another PDF document.
     */
    public boolean isAppended() {
        return false;
    }

    public boolean isDrawn() {
        return this.drawn;
    }

    /**
     * Gets the marked content the page already holds: none for a page of this document
     * (a page with content from another document overrides this).
     */
    public PageTagInfo getTagInfo() {
        return null;
    }

    /**
     * Draws the templates that apply to the page.
     */
    protected void drawPrepend(PageWriter writer) {
        Document document = writer.getDocument();
        if (document.getTemplate() != null) {
            document.getTemplate().draw(writer);
        }
        if (this.applySectionTemplate) {
            Section section = document.getSectionOf(this.pageIndex);
            if (section != null && section.getTemplate() != null) {
                section.getTemplate().draw(writer);
            }
        }
    }

    /**
     * Writes the entries of the page dictionary after /Type and /Parent.
     */
    protected void drawEntries(DocumentWriter writer, PageResources resources, PageWriter content) {
        this.dimensions.draw(writer);
        if (this.rotate != 0) {
            writer.writeName(rotateKey);
            writer.writeNumber(this.rotate);
        }
        resources.draw(writer);
        writer.writeName(text_Contents);
        writer.writeReference(content);
    }

    /**
     * Writes the page object (the next object of the writer) and its content.
     */
    public void draw(DocumentWriter writer, int pageIndex) {
        this.pageIndex = pageIndex;
        Document document = writer.getDocument();
        PageResources resources = new PageResources();
        PageWriter content = new PageWriter(this, resources, writer, pageIndex + 1);
        content.drawWatermarkPrepend();
        drawPrepend(content);
        this.elements.draw(content);
        document.requireLicense(content.getRequiredLicense());
        if (document.requiresWatermark()) {
            content.drawWatermarkAppend();
        }
        content.complete();

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(pageValue);
        writer.writeName(parentKey);
        writer.writeReference(writer.getPageParentObject(pageIndex));
        drawEntries(writer, resources, content);
        writer.writeDictionaryClose();
        writer.writeEndObject();
        this.drawn = true;
    }
}
