/*
 * Draws a PDF417 two-dimensional barcode on a page. Pdf417Encoder turns the input bytes into data
 * codewords, then the error correction level and the row and column layout are worked out, and the
 * full codeword sequence is drawn as rows of bars. encode() must run before drawing because it
 * fills m, k, rows, cols, width, height and codeWordss. draw() runs it once, while getSymbolWidth
 * and getSymbolHeight also run it but clear the encoded flag afterwards. All drawing moves the
 * shared x1/y1 cursor through drawPattern, which turns a digit string into alternating bars and
 * spaces.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;

public class Pdf417 extends Dim2Barcode
{

    private float barWidth;
    /**
     * Drawing cursor: drawPattern moves x1 along a row, and the draw methods add rowHeight to y1
     * for each row, then put y1 back when done.
     */
    protected float x1;
    protected float y1;
    protected float width;
    protected float height;
    /**
     * Row height. The layout methods always set it to three times the X-dimension.
     */
    protected float yDimension;
    private float rowHeight;
    /**
     * -1 means no aspect ratio was given, so encode falls back to laying out from cols.
     */
    protected float aspectRatio = -1f;
    private String text;
    private boolean compactPdf417 = false;
    private boolean encoded = false;
    private boolean dimensionsSet = false;
    protected byte[] value;
    /**
     * Set by the indicator methods to 0, 3 or 6 from the row number modulo 3, which picks the
     * cluster table.
     */
    private int clusterOffset;
    // error correction security level
    protected int s;
    // number of error correction codewords
    protected int k;
    /**
     * Number of 900 pad codewords that fill the grid between the data plus error correction count
     * and rows × cols.
     */
    protected int paddingCodewords;
    // number of data codewords
    protected int m;
    protected int symbolLengthDescriptor;
    /**
     * -1 means not chosen yet. The public constructors leave rows at -1 so that computeLayout
     * derives it from cols.
     */
    protected int rows = -1;
    protected int cols = -1;
    protected Compaction compaction = Compaction.AUTOMATIC;
    protected ErrorCorrection errorCorrectionLevel = ErrorCorrection.AUTO;
    protected Pdf417Encoder pdf417Encoder;
    protected int[] errorCorrections;
    /**
     * Data codewords only, exactly as returned by the encoder.
     */
    protected int[] codeWords = new int[1024];
    /**
     * Full symbol sequence after encode: length descriptor, data, padding, then the error
     * correction codewords.
     */
    protected int[] codeWordss = new int[1024];

    /**
     * The package-private constructors fix both rows and cols. The public ones fix only cols.
     */
    Pdf417(byte[] value, float x, float y, int cols, int rows, float xDimension)
    {
        super(x, y);
        this.value = value;
        this.cols = cols;
        this.rows = rows;
        super.setXDimension(xDimension);
    }
    
    Pdf417(String text, float x, float y, int cols, int rows, float xDimension)
    {
        super(x, y);
        this.text = text;
        try
        {
            // messages[5] is used as the charset name. An unsupported charset is rethrown as a
            // GeneratorException.
            value = text.getBytes(messages[5]);
        }
        catch (UnsupportedEncodingException uex)
        {
            throw new GeneratorException(messages[13] + uex);
        }
        this.cols = cols;
        this.rows = rows;
        super.setXDimension(xDimension);
    }
    
    public Pdf417(byte[] value, float x, float y, int cols, float xDimension)
    {
        super(x, y);
        this.value = value;
        this.cols = cols;
        super.setXDimension(xDimension);
    }

    public Pdf417(String text, float x, float y, int cols, float xDimension)
    {
        super(x, y);
        this.text = text;
        try
        {
            value = text.getBytes(messages[5]);
        }
        catch (UnsupportedEncodingException uex)
        {
            throw new GeneratorException(messages[13] + uex);
        }
        this.cols = cols;
        super.setXDimension(xDimension);
    }
    
    /**
     * Each char of header is a digit giving a width in X-dimension units. For example, "31" adds a
     * bar 3 units wide, then skips 1 unit of space. x1 ends up after the whole pattern.
     */
    private void drawPattern(PageWriter writer, float height, String header)
    {
        for (int i = 0; i < header.length(); i++)
        {
            char code = header.charAt(i);
            barWidth = getXDimension() * Character.digit(code, 10);

            // Even positions are bars and get a rectangle. Odd positions are spaces and only move
            // the cursor.
            if (i % 2 == 0)
            {
                writer.write_m_(x1, y1);
                writer.write_re(x1, y1, barWidth, height);
            }

            x1 += barWidth;
        }
    }
    
    private String getLeftIndicator(int row)
    {
        // Rows come in 1-based, and the cluster and group arithmetic needs 0-based numbers.
        row--;
        clusterOffset = (row % 3) * 3;
        if (clusterOffset == 0)
        {
            // Each group of three rows takes 30 table entries. For example, with row 4 and rows =
            // 8: row 3 gives cluster 0 and index 1·30 + 7/3 = 32.
            int codeWord = (row / 3) * 30 + (rows - 1) / 3;
            return String.valueOf(Pdf417Codewords.clusterZero[codeWord]);
        }
        if (clusterOffset == 3)
        {
            // The value mixes the security level s with rows − 1 modulo 3.
            int codeWord = (row / 3) * 30 + (s * 3) + (rows - 1) % 3;
            return String.valueOf(Pdf417Codewords.clusterOne[codeWord]);
        }
        if (clusterOffset == 6)
        {
            int codeWord = (row / 3) * 30 + (cols - 1);
            return String.valueOf(Pdf417Codewords.clusterTwo[codeWord]);
        }

        return "";
    }
    
    /**
     * Draws the full form: a start pattern, then for each row a left indicator, cols codewords and
     * a right indicator, then a stop pattern. codeWordss must hold at least rows × cols entries.
     */
    private void drawLeftIndicated(PageWriter writer)
    {
        float y = y1;
        rowHeight = yDimension;
        float height = rows * rowHeight;
        int codeWordsIndex = 0;

        writer.setGraphicsMode();
        writer.setFillColor(super.getColor());

        // The start pattern is drawn once at the full symbol height rather than row by row.
        drawPattern(writer, height, Pdf417Codewords.getSecondLookupString());
        // Remembers where rows begin, just after the start pattern, so each row can reset x1 to
        // it.
        float x = x1;

        for (int row = 1; row <= rows; row++)
        {
            x1 = x;
            drawPattern(writer, rowHeight, getLeftIndicator(row));

            for (int column = 1; column <= cols; column++)
            {
                int codeWord = codeWordss[codeWordsIndex];
                codeWordsIndex++;
                // getClusterCodeword receives the row so that it can pick the bar pattern for that
                // row's cluster.
                drawPattern(writer, rowHeight, Pdf417Codewords.getClusterCodeword(codeWord, row));
            }

            drawPattern(writer, rowHeight, getRightIndicator(row));
            y1 += rowHeight;
        }

        // y1 goes back to the top. x1 stays at the end of the last row, which is where the
        // full-height stop pattern belongs.
        y1 = y;
        drawPattern(writer, height, Pdf417Codewords.getFirstLookupString());
        // One fill call paints every rectangle that the drawPattern calls added.
        writer.write_f();
    }
    
    private String getRightIndicator(int row)
    {
        // Uses the same three values as the left indicator, assigned to the clusters in a
        // different order: cluster 0 takes cols − 1 here.
        row--;
        clusterOffset = (row % 3) * 3;
        if (clusterOffset == 0)
        {
            int codeWord = (row / 3) * 30 + (cols - 1);
            return String.valueOf(Pdf417Codewords.clusterZero[codeWord]);
        }
        if (clusterOffset == 3)
        {
            int codeWord = (row / 3) * 30 + (rows - 1) / 3;
            return String.valueOf(Pdf417Codewords.clusterOne[codeWord]);
        }
        if (clusterOffset == 6)
        {
            int codeWord = (row / 3) * 30 + (s * 3) + (rows - 1) % 3;
            return String.valueOf(Pdf417Codewords.clusterTwo[codeWord]);
        }

        return "";
    }

    /**
     * Compact form: the same as drawLeftIndicated but with no right indicator, and it closes with
     * getEmptyString's pattern instead of the stop pattern.
     */
    private void drawRightIndicated(PageWriter writer)
    {
        float y = y1;
        rowHeight = yDimension;
        float height = rows * rowHeight;
        int codeWordsIndex = 0;
        writer.setGraphicsMode();
        writer.setFillColor(super.getColor());
        drawPattern(writer, height, Pdf417Codewords.getSecondLookupString());
        float x = x1;

        for (int row = 1; row <= rows; row++)
        {
            x1 = x;
            drawPattern(writer, rowHeight, getLeftIndicator(row));

            for (int column = 1; column <= cols; column++)
            {
                int codeWord = codeWordss[codeWordsIndex];
                codeWordsIndex++;
                drawPattern(writer, rowHeight, Pdf417Codewords.getClusterCodeword(codeWord, row));
            }

            y1 += rowHeight;
        }

        y1 = y;
        drawPattern(writer, height, Pdf417Codewords.getEmptyString());
        writer.write_f();
    }
    
    private void encode()
    {
        // A fresh encoder runs on every call, so changes to value or compaction take effect on the
        // next encode.
        codeWords = new Pdf417Encoder(value, compaction).encode();
        m = codeWords.length;

        if (errorCorrectionLevel == ErrorCorrection.AUTO)
        {
            // AUTO is replaced by the level chosen here, so any later encode reuses that level
            // instead of choosing again.
            errorCorrectionLevel = errorCorrectionFor(codeWords.length);
            s = errorCorrectionLevel.getValue();
            // The number of error correction codewords is 2^(s+1). For example, s = 2 gives k = 8.
            k = (int)Math.pow(2.0, s + 1);
        }
        else
        {
            s = errorCorrectionLevel.getValue();
            k = (int)Math.pow(2.0, s + 1);
        }

        // An aspect ratio takes precedence over cols. If neither is set, the rows and cols given
        // to the constructor are kept.
        if (aspectRatio != -1f)
        {
            computeLayoutFromAspectRatio();
        }
        else if (cols != -1)
        {
            computeLayout();
        }

        encoded = true;
        // The descriptor counts itself, the data and the padding. For example, m = 20 with 3 pad
        // codewords gives 24.
        symbolLengthDescriptor = m + 1 + paddingCodewords;
        codeWordss = new int[codeWords.length + 1 + paddingCodewords];

        codeWordss[0] = symbolLengthDescriptor;
        System.arraycopy(codeWords, 0, codeWordss, 1, codeWords.length);

        // fill the remaining slots with pad codewords
        for (int i = codeWords.length + 1; i < codeWordss.length; i++)
        {
            // 900 is written into every slot left after the data.
            codeWordss[i] = 900;
        }

        // The error correction codewords are computed over the descriptor, the data and the
        // padding, which is why this runs only after codeWordss is complete.
        errorCorrections = ErrorCorrector.compute(codeWordss, errorCorrectionLevel);
        int[] c = new int[codeWordss.length + errorCorrections.length];
        System.arraycopy(codeWordss, 0, c, 0, codeWordss.length);
        // error correction codewords are appended in reverse order
        int i = errorCorrections.length;
        int n = codeWordss.length;
        do
        {
            // The loop stops once c is full. With no error correction codewords it stops straight
            // away.
            if (n >= c.length)
            {
                break;
            }
            i--;
            c[n] = errorCorrections[i];
            n++;
        } while (true);
        codeWordss = new int[c.length];
        System.arraycopy(c, 0, codeWordss, 0, c.length);
    }
    
    /**
     * Picks a level from the data codeword count. For example, 20 gives LEVEL2 and 200 gives
     * LEVEL4. A count of 0 or above 863 matches no range and stays LEVEL1.
     */
    ErrorCorrection errorCorrectionFor(int codewordCount)
    {
        ErrorCorrection eCLevel = ErrorCorrection.LEVEL1;

        if (codewordCount >= 1 && codewordCount <= 10)
        {
            eCLevel = ErrorCorrection.LEVEL1;
        }
        if (codewordCount >= 11 && codewordCount <= 40)
        {
            eCLevel = ErrorCorrection.LEVEL2;
        }
        if (codewordCount >= 41 && codewordCount <= 160)
        {
            eCLevel = ErrorCorrection.LEVEL3;
        }
        if (codewordCount >= 161 && codewordCount <= 320)
        {
            eCLevel = ErrorCorrection.LEVEL4;
        }
        if (codewordCount >= 321 && codewordCount <= 863)
        {
            eCLevel = ErrorCorrection.LEVEL5;
        }

        return eCLevel;
    }
    
    /**
     * Places the cursor at (x, y). If the document has a tag, the drawing is wrapped in marked
     * content, and graphics mode is set before tagging starts.
     */
    void drawAt(PageWriter writer, float x, float y)
    {
        x1 = x;
        y1 = y;

        if(writer.getDocument().getTag() != null)
        {
            writer.setGraphicsMode();
            super.tagObject(writer);
        }

        if (!compactPdf417)
        {
            drawLeftIndicated(writer);
        }
        else
        {
            drawRightIndicated(writer);
        }

        if(writer.getDocument().getTag() != null)
            Tag.endMarkedContent(writer);
    }
    
    void setEncoded(boolean value)
    {
        encoded = value;
    }
    
    void setDimensionsSet(boolean value)
    {
        dimensionsSet = value;
    }
    /**
     * Derives cols from aspectRatio, which must be below 1, and then derives rows. It relies on m
     * and k being set by encode.
     */
    void computeLayoutFromAspectRatio()
    {
        yDimension = getXDimension() * 3.0f;
        if (aspectRatio >= 1f)
        {
            throw new GeneratorException(messages[4]);
        }
        // With N = m + 1 + k and a = aspectRatio, this is the square-root term of the positive
        // root of 17a·c² + (73a − 4)·c − 3N = 0. The factor 3 comes from yDimension / X-dimension.
        float term1 = (float)Math.pow((17f * aspectRatio * 4f * ((m + 1 + k) * (yDimension / getXDimension()))) + (float)Math.pow((73f * aspectRatio) - 4f, 2.0), 0.5f);
        // Example: a = 0.1 and N = 29 give a square root of about 24.55, so cols = (−3.3 + 24.55)
        // / 3.4 ≈ 6.25, truncated to 6.
        cols = (int)(((-(73f * aspectRatio - 4f)) + term1) / ((17f * aspectRatio) * 2f));
        // Example: 29 / 6 + 1 = 5 rows, giving 30 slots for 29 codewords.
        rows = (m + 1 + k) / cols + 1;

        // Drops the extra row added when N divides evenly. For example, N = 28 and cols = 4 give 8
        // rows, and 32 ≥ 32 brings it down to 7.
        if (cols * rows >= m + 1 + k + cols)
        {
            rows--;
        }

        if (m + 1 + k <= cols * rows && cols * rows < 929)
        {
            paddingCodewords = (cols * rows) - (m + 1 + k);
        }

        // Each data column adds 17 X-dimension units, and every row carries a fixed 69 units on
        // top.
        width = (17 * cols + 69) * getXDimension();
        height = yDimension * rows;

        // The column and row limits are checked only after width and height are set.
        if (cols > 30)
        {
            throw new GeneratorException(messages[2]);
        }

        if (rows > 90)
        {
            throw new GeneratorException(messages[3]);
        }
    }

    /**
     * Derives rows from the given cols. Example: m = 20, k = 8, cols = 4 gives 29 / 4 + 1 = 8
     * rows, 3 pad codewords, width 137·X and height 24·X.
     */
    void computeLayout()
    {
        yDimension = getXDimension() * 3.0f;

        if (cols <= 30)
        {
            rows = (m + 1 + k) / cols + 1;
            if (cols * rows >= m + 1 + k + cols)
            {
                rows--;
            }

            if (m + 1 + k <= cols * rows && cols * rows < 929)
            {
                paddingCodewords = (cols * rows) - (m + 1 + k);
            }

            width = (17 * cols + 69) * getXDimension();
            height = yDimension * rows;

            if (rows > 90)
            {
                throw new GeneratorException(messages[1]);
            }
        }
        else
        {
            throw new GeneratorException(messages[0]);
        }
    }

    /**
     * For a non-zero angle, saves the graphics state, translates to the element's page position
     * and rotates. It swaps in position-based dimensions while drawing, then restores both the
     * dimensions and the state.
     */
    void drawWithAngle(PageWriter writer)
    {
        float angle = getAngle();

        if (angle != 0f)
        {
            writer.write_q_(true);
            AreaDimensions dimensions = writer.getDimensions();
            writer.write_cm(writer.getDimensions().getPdfX(getX()),
                writer.getDimensions().getPdfY(getY()));
            writer.write_cm(angle);
            writer.setDimensions(new PageDimensions(new Dimensions(-getX(), 0f, 0f,
                    getY()), 0f));
            drawAt(writer, super.getX(), super.getY());
            writer.setDimensions(dimensions);
            writer.write_Q(true);
        }
        else
        {
            drawAt(writer, super.getX(), super.getY());
        }
    }
    
    @Override
    public void draw(PageWriter writer)
    {
        // Encodes only once here, unlike the size getters, which reset the flag after encoding.
        if (!encoded)
        {
            encode();
        }

        drawWithAngle(writer);
    }

    /**
     * Checks rows and cols that were fixed in advance against their limits and against m + 1 + k,
     * then sets the size and marks the dimensions as set.
     */
    void computeFixedSize()
    {

        yDimension = getXDimension() * 3.0f;

        if (cols > 30 || rows > 90)
        {
            throw new GeneratorException(messages[7]);
        }

        if (rows * cols > 929)
        {
            throw new GeneratorException(messages[8]);
        }

        if (rows * cols < m + 1 + k)
        {
            throw new GeneratorException(messages[9]);
        }

        width = (17 * cols + 69) * getXDimension();
        height = yDimension * rows;
        dimensionsSet = true;
    }
    
    boolean isEncoded()
    {
        return encoded;
    }
    
    boolean isDimensionsSet()
    {
        return dimensionsSet;
    }
    
    public boolean getCompactPdf417()
    {
        return compactPdf417;
    }
    
    public Compaction getCompaction()
    {
        return compaction;
    }
    
    public ErrorCorrection getErrorCorrectionLevel()
    {
        return errorCorrectionLevel;
    }
    
    @Override
    public float getSymbolHeight()
    {
        if (!encoded)
        {
            encode();
            // Resetting the flag means the next draw or size query encodes again from the current
            // settings.
            encoded = false;
        }

        return height;
    }
    
    @Override
    public float getSymbolWidth()
    {
        if (!encoded)
        {
            encode();
            encoded = false;
        }

        return width;
    }
    
    public String getValue()
    {
        return text;
    }
    
    @Override
    public float getXDimensionMilliMeters()
    {
        // Values are in points: 0.35277778 mm and 13.888889 mils per point, that is 1/72 inch.
        return getXDimension() * 0.35277778F;
    }
    
    @Override
    public float getXDimensionMils()
    {
        return getXDimension() * 13.888889F;
    }
    
    public float getYDimension()
    {
        return yDimension;
    }
    
    public float getYDimensionMilliMeters()
    {
        return getYDimension() * 0.35277778F;
    }
    
    public float getYDimensionMils()
    {
        return getYDimension() * 13.888889F;
    }
    
    public float getYDimensionsPerCentiMeter()
    {
        // 28.346457 points make one centimetre, and 72 points make one inch.
        return yDimension * 28.346457F;
    }
    
    public float getYDimensionsPerInch()
    {
        return yDimension * 72.0F;
    }
    
    public void setCompactPdf417(boolean compactPdf417)
    {
        this.compactPdf417 = compactPdf417;
    }
    
    public void setCompaction(Compaction compaction)
    {
        this.compaction = compaction;
    }
    
    /**
     * m is set only by encode, so before the first encode m is 0 and none of these checks can
     * reject a level.
     */
    public void setErrorCorrection(ErrorCorrection value)
    {
        if ((m >= 415) && (value == ErrorCorrection.LEVEL8))
        {
            throw new GeneratorException(messages[10]);
        }

        if ((m >= 671) &&
            (value == ErrorCorrection.LEVEL7 || value == ErrorCorrection.LEVEL8))
        {
            throw new GeneratorException(messages[12]);
        }

        if ((m >= 799) &&
            (value == ErrorCorrection.LEVEL6 || value == ErrorCorrection.LEVEL7 ||
                value == ErrorCorrection.LEVEL8))
        {
            throw new GeneratorException(messages[11]);
        }

        errorCorrectionLevel = value;
    }
    
    public void setValue(String value)
    {
        text = value;
        try
        {
            // Both text and the byte value are updated, so getValue and the next encode stay in
            // step.
            this.value = value.getBytes(messages[5]);
        }
        catch (UnsupportedEncodingException uex)
        {
            throw new GeneratorException(messages[6] + uex);
        }
    }
    
    @Override
    public void setXDimensionMilliMeters(float value)
    {
        setXDimension(value / 0.35277778F);
    }
    
    @Override
    public void setXDimensionMils(float value)
    {
        setXDimension(value / 13.888889F);
    }
    
    /**
     * Keeps the X-dimension at one third of the row height, the same ratio the layout methods use.
     */
    public void setYDimension(float value)
    {
        yDimension = value;
        setXDimension(value / 3f);
    }
    
    public void setYDimensionMilliMeters(float value)
    {
        setYDimension(value / 0.35277778F);
    }
    
    public void setYDimensionMils(float value)
    {
        setYDimension(value / 13.888889F);
    }
    
    public void setYDimensionsPerCentiMeter(float value)
    {
        // Inverse of getYDimensionsPerCentiMeter. The X-dimension is again kept at one third of
        // the row height.
        yDimension = value / 28.346457F;
        setXDimension(yDimension / 3f);
    }
    
    public void setYDimensionsPerInch(float value)
    {
        yDimension = value / 72f;
        setXDimension(yDimension / 3f);
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then returns the
     * interned String.
     */
    private static String decryptChars(char cs[])
    {
        for(int k = 0; cs.length > k; k++)
            cs[k] ^= k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '%' : 'A' : '\016' : '`' : 'N';
        return new String(cs).intern();
    }

    /**
     * A one-char input has that char XORed with 37. Any other length is returned unchanged.
     */
    private static char[] toObfuscatedChars(String cs)
    {
        char obfuscatedChars[] = cs.toCharArray();
        if(obfuscatedChars.length == 1)
        {
            obfuscatedChars[0] ^= 37;
            return obfuscatedChars;
        }
        else
        {
            return obfuscatedChars;
        }
    }

    /**
     * Holds the exception texts and, at index 5, the charset name passed to getBytes.
     */
    private static String messages[];

    /**
     * Built once when the class loads, before any constructor can use messages.
     */
    static 
    {
        messages = (new String[] {
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars("")),
            decryptChars(toObfuscatedChars(""))
        });
    }
}
