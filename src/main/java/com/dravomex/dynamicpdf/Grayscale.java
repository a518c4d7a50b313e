package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

public class Grayscale extends DeviceColor
{
    private static Grayscale black = null;
    private static Grayscale lightGrey = null;
    private static Grayscale silver = null;
    private static Grayscale darkGray = null;
    private static Grayscale gray = null;
    private static Grayscale dimGray = null;
    private static Grayscale white = null;
    private float grayLevel;

    private static String[] strings = {decodeString(keyChars("")),
            decodeString(keyChars(""))};

    /**
     *  Creates a new instance of the Grayscale class.
     *
     *  @param grayLevel The gray level.  This value is a byte.  Negative
     *  values are treated as unsigned.
     *  @see Grayscale#Grayscale(int grayLevel)
     */
    public Grayscale(byte grayLevel)
    {

        super();
        int locGrayLevel = grayLevel < 0 ? grayLevel + 256 : (int)grayLevel;
        this.grayLevel = (float)locGrayLevel / 255f;

    }

    /**
     *  Creates a new instance of the Grayscale class.
     *
     *  @param grayLevel The gray level.
     */
    public Grayscale(float grayLevel)
    {
        super();
        if (grayLevel < 0 || grayLevel > 1)
        {
            throw new IllegalArgumentException(strings[0]);
        }
        this.grayLevel = grayLevel;
    }

    /**
     *  Creates a new instance of the Grayscale class.
     *
     *  @param grayLevel The gray level.
     */
    public Grayscale(int grayLevel)
    {
        this((byte)grayLevel);
    }

    private static void ensureBlack()
    {
        if (black == null)
        {
            black = new Grayscale(0);
        }
    }

    private static void ensureLightGrey()
    {
        if (lightGrey == null)
        {
            lightGrey = new Grayscale(211);
        }
    }

    private static void ensureSilver()
    {
        if (silver == null)
        {
            silver = new Grayscale(192);
        }
    }

    private static void ensureDarkGray()
    {
        if (darkGray == null)
        {
            darkGray = new Grayscale(167);
        }
    }

    private static void ensureGray()
    {
        if (gray == null)
        {
            gray = new Grayscale(128);
        }
    }

    private static void ensureDimGray()
    {
        if (dimGray == null)
        {
            dimGray = new Grayscale(105);
        }
    }

    private static void ensureWhite()
    {
        if (white == null)
        {
            white = new Grayscale(255);
        }
    }

    /**
     *  Gets the Color Black.
     */
    public static Grayscale getBlack()
    {
        ensureBlack();
        return (black);
    }

    /**
     *  Gets the gray level of DarkGray.
     */
    public static Grayscale getDarkGray()
    {
        ensureDarkGray();
        return (darkGray);
    }

    /**
     *  Gets the gray level of DimGray.
     */
    public static Grayscale getDimGray()
    {
        ensureDimGray();
        return (dimGray);
    }

    /**
     *  Gets the gray level of Gray.
     */
    public static Grayscale getGray()
    {
        ensureGray();
        return (gray);
    }

    /**
     *  Gets the gray level of LightGrey.
     */
    public static Grayscale getLightGrey()
    {
        ensureLightGrey();
        return (lightGrey);
    }

    /**
     *  Gets the gray level of Silver.
     */
    public static Grayscale getSilver()
    {
        ensureSilver();
        return (silver);
    }

    /**
     *  Gets the gray level of white.
     */
    public static Grayscale getWhite()
    {
        ensureWhite();
        return (white);
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; ++i) {
            char c = chars[i];
            chars[i] = (char)(c ^ ((i % 5 == 0) ? 59 : (i % 5 == 1) ? 107 :
                                   (i % 5 == 2) ? 108 : (i % 5 == 3) ? 107 : 15));

        }
        return new String(chars).intern();
    }

    private static char[] keyChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] = (char)(cs[0] ^ 15);
        return cs;
    }


    /**
     *  Converts a Grayscale value to an RgbColor.
     *
     *  @return An rgb color.
     */
    @Override
    public RgbColor toRgbColor()
    {
        return new RgbColor(grayLevel, grayLevel, grayLevel);
    }

    public void drawArray(DocumentWriter writer)
    {
        writer.writeArrayOpen();
        writer.writeNumberColor(grayLevel);
        writer.writeArrayClose();
    }

    public void drawFill(OperatorWriter writer)
    {
        writer.write_g_(this);
    }

    public void drawStroke(OperatorWriter writer)
    {
        writer.write_G(this);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof Grayscale &&
               getGrayLevel() == ((Grayscale)obj).getGrayLevel();
    }

    public ColorSpace getColorSpace()
    {
        return ColorSpace.getDeviceGray();
    }

    public int getComponents()
    {
        return 1;
    }

    /**
     *  Gets the gray level.
     */
    public float getGrayLevel()
    {
        return this.grayLevel;
    }

    public int hashCode()
    {
        return new Float(grayLevel).hashCode();
    }

    public void toStringBuffer(StringBuffer data)
    {
        appendNumber(data, grayLevel);
        data.append(strings[1]);
    }


}
