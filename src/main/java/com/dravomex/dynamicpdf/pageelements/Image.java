package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.FileNotFoundException;

/**
 * An image page element; (x, y) is its top left corner. Its size is the image's
 * size in pixels taken as points unless set.
 */
public class Image extends RotatingPageElement implements IArea {
    private ImageData imageData;
    private float width;

    public Image(String filePath, float x, float y) throws FileNotFoundException {
        this(ImageData.getImage(filePath), x, y);
    }

    public Image(byte[] data, float x, float y) {
        this(ImageData.getImage(data), x, y);
    }

    public Image(ImageData imageData, float x, float y) {
        super(x, y, imageData.getHeight());
        this.imageData = imageData;
        this.width = imageData.getWidth();
    }

    /**
     * Creates an image scaled by a factor (1 for its size in pixels taken as points).
     */
    public Image(ImageData imageData, float x, float y, float scale) {
        this(imageData, x, y);
        this.width = imageData.getWidth() * scale;
        setHeight(imageData.getHeight() * scale);
    }

    public ImageData getImageData() {
        return this.imageData;
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Scales the image to fit in a box, keeping its aspect ratio.
     */
    public void setBounds(float maxWidth, float maxHeight) {
        float scale = Math.min(maxWidth / this.imageData.getWidth(), maxHeight / this.imageData.getHeight());
        this.width = this.imageData.getWidth() * scale;
        setHeight(this.imageData.getHeight() * scale);
    }

    @Override
    protected void drawRotated(PageWriter writer) {
        AreaDimensions dimensions = writer.getDimensions();
        this.imageData.draw(writer, dimensions.getPdfX(getX()), dimensions.getPdfY(getY() + getHeight()), this.width,
                getHeight());
    }
}
