/*
 * Describes an area drawn scaled inside a parent area. Positions inside it are mapped through the
 * parent by transformX and transformY, and the scale factors multiply along the chain of parents.
 * beginTransform writes a save operator, a translation to the parent's PDF position of the area's
 * left and bottom edges, and a scale matrix. endTransform writes the matching restore. Under that
 * transform, getPdfY flips y against the unscaled height.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;

class ScaledAreaDimensions extends AreaDimensions
{
    private AreaDimensions parent;
    private float scaleX;
    private float scaleY;
    /**
     * Unscaled height, used by getPdfY in local coordinates before the scale applies.
     */
    private float height;

    ScaledAreaDimensions(AreaDimensions areadimensions, float x, float y, float width, float height, float scaleX, float scaleY)
    {
        // The bounds use the scaled size; for example, x = 10, width 100 and scaleX 2 put the
        // right edge at 210.
        super(new Dimensions(x, y, width * scaleX + x, height * scaleY + y));
        parent = areadimensions;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.height = height;
    }

    @Override
    public float transformX(float f)
    {
        // Maps through the parent from the left edge; continuing the example, transformX(5) is
        // parent.transformX(10) + 10.
        return parent.transformX(getEdge().getLeft()) + f * scaleX;
    }

    @Override
    public AreaDimensions getParent()
    {
        return parent;
    }

    @Override
    public void beginTransform(OperatorWriter operatorwriter)
    {
        operatorwriter.write_q_(true);
        // Anchors at the bottom edge, and the scale is applied after this translation.
        operatorwriter.write_cm(parent.getPdfX(getEdge().getLeft()), parent.getPdfY(getEdge().getBottom()));
        operatorwriter.write_cm(scaleX, 0.0F, 0.0F, scaleY);
    }

    @Override
    public float getScaleX()
    {
        // Factors multiply along the chain: scale 2 inside a parent at 1.5 gives 3.
        return scaleX * parent.getScaleX();
    }

    @Override
    public float transformY(float f)
    {
        // Measured down from the top edge, so a larger f gives a smaller parent y.
        return parent.transformY(getEdge().getTop()) - f * scaleY;
    }

    @Override
    public void endTransform(OperatorWriter operatorwriter)
    {
        // Closes the save written by beginTransform.
        operatorwriter.write_Q(true);
    }

    @Override
    public float getScaleY()
    {
        return scaleY * parent.getScaleY();
    }

    @Override
    public float getPdfX(float f)
    {
        // Under the cm matrices, local x is already in PDF units.
        return f;
    }

    @Override
    public float getPdfY(float f)
    {
        // Example: height 40 and f = 10 give 30, in local units before the scale.
        return height - f;
    }

}
