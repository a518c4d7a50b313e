/*
 * Writes a page copied from a source PDF into the output, optionally with content added before and
 * after the original. drawEntries drives the work: when structure is kept it takes a parent index.
 * It then either copies the source contents, resources and annotations directly (drawContents), or
 * wraps the original contents between new prepend and append streams and merges their resources
 * (drawImported). Annotation resources are built once in the constructor and reused by both paths.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

public class AppendedPage extends Page {

    private PdfPage sourcePage;
    private PageDimensions dimensions2;

    private Resource[] annotResources;

    private ResourceBuildContext importedPage;
    private Group backgroundElements = new Group();

    /**
     * Returned by isDrawn; each drawEntries call recomputes it from the same structure test that
     * governs the parent index.
     */
    private boolean hasVisibleAnnotations = true;

    AppendedPage(PdfPage sourcePage, ResourceBuildContext importedPage) {
        super(sourcePage.getBoxes().getDimensions());
        this.sourcePage = sourcePage;
        super.setRotate(sourcePage.getRotate());
        this.dimensions2 = sourcePage.getBoxes().getDimensions();
        this.importedPage = importedPage;
        // Annotation resources are built only when the source annotations have some for the
        // current field and annotation include flags; otherwise the null value suppresses the
        // Annots entry in drawContents.
        if (sourcePage.getAnnotations() != null && sourcePage.getAnnotations().hasResources(importedPage.includeFields(), importedPage.includeAnnotations())) {
            this.annotResources = sourcePage.getAnnotations().createResources(importedPage, importedPage.includeFields(), importedPage.includeAnnotations(), importedPage.getOwner());
        } else {
            this.annotResources = null;
        }
    }

    private void drawContents(DocumentWriter writer) {
        if (sourcePage.getContentRef() != null) {
            writer.writeName(text_Contents);
            sourcePage.getContentRef().draw(writer);
        }

        this.drawResources(writer, null);
        if (this.annotResources != null) {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();

            for(int i = 0; i < this.annotResources.length; i++) {
                if (this.annotResources[i] != null) {
                    writer.writeReference(this.annotResources[i]);
                }
            }

            writer.writeArrayClose();
        }
    }

    private void drawImported(DocumentWriter writer, int documentIndex, int pageIndex) {

        PageResources resources = new PageResources();
        PageWriter src = new PageWriter(this, resources, writer, writer.getPrependTarget(), documentIndex, pageIndex);
        this.drawPrepend(src);
        // The prepend stream ends with q and the append stream starts with Q, so the original
        // contents placed between them run inside a saved graphics state and cannot change the
        // state seen by the appended drawing.
        src.write_q_(false);

        PageWriter ap = new PageWriter(this, resources, writer, writer.getAppendTarget(), documentIndex, pageIndex);
        ap.write_Q(false);
        this.drawAppend(ap);

        writer.getDocument().requireLicense(ap.getRequiredLicense());
        writer.getDocument().requireLicense(src.getRequiredLicense());

        if (writer.getDocument().requiresWatermark()) {
            src.drawWatermarkPrepend();
            ap.drawWatermarkAppend();
        }

        src.complete();
        ap.complete();

        writer.writeName(text_Contents);
        writer.writeArrayOpen();

        // Contents order is prepend stream, original contents, append stream. An original array
        // contributes its items inline, a single indirect reference is written as is, and any
        // other form adds nothing.
        writer.writeReferenceUnique(src);
        if (sourcePage.getContentRef() != null) {
            if (sourcePage.getContentRef() instanceof PdfArray){
                ((PdfArray)sourcePage.getContentRef()).drawItems(writer);
            }

            if (sourcePage.getContentRef() instanceof IndirectRef) {
                sourcePage.getContentRef().draw(writer);
            }
        }
        writer.writeReferenceUnique(ap);

        writer.writeArrayClose();

        // Both writers share one PageResources, so everything they collected is merged here with
        // the source page's resources.
        this.drawResources(writer, resources);

        // Write Annotations
        if (this.annotResources != null || src.getAnnotations().getCount() > 0 || ap.getAnnotations().getCount() > 0) {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();

            // Order mirrors the contents: prepend annotations, copied source annotations, then
            // append annotations. The block runs when annotResources is non-null or either writer
            // holds annotations.
            src.getAnnotations().draw(writer);

            if (this.annotResources != null) {
                for(int i = 0; i < this.annotResources.length; i++) {
                    if (this.annotResources[i] != null) {
                        writer.writeReference(this.annotResources[i]);
                    }
                }
            }

            ap.getAnnotations().draw(writer);

            writer.writeArrayClose();
        }

    }

    /**
     * Four cases: with neither append nor source resources nothing is written; with only source
     * resources they are written unchanged; with only append resources those are written; with
     * both, drawMerged combines them.
     */
    private void drawResources(DocumentWriter writer, PageResources appendResources) {
        if (appendResources == null) {
            if (sourcePage.getResources() == null) {
                return;
            } else {
                sourcePage.getResources().drawResources(writer);
            }
        } else if (sourcePage.getResources() == null) {
            appendResources.draw(writer);
        } else {
            sourcePage.getResources().drawMerged(writer, appendResources);
        }

    }

    private boolean hasLicensedResources() {
        return sourcePage.getAnnotations() != null && sourcePage.getAnnotations().hasResources(importedPage.includeFields(), importedPage.includeAnnotations());
    }

    /**
     * Each char is XORed in place with one of five key chars, chosen by its position mod 5, and
     * the resulting string is interned.
     */
    private static String decryptChars(char[] encryptedChars) {
        int len = encryptedChars.length;
        for(int i = 0; len > i; i++) {
            char c1 = encryptedChars[i];
            char cKey;
            switch(i % 5) {
                case 0:
                    cKey = 'Q';
                    break;
                case 1:
                    cKey = (char) 20;
                    break;
                case 2:
                    cKey = 'p';
                    break;
                case 3:
                    cKey = 'g';
                    break;
                default:
                    cKey = '_';
                    break;
            }
            encryptedChars[i] = (char) (c1 ^ cKey);
        }
        return new String(encryptedChars).intern();
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= '_';
        return chars;
    }

    private static String parentKey = decryptChars(stringToChars(""));

    @Override
    public PdfPage getPdfPage() {
        return sourcePage;
    }

    @Override
    public boolean isAppended() {
        return true;
    }

    @Override
    public boolean isDrawn() {
        return hasVisibleAnnotations;
    }

    @Override
    protected void drawEntries(DocumentWriter writer, int index, int pageNumber) {

        writer.getDocument().requireLicense(sourcePage.getMergeFlags());

        if (this.importedPage.includeStructure()) {
            // The test is true only when structure is included, a structure tree root exists, and
            // the source contents are loaded or the page has added elements. The same test is
            // repeated below for scheduling the child task and writing the index.
            if ((this.sourcePage.isContentsLoaded() || hasPageElements(writer, index)) && (writer.getDocument().getStructureTreeRoot()) != null) {
                this.hasVisibleAnnotations = true;
            } else {
                this.hasVisibleAnnotations = false;
            }
        } else {
            this.hasVisibleAnnotations = false;
        }

        if (this.importedPage.includeStructure() && (this.sourcePage.isContentsLoaded() || hasPageElements(writer, index)) && (writer.getDocument().getStructureTreeRoot()) != null) {
            writer.getDocument().requireLicense(4);
            // Takes the document's next parent index and schedules this page's object number as a
            // child task under it; the document counter is advanced only at the end of this
            // method.
            super.setParentIndex(writer.getDocument().getNextParentIndex());
            writer.getDocument().getStructureTreeRoot().scheduleChildTask(this.getParentIndex(), writer.getObjectNumber());
        }

        // Background elements count as page elements (see hasPageElements), so a non-empty
        // background group or a required watermark selects the wrapping path.
        if (hasPageElements(writer, index) || writer.getDocument().requiresWatermark()) {
            this.drawImported(writer, index, pageNumber);
        } else {
            this.drawContents(writer);
        }

        //Is this the last page?
        if(writer.getDocument().getPages().size() == index) {
            if(writer.getDocument().getSignatures() != null && writer.getDocument().getSignatures().size() > 0) {
                PageResources pageResources = new PageResources();
                PageWriter signale = new PageWriter(this, pageResources, writer, writer.getPrependTarget(), index, pageNumber);
                this.addInvisibleSignature(signale);
            }
        }

        if (this.importedPage.includePageEntries()) {
            this.sourcePage.getDictionary().drawEntries(writer);
        }

        if (this.importedPage.includeStructure() && (this.sourcePage.isContentsLoaded() || hasPageElements(writer, index)) && (writer.getDocument().getStructureTreeRoot()) != null) {
            writer.getDocument().setNextParentIndex(this.getParentIndex() + 1);
            // Writes the parent index under parentKey after moving the document counter past it,
            // e.g. index 7 leaves 8 for the next page.
            writer.writeName(parentKey);
            writer.writeNumber(this.getParentIndex());
        }
    }

    @Override
    protected void drawPrepend(PageWriter writer) {
        if (sourcePage.getResources() != null)
        {
            // Names generated for added content start at the source resources' next name number,
            // so they do not clash with the source page's own resource names once merged.
            writer.getResources().setStartingNameNumber(sourcePage.getResources().getNextNameNumber());
        }
        super.drawPrepend(writer);

        if (backgroundElements.size() > 0)
        {
            // Background elements are drawn after the base prepend content, inside their own q/Q
            // pair, so their graphics state does not carry over.
            writer.write_q_(true);
            backgroundElements.draw(writer);
            writer.write_Q(true);
        }
    }

    public Group getBackgroundElements() {
        return backgroundElements;
    }

    @Override
    protected boolean hasPageElements(DocumentWriter writer, int index) {
        return super.hasPageElements(writer, index) || (backgroundElements.size() > 0);
    }
}
