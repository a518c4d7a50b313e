package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 *  Defines a gradient color.
 */
public class Gradient extends Pattern
{
    private Gradient$GradientResource gradientResource = null;
    private float x1, y1, x2, y2;
    private DeviceColor color1, color2;
    private static String mismatchMessage = decodeString(keyChars("")); 

    /**
     *  Creates a new instance of the Gradient class.
     *
     *  @param x1 The x-coordinate of the starting point, in points.
     *  @param y1 The y-coordinate of the starting point, in points.
     *  @param x2 The x-coordinate of the ending point, in points.
     *  @param y2 The y-coordinate of the ending point, in points.
     *  @param color1 The starting gradient color.
     *  @param color2 The ending gradient color.
     */
    public Gradient(float x1, float y1, float x2, float y2, CmykColor color1,
                    CmykColor color2)
    {
        super();
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;

        if (color2.getColorSpace() != color1.getColorSpace())
        {
            throw new GeneratorException(mismatchMessage);
        }

        this.color1 = color1;
        this.color2 = color2;
    }

    /**
     *  Creates a new instance of the Gradient class.
     *
     *  @param x1 The x-coordinate of the starting point, in points.
     *  @param y1 The y-coordinate of the starting point, in points.
     *  @param x2 The x-coordinate of the ending point, in points.
     *  @param y2 The y-coordinate of the ending point, in points.
     *  @param color1 The starting gradient color.
     *  @param color2 The ending gradient color.
     */
    public Gradient(float x1, float y1, float x2, float y2, Grayscale color1,
                    Grayscale color2)
    {
        super();
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;

        if (color2.getColorSpace() != color1.getColorSpace())
        {
            throw new GeneratorException(mismatchMessage);
        }

        this.color1 = color1;
        this.color2 = color2;
    }

    /**
     *  Creates a new instance of the Gradient class.
     *
     *  @param x1 The x-coordinate of the starting point, in points.
     *  @param y1 The y-coordinate of the starting point, in points.
     *  @param x2 The x-coordinate of the ending point, in points.
     *  @param y2 The y-coordinate of the ending point, in points.
     *  @param color1 The starting gradient color.
     *  @param color2 The ending gradient color.
     */
    public Gradient(float x1, float y1, float x2, float y2, RgbColor color1,
                    RgbColor color2)
    {
        super();
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;

        if (color2.getColorSpace() != color1.getColorSpace())
        {
            throw new GeneratorException(mismatchMessage);
        }

        this.color1 = color1;
        this.color2 = color2;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; ++i) {
            char c = chars[i];
            chars[i] = (char)(c ^ ((i % 5 == 0) ? 19 : (i % 5 == 1) ? 56 :
                                   (i % 5 == 2) ? 45 : (i % 5 == 3) ? 126 : 59));

        }
        return new String(chars).intern();
    }

    private static char[] keyChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] = (char)(cs[0] ^ 59);
        return cs;
    }

    /**
     *  Returns the average of the two gradient colors as an RgbColor.
     */
    @Override
    public RgbColor toRgbColor()
    {
        RgbColor rgb1 = color1.toRgbColor();
        RgbColor rgb2 = color2.toRgbColor();
        float r = rgb1.getR() + rgb2.getR();
        float g = rgb1.getG() + rgb2.getG();
        float b = rgb1.getB() + rgb2.getB();
        return new RgbColor(r / 2f, g / 2f, b / 2f);
    }

    public void clearGradientResource()
    {
        gradientResource = null;
    }

    public Gradient$GradientResource getGradientResource()
    {
        return gradientResource;
    }

    public void drawFill(PageWriter writer)
    {
        writer.setFillColorSpace(ColorSpace.getPattern());
        writer.write_scn_(this);
    }

    public void drawStroke(PageWriter writer)
    {
        writer.setStrokeColorSpace(ColorSpace.getPattern());
        writer.write_SCN(this);
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof Gradient)
        {
            Gradient other = (Gradient)obj;
            return x1 == other.x1 && x2 == other.x2 && y1 == other.y1 &&
                   y2 == other.y2 && color1.equals(other.color1) &&
                   color2.equals(other.color2);
        }
        else
        {
            return false;
        }
    }

    /**
     *  Gets the starting gradient Color.
     */
    public DeviceColor getColor1()
    {
        return color1;
    }

    /**
     *  Gets the ending gradient Color.
     */
    public DeviceColor getColor2()
    {
        return color2;
    }

    public ColorSpace getColorSpace()
    {
        return ColorSpace.getPattern();
    }

    public Resource getResource(PageWriter writer)
    {
        if (gradientResource == null)
        {
            gradientResource = new Gradient$GradientResource(writer, this);
            if (Enums.flowState == 0)
            {
                return gradientResource;
            }
        }
        float locx1 = writer.getDimensions().getPdfX(this.x1);
        float locy1 = writer.getDimensions().getPdfY(this.y1);
        float locx2 = writer.getDimensions().getPdfX(this.x2);
        float locy2 = writer.getDimensions().getPdfY(this.y2);
        if (!gradientResource.dimensionsEquals(locx1, locy1, locx2, locy2))
        {
            gradientResource =
                    new Gradient$GradientResource(writer, locx1, locy1, locx2, locy2, color1,
                                    color2);
        }
        return gradientResource;
    }

    /**
     *  Gets the x-coordinate of the starting point, in points.
     */
    public float getX1()
    {
        return x1;
    }

    /**
     *  Gets the x-coordinate of the ending point, in points.
     */
    public float getX2()
    {
        return x2;
    }

    /**
     *  Gets the y-coordinate of the starting point, in points.
     */
    public float getY1()
    {
        return y1;
    }

    /**
     *  Gets the y-coordinate of the ending point, in points.
     */
    public float getY2()
    {
        return y2;
    }

    public int hashCode()
    {
        return color1.hashCode() ^ color2.hashCode();
    }

    /**
     *  Sets the x-coordinate of the starting point, in points.
     */
    public void setX1(float value)
    {
        x1 = value;
    }

    /**
     *  Sets the x-coordinate of the ending point, in points.
     */
    public void setX2(float value)
    {
        x2 = value;
    }

    /**
     *  Sets the y-coordinate of the starting point, in points.
     */
    public void setY1(float value)
    {
        y1 = value;
    }

    /**
     *  Sets the y-coordinate of the ending point, in points.
     */
    public void setY2(float value)
    {
        y2 = value;
    }
}
