package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.Form;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.linearization.LinearizedPdfWriter;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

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
    private static final byte[] metadataKey = {'M', 'e', 't', 'a', 'd', 'a', 't', 'a'};
    private static final byte[] acroFormKey = {'A', 'c', 'r', 'o', 'F', 'o', 'r', 'm'};
    private static final byte[] structTreeRootKey = {'S', 't', 'r', 'u', 'c', 't', 'T', 'r', 'e', 'e', 'R', 'o', 'o', 't'};
    private static final byte[] markInfoKey = {'M', 'a', 'r', 'k', 'I', 'n', 'f', 'o'};
    private static final byte[] markedKey = {'M', 'a', 'r', 'k', 'e', 'd'};
    private static final byte[] userPropertiesKey = {'U', 's', 'e', 'r', 'P', 'r', 'o', 'p', 'e', 'r', 't', 'i', 'e', 's'};
    private static final byte[] suspectsKey = {'S', 'u', 's', 'p', 'e', 'c', 't', 's'};
    private static final byte[] outlinesKey = {'O', 'u', 't', 'l', 'i', 'n', 'e', 's'};
    private static final byte[] firstKey = {'F', 'i', 'r', 's', 't'};
    private static final byte[] lastKey = {'L', 'a', 's', 't'};
    private static final byte[] countKey = {'C', 'o', 'u', 'n', 't'};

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
    private XmpMetadata xmpMetadata = null;
    private Security security = null;
    private Form form = null;
    private StructureTreeRoot structureTreeRoot = null;
    private boolean tagged = true;
    private boolean markInfoPresent = false;
    private boolean userProperties = false;
    private OutlineList outlines = null;
    private int outlinesObjectNumber = 0;
    private java.util.List signatures = null;
    private int nextParentIndex = 0;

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
        if (tag != null && this.structureTreeRoot == null) {
            this.structureTreeRoot = new StructureTreeRoot();
        }
    }

    /**
     * Gets the root of the logical structure of a tagged document (null when the document
     * is not tagged).
     */
    public StructureTreeRoot getStructureTreeRoot() {
        return this.structureTreeRoot;
    }

    public void setStructureTreeRoot(StructureTreeRoot structureTreeRoot) {
        this.structureTreeRoot = structureTreeRoot;
    }

    /**
     * Gets the next free key of the structure parent tree: one more than the highest key
     * that a page or an object registered.
     */
    public int getStructureCount() {
        return this.structureTreeRoot == null ? 0 : this.structureTreeRoot.getPageTable().getKeyCount();
    }

    /**
     * Sets whether the mark information of the catalog says that the document is tagged.
     */
    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    /**
     * Sets whether the catalog has mark information even when the document sets no tag
     * options (a document built from a tagged one).
     */
    public void setMarkInfoPresent(boolean markInfoPresent) {
        this.markInfoPresent = markInfoPresent;
    }

    /**
     * Sets whether the mark information says that the structure holds user properties.
     */
    public void setUserProperties(boolean userProperties) {
        this.userProperties = userProperties;
    }

    /**
     * Gets the outlines (bookmarks) of the document.
     */
    public OutlineList getOutlines() {
        if (this.outlines == null) {
            this.outlines = new OutlineList(null);
        }
        return this.outlines;
    }

    /**
     * Gets the XMP metadata written as the catalog's metadata stream, or null.
     */
    public XmpMetadata getXmpMetadata() {
        return this.xmpMetadata;
    }

    public void setXmpMetadata(XmpMetadata xmpMetadata) {
        this.xmpMetadata = xmpMetadata;
    }

    /**
     * Gets the security (encryption) of the document, or null.
     */
    public Security getSecurity() {
        return this.security;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    /**
     * Gets the interactive form of the document (created when first asked for).
     */
    public Form getForm() {
        if (this.form == null) {
            this.form = new Form();
        }
        return this.form;
    }

    /**
     * Gets the list that holds the field named by the last of the given names: the field
     * list of the form or, for a dotted name, the child list of the field named by the first
     * count names, creating those parent fields that do not exist yet.
     */
    public FormFieldList getFieldList(String[] names, int count) {
        FormFieldList fields = getForm().getFields();
        for (int i = 0; i < count; i++) {
            FormField field = fields.getFormField(names[i]);
            if (field == null) {
                field = new FormField(names[i]);
                fields.add(field);
            }
            fields = field.getChildFields();
        }
        return fields;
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
        int next = firstObjectNumber + 1;
        this.outlinesObjectNumber = 0;
        if (this.outlines != null && this.outlines.hasItems()) {
            // the outlines dictionary, then each outline before its children
            this.outlinesObjectNumber = next;
            Cursor2 cursor = new Cursor2(next);
            this.outlines.assignIds(cursor);
            next = cursor.value + 1;
        }
        return next;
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
        if (this.xmpMetadata != null) {
            writer.writeName(metadataKey);
            writer.writeReference(this.xmpMetadata);
        }
        if (this.sections != null) {
            this.sections.draw(writer);
        }
        if (this.form != null && this.form.getFields().size() > 0) {
            writer.writeName(acroFormKey);
            writer.writeReference(this.form);
        }
        if (this.outlinesObjectNumber > 0) {
            writer.writeName(outlinesKey);
            writer.writeReference(this.outlinesObjectNumber);
        }
        if (this.structureTreeRoot != null) {
            writer.writeName(structTreeRootKey);
            writer.writeReference(this.structureTreeRoot);
        }
        if (this.tag != null || this.markInfoPresent) {
            writer.writeName(markInfoKey);
            writer.writeDictionaryOpen();
            writer.writeName(markedKey);
            writer.writeBoolean(this.tagged);
            if (this.userProperties) {
                writer.writeName(userPropertiesKey);
                writer.writeBoolean(true);
            }
            if (this.structureTreeRoot != null && this.structureTreeRoot.isSuspects()) {
                writer.writeName(suspectsKey);
                writer.writeBoolean(true);
            }
            writer.writeDictionaryClose();
        }
        drawCatalogEntries(writer);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /**
     * Writes further entries of the catalog; a document built from other documents
     * writes the entries taken from them.
     */
    protected void drawCatalogEntries(DocumentWriter writer) {
    }

    /**
     * Gets the signatures of the document whose fields are not on a page (null for none);
     * they are added to the annotations of the last page.
     */
    public java.util.List getSignatures() {
        return this.signatures;
    }

    /**
     * Gets the next free index of the structure parent tree.
     */
    public int getNextParentIndex() {
        return this.nextParentIndex;
    }

    public void setNextParentIndex(int nextParentIndex) {
        this.nextParentIndex = nextParentIndex;
    }

    /**
     * Writes the objects a linearized file starts with: the catalog, followed by the
     * page tree.
     */
    public void drawLeadingObjects(LinearizedPdfWriter writer) {
        drawCatalog(writer, writer.getObjectNumber() + 1);
    }

    /**
     * Writes the objects that follow the pages: the information dictionary and the
     * outlines.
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
        if (this.outlinesObjectNumber > 0) {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(Resource.text_Type);
            writer.writeName(outlinesKey);
            writer.writeName(firstKey);
            writer.writeReference(this.outlines.getOutline(0).getId());
            writer.writeName(lastKey);
            writer.writeReference(this.outlines.getOutline(this.outlines.size() - 1).getId());
            // the visible outlines: the top level and the children of the open ones
            int count = this.outlines.size();
            for (int i = 0; i < this.outlines.size(); i++) {
                if (this.outlines.getOutline(i).getIsExpanded()) {
                    count += this.outlines.getOutline(i).getTotalCount();
                }
            }
            writer.writeName(countKey);
            writer.writeNumber(count);
            writer.writeDictionaryClose();
            writer.writeEndObject();
            this.outlines.writeTo(writer);
        }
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
