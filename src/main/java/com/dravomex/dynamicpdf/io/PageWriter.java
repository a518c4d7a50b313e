package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LicenseManager;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.ColorSpace;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.Gradient;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;

/**
 * Writes the content stream of a page; the page's resources are collected as they
 * are used. The writer is the resource of the page's content stream.
 */
public class PageWriter extends OperatorWriter {
    private static final byte[] text_Tf = {' ', 'T', 'f', '\n'};
    private static final byte[] text_Do = {' ', 'D', 'o', '\n'};
    private static final byte[] text_cs = {' ', 'c', 's', '\n'};
    private static final byte[] text_CS = {' ', 'C', 'S', '\n'};
    private static final byte[] text_scn = {' ', 's', 'c', 'n', '\n'};
    private static final byte[] text_SCN = {' ', 'S', 'C', 'N', '\n'};
    private static final byte[] text_MCID = {' ', '<', '<', '/', 'M', 'C', 'I', 'D', ' '};
    private static final byte[] text_BDC = {'>', '>', ' ', 'B', 'D', 'C', '\n'};
    private static final byte[] text_EMC = {'E', 'M', 'C', '\n'};
    private Page page;
    private PageResources resources;
    private int pageNumber;
    private int requiredLicense = 0;
    private boolean watermarkStateSaved = false;
    private AreaDimensions pageDimensions;
    private int markedContentId = -1;
    private PageAnnotationList annotations = new PageAnnotationList();
    private StructureElement parentElement = null;

    public PageWriter(Page page, PageResources resources, DocumentWriter writer, int pageNumber) {
        super(writer, new ChunkedByteBuffer(), page.getDimensions());
        this.page = page;
        this.resources = resources;
        this.pageNumber = pageNumber;
        this.pageDimensions = page.getDimensions();
    }

    /**
     * Creates a writer for content drawn before or after the content a page already
     * has (a page appended from another document), writing to the given buffer.
     *
     * @param index the 1-based index of the page in the document.
     * @param pageNumber the 1-based number of the page.
     */
    public PageWriter(Page page, PageResources resources, DocumentWriter writer, ChunkedByteBuffer target, int index,
            int pageNumber) {
        super(writer, target, page.getDimensions());
        this.page = page;
        this.resources = resources;
        this.pageNumber = pageNumber;
        this.pageDimensions = page.getDimensions();
    }

    public Page getPage() {
        return this.page;
    }

    /**
     * Gets the structure element that encloses the elements being drawn; null at page level.
     */
    public StructureElement getParentElement() {
        return this.parentElement;
    }

    /**
     * Gets the 1-based number of the page in the document.
     */
    public int getPageNumber() {
        return this.pageNumber;
    }

    /**
     * Gets the annotations drawn on the page.
     */
    public PageAnnotationList getAnnotations() {
        return this.annotations;
    }

    public PageResources getResources() {
        return this.resources;
    }

    /**
     * Sets the area back to the page's dimensions.
     */
    public void resetDimensions() {
        setDimensions(this.pageDimensions);
    }

    /**
     * Places the area at (x, y) of the current area, with the given width and height
     * (resetDimensions sets the page's area back).
     */
    public void setDimensionsShift(float x, float y, float width, float height) {
        AreaDimensions current = getDimensions();
        Dimensions body = current.getBody();
        setDimensions(new AreaDimensions(current.getEdge(), new Dimensions(body.getLeft() + x, body.getTop() + y,
                body.getLeft() + x + width, body.getTop() + y + height)));
    }

    /**
     * Gets the last marked-content id used on the page (-1 for none).
     */
    public int getMarkedContentId() {
        return this.markedContentId;
    }

    public void setMarkedContentId(int markedContentId) {
        this.markedContentId = markedContentId;
    }

    /**
     * Writes the structure type that begins marked content.
     */
    public void writeTagName(TagType tagType) {
        write((byte) '/');
        byte[] name = tagType.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (int i = 0; i < name.length; i++) {
            int c = name[i] & 0xFF;
            if (c <= ' ' || c > '~' || "#()<>[]{}/%".indexOf(c) >= 0) {
                write((byte) '#');
                write((byte) Character.forDigit((c >> 4) & 15, 16));
                write((byte) Character.forDigit(c & 15, 16));
            } else {
                write((byte) c);
            }
        }
    }

    /**
     * Writes the property list with the marked-content id.
     */
    public void writeMarkedContentId(int markedContentId) {
        write(text_MCID);
        write(markedContentId);
    }

    /**
     * Ends the property list and begins the marked content.
     */
    public void writeBeginMarkedContent() {
        write(text_BDC);
    }

    /**
     * Ends marked content.
     */
    public void endTag() {
        write(text_EMC);
    }

    /**
     * Shows text inside marked content with extra space after each space character.
     */
    public void writeTaggedTJ(char[] text, int start, int length, float wordSpace, boolean unused) {
        write_TJ(text, start, length, wordSpace, unused);
    }

    /**
     * Shows text inside marked content.
     */
    public void writeTaggedTj(char[] text, int start, int length, boolean unused) {
        write_Tj_(text, start, length, unused);
    }

    /**
     * Records that the page uses features of the given licence level.
     */
    public void requireLicense(int level) {
        this.requiredLicense |= level;
    }

    public int getRequiredLicense() {
        return this.requiredLicense;
    }

    /**
     * Resets the text settings that the elements of the page may have changed.
     */
    public void setTextDefaults() {
        setCharacterSpacing(0f);
        setWordSpacing(0f);
        setTextRise(0f);
    }

    @Override
    public void write_Tf(Font font, float size) {
        this.resources.getFonts().add(font, this);
        write((byte) ' ');
        ChunkedByteBuffer buffer = getBuffer();
        buffer.ensureCapacity(16);
        buffer.writeFloat(size);
        write(text_Tf);
    }

    @Override
    public void write_Do(Resource resource) {
        setGraphicsMode();
        this.resources.getXObjects().add(resource, this);
        write(text_Do);
    }

    /**
     * Sets the colour space for filling.
     */
    public void setFillColorSpace(ColorSpace colorSpace) {
        colorSpace.drawName(this);
        write(text_cs);
    }

    /**
     * Sets the colour space for stroking.
     */
    public void setStrokeColorSpace(ColorSpace colorSpace) {
        colorSpace.drawName(this);
        write(text_CS);
    }

    /**
     * Sets a gradient as the fill colour (the pattern colour space must be set).
     */
    public void write_scn_(Gradient gradient) {
        this.resources.getPatterns().add(gradient.getResource(this), this);
        write(text_scn);
    }

    /**
     * Sets a gradient as the stroke colour (the pattern colour space must be set).
     */
    public void write_SCN(Gradient gradient) {
        this.resources.getPatterns().add(gradient.getResource(this), this);
        write(text_SCN);
    }

    /**
     * Saves the graphics state at the start of the content, so that the watermark
     * is drawn in the default state.
     */
    public void drawWatermarkPrepend() {
        write_q_(false);
        this.watermarkStateSaved = true;
    }

    /**
     * Draws the evaluation watermark at the top of the page.
     */
    public void drawWatermarkAppend() {
        if (this.watermarkStateSaved) {
            write_Q(false);
            this.watermarkStateSaved = false;
        }
        setDimensions(this.pageDimensions);
        String text = LicenseManager.getWatermarkCodesText(this.requiredLicense);
        float x = -this.pageDimensions.getBody().getLeft() + 10f;
        float y = -this.pageDimensions.getBody().getTop() + 14f;
        setTextMode();
        setFont(Font.getHelvetica(), 8f);
        setFillColor(new RgbColor(1f, 0f, 0f));
        write_Tm(x, y);
        write_Tj_(text.toCharArray(), false);
        setGraphicsMode();
    }

    /**
     * Ends the content stream.
     */
    public void complete() {
        setGraphicsMode();
        if (this.watermarkStateSaved) {
            write_Q(false);
            this.watermarkStateSaved = false;
        }
        finishStream();
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.PAGECONTENTS;
    }

    /**
     * Writes the content stream object.
     */
    @Override
    public void draw(DocumentWriter writer) {
        FlateStream stream = getStream();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Length);
        writer.writeNumber(stream.getLength());
        writer.writeName(Resource.text_Filter);
        writer.writeName(Resource.text_FlateDecode);
        writer.writeDictionaryClose();
        writer.writeStream(stream, stream.getBuffers(), stream.getBufferCount(), stream.getLastBuffer(),
                stream.getLastBufferLength(), stream.getLength());
        writer.writeEndObject();
    }
}
