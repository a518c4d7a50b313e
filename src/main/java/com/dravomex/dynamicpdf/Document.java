package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A PDF document: its pages, sections, template and information, written with
 * one of the draw methods.
 *
 * Without a licence (see {@link LicenseManager}) the library runs in evaluation
 * mode: every page whose elements or fonts need a licence level that is not
 * licensed gets the evaluation watermark.
 */
public class Document {
    private static final byte[] catalogValue = {'C', 'a', 't', 'a', 'l', 'o', 'g'};
    private static final byte[] pagesKey = {'P', 'a', 'g', 'e', 's'};
    private static final byte[] titleKey = {'T', 'i', 't', 'l', 'e'};
    private static final byte[] authorKey = {'A', 'u', 't', 'h', 'o', 'r'};
    private static final byte[] subjectKey = {'S', 'u', 'b', 'j', 'e', 'c', 't'};
    private static final byte[] keywordsKey = {'K', 'e', 'y', 'w', 'o', 'r', 'd', 's'};
    private static final byte[] creatorKey = {'C', 'r', 'e', 'a', 't', 'o', 'r'};
    private static final byte[] producerKey = {'P', 'r', 'o', 'd', 'u', 'c', 'e', 'r'};
    private static final byte[] creationDateKey = {'C', 'r', 'e', 'a', 't', 'i', 'o', 'n', 'D', 'a', 't', 'e'};
    private static final byte[] modDateKey = {'M', 'o', 'd', 'D', 'a', 't', 'e'};

    private PageList pages = new PageList();
    private SectionList sections = null;
    private Template template = null;
    private String title;
    private String author;
    private String subject;
    private String keywords;
    private String creator;
    private String producer;
    private Date documentDate = null;
    private PdfVersion pdfVersion = PdfVersion.v1_4;
    private int requiredLicense = 0;
    private int infoObjectNumber = 0;
    private TagOptions tag = null;

    public Document() {
    }

    /**
     * Gets the major version of the library.
     */
    public static int getMajorVersion() {
        return 6;
    }

    /**
     * Gets the minor version of the library.
     */
    public static int getMinorVersion() {
        return 0;
    }

    /**
     * Gets the revision of the library.
     */
    public static byte getRevision() {
        return 0;
    }

    public PageList getPages() {
        return this.pages;
    }

    /**
     * Gets the sections (groups of pages with their own page numbering and template).
     */
    public SectionList getSections() {
        if (this.sections == null) {
            this.sections = new SectionList(this);
        }
        return this.sections;
    }

    Section getSectionOf(int pageIndex) {
        if (this.sections == null) {
            return null;
        }
        Section found = null;
        for (int i = 0; i < this.sections.getSectionCount(); i++) {
            Section section = this.sections.getSection(i);
            if (section.getPageIndex() <= pageIndex) {
                found = section;
            }
        }
        return found;
    }

    /**
     * Gets the template drawn on every page.
     */
    public Template getTemplate() {
        return this.template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getCreator() {
        return this.creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getProducer() {
        return this.producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    /**
     * Gets the creation date written to the document (the time of writing when not set).
     */
    public Date getDocumentDate() {
        return this.documentDate;
    }

    public void setDocumentDate(Date documentDate) {
        this.documentDate = documentDate;
    }

    public PdfVersion getPdfVersion() {
        return this.pdfVersion;
    }

    public void setPdfVersion(PdfVersion pdfVersion) {
        this.pdfVersion = pdfVersion;
    }

    /**
     * Gets the tagging options; the document is written as a tagged PDF when they are set.
     */
    public TagOptions getTag() {
        return this.tag;
    }

    public void setTag(TagOptions tag) {
        this.tag = tag;
    }

    /**
     * Gets the resource that structure elements drawn with a resource refer to; the
     * document has none of its own (null).
     */
    public Resource getTagResource() {
        return null;
    }

    /**
     * Records that the document uses features of the given licence level.
     */
    public void requireLicense(int level) {
        this.requiredLicense |= level;
    }

    /**
     * Returns whether the licence levels used so far are not all licensed.
     */
    public boolean requiresWatermark() {
        return !LicenseManager.isProductLicensed(this.requiredLicense);
    }

    /**
     * Writes the document to a file.
     */
    public void draw(String filePath) throws IOException {
        FileOutputStream output = new FileOutputStream(filePath);
        try {
            draw(output);
        } finally {
            output.close();
        }
    }

    /**
     * Writes the document to a stream (the stream is not closed).
     */
    public void draw(OutputStream output) {
        new DocumentWriter(output, this).draw();
    }

    /**
     * Returns the document as bytes.
     */
    public byte[] draw() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        draw(output);
        return output.toByteArray();
    }

    /**
     * Gives object numbers, from the first one given on, to the objects the document
     * writes after the pages; returns the next free number.
     */
    public int assignObjectNumbers(int firstObjectNumber) {
        this.infoObjectNumber = firstObjectNumber;
        return firstObjectNumber + 1;
    }

    public int getInfoObjectNumber() {
        return this.infoObjectNumber;
    }

    /**
     * Writes the catalog.
     */
    public void drawCatalog(DocumentWriter writer, int pageTreeObject) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(catalogValue);
        writer.writeName(pagesKey);
        writer.writeReference(pageTreeObject);
        if (this.sections != null) {
            this.sections.draw(writer);
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /**
     * Writes the objects that follow the pages: the information dictionary.
     */
    public void drawClosingObjects(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        drawInfoEntry(writer, titleKey, this.title);
        drawInfoEntry(writer, authorKey, this.author);
        drawInfoEntry(writer, subjectKey, this.subject);
        drawInfoEntry(writer, keywordsKey, this.keywords);
        drawInfoEntry(writer, creatorKey, this.creator);
        drawInfoEntry(writer, producerKey, this.producer);
        String date = formatDate(this.documentDate != null ? this.documentDate : new Date());
        writer.writeName(creationDateKey);
        writer.writeText(date);
        writer.writeName(modDateKey);
        writer.writeText(date);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    private static void drawInfoEntry(DocumentWriter writer, byte[] key, String value) {
        if (value != null) {
            writer.writeName(key);
            writer.writeText(value);
        }
    }

    private static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "D:" + format.format(date) + "Z";
    }
}
