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
    private static final byte[] structParentsKey = {'S', 't', 'r', 'u', 'c', 't', 'P', 'a', 'r', 'e', 'n', 't', 's'};

    private PageDimensions dimensions;
    private Group elements = new Group();
    private int rotate = 0;
    private boolean applySectionTemplate = true;
    private int pageIndex = -1;
    private boolean drawn = false;
    private int parentIndex = -1;
    private int objectNumber = -1;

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
        if (content.getAnnotations().getCount() > 0) {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();
            content.getAnnotations().draw(writer);
            writer.writeArrayClose();
        }
    }

    /**
     * Writes the entries of the page dictionary after /Type and /Parent, for the page
     * with the given 1-based index and page number: the page's content and resources.
     */
    protected void drawEntries(DocumentWriter writer, int index, int pageNumber) {
        Document document = writer.getDocument();
        PageResources resources = new PageResources();
        PageWriter content = new PageWriter(this, resources, writer, pageNumber);
        content.drawWatermarkPrepend();
        drawPrepend(content);
        drawAppend(content);
        document.requireLicense(content.getRequiredLicense());
        if (document.requiresWatermark()) {
            content.drawWatermarkAppend();
        }
        content.complete();
        drawEntries(writer, resources, content);
        StructureTreeRoot treeRoot = document.getStructureTreeRoot();
        if (document.getTag() != null && treeRoot != null) {
            // the page's key in the parent tree is its index; keys given later (appended
            // pages, annotations) follow it
            treeRoot.scheduleChildTask(this.pageIndex, writer.getPageObjectNumber());
            if (document.getNextParentIndex() <= this.pageIndex) {
                document.setNextParentIndex(this.pageIndex + 1);
            }
            writer.writeName(structParentsKey);
            writer.writeNumber(this.pageIndex);
        }
    }

    /**
     * Draws the page elements of the page.
     */
    protected void drawAppend(PageWriter writer) {
        this.elements.draw(writer);
    }

    /**
     * Returns whether templates or page elements are drawn on the page.
     */
    protected boolean hasPageElements(DocumentWriter writer, int index) {
        Document document = writer.getDocument();
        if (this.elements.size() > 0 || document.getTemplate() != null) {
            return true;
        }
        Section section = this.applySectionTemplate ? document.getSectionOf(this.pageIndex) : null;
        return section != null && section.getTemplate() != null;
    }

    /**
     * Adds the invisible signatures of the document to the annotations of the page.
     */
    protected void addInvisibleSignature(PageWriter writer) {
        java.util.List signatures = writer.getDocument().getSignatures();
        for (int i = 0; i < signatures.size(); i++) {
            writer.getAnnotations().add((Resource) signatures.get(i));
        }
    }

    /**
     * Gets the page of another PDF document this page was appended from (a
     * merger.PdfPage), or null.
     */
    public Object getPdfPage() {
        return null;
    }

    /**
     * Gets the object number of the page once it was written (-1 before).
     */
    public int getObjectNumber() {
        return this.objectNumber;
    }

    /**
     * Gets the index of the page's entry in the structure parent tree (-1 for none).
     */
    public int getParentIndex() {
        return this.parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    /**
     * Writes the page object (the next object of the writer) and its content.
     */
    public void draw(DocumentWriter writer, int pageIndex) {
        this.pageIndex = pageIndex;
        this.objectNumber = writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(pageValue);
        writer.writeName(parentKey);
        writer.writeReferenceShallow(writer.getPageParentObject(pageIndex));
        if (isAppended()) {
            this.dimensions.draw(writer);
            if (this.rotate != 0) {
                writer.writeName(rotateKey);
                writer.writeNumber(this.rotate);
            }
        }
        drawEntries(writer, pageIndex + 1, pageIndex + 1);
        writer.writeDictionaryClose();
        writer.writeEndObject();
        this.drawn = true;
    }
}
