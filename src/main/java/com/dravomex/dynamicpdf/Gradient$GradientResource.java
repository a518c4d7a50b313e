/*
 * Emits one pattern object for a two-color linear gradient, using coordinates already converted to
 * PDF page space. Gradient.getResource creates it from the gradient and reuses it while
 * dimensionsEquals still matches the converted coordinates; otherwise it builds a new one with the
 * four-coordinate constructor. draw writes a pattern dictionary that contains a shading
 * dictionary, which in turn contains a function dictionary, so the three closing calls must stay
 * in that order.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Gradient$GradientResource extends Resource
{
    private static byte[] patternTypeKey = {'P', 'a', 't', 't', 'e', 'r', 'n', 'T', 'y', 'p', 'e'};
    private static byte[] shadingKey = {'S', 'h', 'a', 'd', 'i', 'n', 'g'};
    private static byte[] shadingTypeKey = {'S', 'h', 'a', 'd', 'i', 'n', 'g', 'T', 'y', 'p', 'e'};
    private static byte[] colorSpaceKey = {'C', 'o', 'l', 'o', 'r', 'S', 'p', 'a', 'c', 'e'};
    private static byte[] coordsKey = {'C', 'o', 'o', 'r', 'd', 's'};
    private static byte[] functionKey = {'F', 'u', 'n', 'c', 't', 'i', 'o', 'n'};
    private static byte[] functionTypeKey = {'F', 'u', 'n', 'c', 't', 'i', 'o', 'n', 'T', 'y', 'p', 'e'};
    private static byte[] extendKey = {'E', 'x', 't', 'e', 'n', 'd'};
    private static byte[] domainKey = {'D', 'o', 'm', 'a', 'i', 'n'};
    private static byte[] color1Key = {67, 48};
    private static byte[] color2Key = {67, 49};
    /**
     * These hold PDF-space coordinates produced by getPdfX and getPdfY, not the gradient's own
     * coordinates.
     */
    private float x1, y1, x2, y2;
    private DeviceColor color1, color2;
    /**
     * Kept so that updateDimensions can convert new coordinates with the same page dimensions.
     */
    private PageWriter pageWriter;

    /**
     * Stores the coordinates exactly as given, so callers must pass values that are already
     * converted; Gradient.getResource does this conversion first.
     */
    public Gradient$GradientResource(PageWriter pageWriter, float x1, float y1, float x2, float y2,
                      DeviceColor color1, DeviceColor color2)
    {
        super();
        this.x1 = x1;
        this.x2 = x2;
        this.y1 = y1;
        this.y2 = y2;
        this.color1 = color1;
        this.color2 = color2;
        this.pageWriter = pageWriter;
    }

    /**
     * Converts each of the gradient's points through the page dimensions, which is the same
     * conversion that updateDimensions applies.
     */
    public Gradient$GradientResource(PageWriter pageWriter, Gradient gradient)
    {
        super();
        this.x1 = pageWriter.getDimensions().getPdfX(gradient.getX1());
        this.y1 = pageWriter.getDimensions().getPdfY(gradient.getY1());
        this.x2 = pageWriter.getDimensions().getPdfX(gradient.getX2());
        this.y2 = pageWriter.getDimensions().getPdfY(gradient.getY2());
        this.color1 = gradient.getColor1();
        this.color2 = gradient.getColor2();
        this.pageWriter = pageWriter;
    }

    public void updateDimensions(float x1, float y1, float x2, float y2)
    {
        this.x1 = pageWriter.getDimensions().getPdfX(x1);
        this.y1 = pageWriter.getDimensions().getPdfY(y1);
        this.x2 = pageWriter.getDimensions().getPdfX(x2);
        this.y2 = pageWriter.getDimensions().getPdfY(y2);
    }

    /**
     * Uses exact float equality against the stored converted values; any tiny difference fails the
     * test, and Gradient.getResource then builds a new resource.
     */
    public boolean dimensionsEquals(float x1, float y1, float x2, float y2)
    {
        return this.x1 == x1 && this.y1 == y1 && this.x2 == x2 &&
               this.y2 == y2;
    }

    public void draw(DocumentWriter writer)
    {
        // The flow state is captured before writing so that it can be set relative to this value
        // after the object is ended.
        int state = Enums.flowState;
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(patternTypeKey);
        // Under the PDF standard, PatternType 2 marks a shading pattern and ShadingType 2 below
        // marks an axial shading.
        writer.writeNumber(2);
        writer.writeName(shadingKey);
        writer.writeDictionaryOpen();
        writer.writeName(shadingTypeKey);
        writer.writeNumber(2);
        writer.writeName(colorSpaceKey);
        // Only color1's color space is written. The Gradient constructors throw when the two
        // colors' spaces differ, so this space also covers color2.
        color1.getColorSpace().drawColorSpace(writer);
        writer.writeName(coordsKey);
        writer.writeArrayOpen();
        writer.writeNumber(x1);
        writer.writeNumber(y1);
        writer.writeNumber(x2);
        writer.writeNumber(y2);
        writer.writeArrayClose();
        writer.writeName(extendKey);
        writer.writeArrayOpen();
        // The two true values extend the shading past the start point and past the end point.
        writer.writeBoolean(true);
        writer.writeBoolean(true);
        writer.writeArrayClose();
        writer.writeName(functionKey);
        writer.writeDictionaryOpen();
        writer.writeName(functionTypeKey);
        // FunctionType 2 is the PDF exponential interpolation function; Domain [0 1] maps the
        // start of the axis to the first color array and the end to the second.
        writer.writeNumber(2);
        writer.writeName((byte)78);
        writer.writeNumber1();
        writer.writeName(domainKey);
        writer.writeArrayOpen();
        writer.writeNumber0();
        writer.writeNumber1();
        writer.writeArrayClose();
        writer.writeName(color1Key);
        color1.drawArray(writer);
        writer.writeName(color2Key);
        color2.drawArray(writer);
        writer.writeDictionaryClose();
        writer.writeDictionaryClose();
        // The three closes end, in order, the function dictionary, the shading dictionary and the
        // pattern dictionary.
        writer.writeDictionaryClose();
        writer.writeEndObject();
        // The flow state is only advanced, to its captured value plus one, when
        // Resource.flowCounter is non-zero; otherwise it is left as it was.
        if (Resource.flowCounter != 0)
        {
            Enums.flowState = state + 1;
        }
    }
}
