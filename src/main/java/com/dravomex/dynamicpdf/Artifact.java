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
    private static byte[] text_Artifact = {'/', 'A', 'r', 't', 'i', 'f', 'a', 'c', 't', ' ', '<', '<'};
    private static byte[] text_Type = {'/', 'T', 'y', 'p', 'e', ' ', '/'};
    private static byte[] text_BBox = {'/', 'B', 'B', 'o', 'x', ' ', '['};
    private static byte[] text_BDC = {'>', '>', ' ', 'B', 'D', 'C', '\n'};

    private ArtifactType type = null;
    private BoundingBox boundingBox = null;

    public Artifact() {
    }

    public ArtifactType getType() {
        return this.type;
    }

    public void setType(ArtifactType type) {
        this.type = type;
    }

    public BoundingBox getBoundingBox() {
        return this.boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /**
     * Begins artifact marked content, with the type and bounding box of the artifact as
     * its properties when they are set.
     */
    private void beginArtifact(PageWriter writer) {
        if (this.type == null && this.boundingBox == null) {
            writeArtifact(writer);
            return;
        }
        writer.write(text_Artifact);
        if (this.type != null) {
            writer.write(text_Type);
            writer.write(this.type.getName().getBytes());
            writer.write((byte) ' ');
        }
        if (this.boundingBox != null) {
            writer.write(text_BBox);
            writeNumber(writer, this.boundingBox.getLeft());
            writeNumber(writer, this.boundingBox.getBottom());
            writeNumber(writer, this.boundingBox.getRight());
            writeNumber(writer, this.boundingBox.getTop());
            writer.write((byte) ']');
        }
        writer.write(text_BDC);
    }

    private static void writeNumber(PageWriter writer, float value) {
        writer.write((byte) ' ');
        writer.getBuffer().ensureCapacity(16);
        writer.getBuffer().writeFloat(value);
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
        beginArtifact(writer);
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
        Artifact artifact = new Artifact();
        artifact.type = this.type;
        artifact.boundingBox = this.boundingBox;
        return artifact;
    }

    /**
     * An artifact is no object of the document: nothing is written.
     */
    @Override
    public void draw(DocumentWriter writer) {
    }
}
