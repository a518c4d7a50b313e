package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * An area that content is written into: its edge and the body inside the margins.
 * Element coordinates are measured from the top left corner of the body with y
 * growing downwards; the getPdf methods convert them to PDF coordinates.
 */
public class AreaDimensions {
    private Dimensions edge;
    private Dimensions body;

    public AreaDimensions(Dimensions edge) {
        this(edge, edge.cloneMe());
    }

    public AreaDimensions(Dimensions edge, Dimensions body) {
        this.edge = edge;
        this.body = body;
    }

    public Dimensions getEdge() {
        return this.edge;
    }

    public Dimensions getBody() {
        return this.body;
    }

    public int getWidth() {
        return (int) this.edge.getWidth();
    }

    public int getHeight() {
        return (int) this.edge.getHeight();
    }

    /**
     * Gets the area this one is placed in, or null.
     */
    public AreaDimensions getParent() {
        return null;
    }

    public AreaDimensions duplicate() {
        return new AreaDimensions(this.edge.cloneMe(), this.body.cloneMe());
    }

    /**
     * Returns the area to use where this kind of area is not supported.
     */
    public AreaDimensions unsupportedArea() {
        return this;
    }

    public float getScaleX() {
        return 1f;
    }

    public float getScaleY() {
        return 1f;
    }

    public float getPdfX(float x) {
        return this.body.getLeft() + x;
    }

    public float getPdfY(float y) {
        return this.edge.getBottom() - this.body.getTop() - y;
    }

    public float toPdfX(float x) {
        return getPdfX(x);
    }

    public float toPdfY(float y) {
        return getPdfY(y);
    }

    /**
     * Converts an x coordinate of this area to a PDF x coordinate of the page.
     */
    public float transformX(float x) {
        return getPdfX(x);
    }

    /**
     * Converts a y coordinate of this area to a PDF y coordinate of the page.
     */
    public float transformY(float y) {
        return getPdfY(y);
    }

    public void beginTransform(OperatorWriter writer) {
    }

    public void endTransform(OperatorWriter writer) {
    }

    public void prepareWrite(OperatorWriter writer) {
    }

    public void finishWrite(OperatorWriter writer) {
    }

    public void writeBeforeArea(OperatorWriter writer) {
    }

    public void writeAfterArea(OperatorWriter writer) {
    }

    public void setLeftMargin(float margin) {
        this.body.setLeft(this.edge.getLeft() + margin);
    }

    public void setTopMargin(float margin) {
        this.body.setTop(this.edge.getTop() + margin);
    }

    public void setRightMargin(float margin) {
        this.body.setRight(this.edge.getRight() - margin);
    }

    public void setBottomMargin(float margin) {
        this.body.setBottom(this.edge.getBottom() - margin);
    }
}
