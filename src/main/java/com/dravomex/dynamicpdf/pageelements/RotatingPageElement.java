package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A page element placed at (x, y) that can be rotated clockwise about that point.
 */
public abstract class RotatingPageElement extends TaggablePageElement implements ICoordinate {
    private float x;
    private float y;
    private float height;
    private float angle = 0f;

    protected RotatingPageElement(float x, float y, float height) {
        this.x = x;
        this.y = y;
        this.height = height;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public abstract float getWidth();

    public abstract void setWidth(float width);

    /**
     * Gets the clockwise rotation in degrees.
     */
    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Gets the code of the kind of element (0 when the kind has none).
     */
    public byte getTypeCode() {
        return 0;
    }

    /**
     * Lets an element with a position of its own follow an offset; the base has none to follow.
     */
    protected void handleOffset(long offset) {
    }

    /**
     * Lets an element react to an update of its state; the base has nothing to update.
     */
    protected void onUpdate(long asyncState) {
    }

    /**
     * Sets the text of an element that has text; the base has none.
     */
    public void setText(char[] text) {
    }

    /**
     * Draws the element unrotated at its position.
     */
    protected abstract void drawRotated(PageWriter writer);

    @Override
    public void draw(PageWriter writer) {
        super.draw(writer);
        if (this.angle == 0f) {
            drawRotated(writer);
            return;
        }
        AreaDimensions dimensions = writer.getDimensions();
        writer.write_q_(true);
        writer.write_cm(dimensions.getPdfX(this.x), dimensions.getPdfY(this.y));
        writer.write_cm(this.angle);
        writer.setDimensions(new PageDimensions(new Dimensions(-this.x, 0f, 0f, this.y), 0f));
        drawRotated(writer);
        writer.setDimensions(dimensions);
        writer.write_Q(true);
    }
}
