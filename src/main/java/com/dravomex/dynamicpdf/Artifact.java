package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.RenderContext;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * A tag that marks content as an artifact: content that is not part of the document's
 * logical structure (page decoration, repeated table headers ...).
 */
public class Artifact extends Tag {
    private static byte[] text_Artifact_BMC = {'/', 'A', 'r', 't', 'i', 'f', 'a', 'c', 't', ' ', 'B', 'M', 'C', '\n'};

    public Artifact() {
    }

    /**
     * Begins artifact marked content.
     */
    public static void writeArtifact(PageWriter writer) {
        writer.write(text_Artifact_BMC);
    }

    /**
     * Begins the artifact marked content of a table cell.
     */
    public void beginMarkedContent(PageWriter writer, Object unused1, Object unused2, Cell cell, RenderContext context) {
        writeArtifact(writer);
    }

    @Override
    public void drawElement(PageWriter writer, TaggablePageElement element) {
        writeArtifact(writer);
    }

    @Override
    public void drawListItem(PageWriter writer, ListItem listItem, float x, float y) {
        writeArtifact(writer);
    }

    @Override
    public TagType getTagType() {
        return null;
    }

    @Override
    public Tag copy() {
        return new Artifact();
    }

    /**
     * An artifact is no object of the document: nothing is written.
     */
    @Override
    public void draw(DocumentWriter writer) {
    }
}
