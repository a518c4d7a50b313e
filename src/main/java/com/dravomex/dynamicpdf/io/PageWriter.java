package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LicenseManager;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.ColorSpace;
import com.dravomex.dynamicpdf.Gradient;
import com.dravomex.dynamicpdf.ResourceType;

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
    private Page page;
    private PageResources resources;
    private int pageNumber;
    private int requiredLicense = 0;
    private boolean watermarkStateSaved = false;
    private AreaDimensions pageDimensions;

    public PageWriter(Page page, PageResources resources, DocumentWriter writer, int pageNumber) {
        super(writer, new ChunkedByteBuffer(), page.getDimensions());
        this.page = page;
        this.resources = resources;
        this.pageNumber = pageNumber;
        this.pageDimensions = page.getDimensions();
    }

    public Page getPage() {
        return this.page;
    }

    /**
     * Gets the 1-based number of the page in the document.
     */
    public int getPageNumber() {
        return this.pageNumber;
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
