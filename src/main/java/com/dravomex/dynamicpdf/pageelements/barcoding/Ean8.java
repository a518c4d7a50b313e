package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RuntimeFlags;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a European Article Number EAN-8 bar code, an eight digit bar code
 * that is a simplified version of the EAN-13 bar code.
 */
public class Ean8 extends UpcBase {

  private static String invalidValueMessage = Ean8.decodeString(Ean8.prepareChars(""));

  /**
   * Creates an EAN-8 bar code object.
   *
   * @param value the text that specifies the EAN-8 bar code value.
   * @param x the x coordinate of the bar code.
   * @param xDimension the width of the narrowest bar.
   */
  public Ean8(String value, float x, float xDimension) {
    super(value, x, xDimension);
  }

  /**
   * Creates an EAN-8 bar code object.
   *
   * @param value the text that specifies the EAN-8 bar code value.
   * @param x the x coordinate of the bar code.
   * @param xDimension the width of the narrowest bar.
   * @param scale the scale factor for the bar code image.
   */
  public Ean8(String value, float x, float xDimension, float scale) {
    super(value, x, xDimension, scale);
  }

  /**
   * Computes the check digit into the last position of the value
   * (even positions weighted by 3, odd positions by 1).
   */
  private void computeCheckDigit(char[] value) {
    int sum = 0;
    int i = 0;
    for (; i < value.length - 1; ++i) {
      if ((i % 2) == 0) {
        sum += (((int) value[i]) - 48) * 3;
      } else {
        sum += ((int) value[i]) - 48;
      }
    }
    value[i] = (char) (58 - (sum % 10));
    if (value[i] == 58) {
      value[i] = '0';
    }
  }

  /**
   * Writes the digits below the bar code in two groups of four.
   */
  private void drawHumanReadable(PageWriter pageWriter, char[] value,
                                 float bodyFontSize) {
    pageWriter.setTextMode();
    float y = getTopEdge();
    float xDim = getXDimension();
    float x = getX() + (3f * xDim);
    pageWriter.setFont(Font.getCourierBold(),
                       bodyFontSize);
    pageWriter.write_Tm(x, y);
    pageWriter.write_Tj_(value, 0, 4, false);
    x = x + (32f * xDim);
    pageWriter.write_Tm(x, y);
    pageWriter.write_Tj_(value, 4, 4, false);
  }

  /**
   * XOR decode
   *
   * @param chrArr char array to xor
   * @return xored string
   */
  private static String decodeString(char[] chrArr)
  {
    final int count = chrArr.length;
    for (int i = 0; count > i; i++)
    {
      char ch = chrArr[i];
      int xor = 0x2f;
      switch (i % 5)
      {
        case 0:
          xor = 0x43;
          break;
        case 1:
          xor = 0xc;
          break;
        case 3:
          xor = 0x54;
      }
      chrArr[i] = (char) (ch ^ xor);
    }
    return new String(chrArr).intern();
  }

  /**
   * Prepares char[] - xoring data to decode
   *
   * @param orgStr original string
   * @return char[] prepared to decode
   */
  private static char[] prepareChars(String orgStr)
  {
    char[] chrArr = orgStr.toCharArray();
    if (chrArr.length == 1)
    {
      chrArr[0] = (char) (chrArr[0] ^ 0x2f);
    }
    return chrArr;
  }

  /**
   * Draws the EAN-8 bar code.
   *
   * @param pageWriter the PageWriter object used for output.
   */
  @Override
  protected void drawBarCode(PageWriter pageWriter) {
    if ((getValue().length() < 7) || (getValue().length() > 8)) {
      throw new InvalidValueBarCodeException(invalidValueMessage);
    }
    pageWriter.setGraphicsMode();
    if (pageWriter.getDocument().getTag() != null) {
      super.beginMarkedContent(pageWriter);
    }
    pageWriter.setFillColor(getColor());
    pageWriter.setTextDefaults();
    char[] value = null;
    if (getValue().length() == 7) {
      value = new char[getValue().length() + 1];
      System.arraycopy(getValue().toCharArray(), 0, value, 0,
                       getValue().toCharArray().length);
      computeCheckDigit(value);
    } else {
      value = getValue().toCharArray();
    }
    RuntimeFlags runtimeFlags = new RuntimeFlags(getX());
    float fontSize = getFontSize();
    float upperTextEdge = getUpperTextEdge();
    float halfTextEdge = getHalfTextEdge();
    // left guard
    drawBar(pageWriter, 1, runtimeFlags, halfTextEdge);
    advance(1, runtimeFlags);
    drawBar(pageWriter, 1, runtimeFlags, halfTextEdge);
    for (int j = 0; j < 4; ++j) {
      drawDigitPatternA(pageWriter, value[j],
                        runtimeFlags,
                        upperTextEdge);
    }
    // center guard
    advance(1, runtimeFlags);
    drawBar(pageWriter, 1, runtimeFlags,
            halfTextEdge);
    advance(1, runtimeFlags);
    drawBar(pageWriter, 1, runtimeFlags,
            halfTextEdge);
    advance(1, runtimeFlags);
    for (int j = 4; j < 8; ++j) {
      drawDigitPatternC(pageWriter, value[j], runtimeFlags,
                          upperTextEdge);
    }
    // right guard
    drawBar(pageWriter, 1, runtimeFlags,
            halfTextEdge);
    advance(1, runtimeFlags);
    drawBar(pageWriter, 1, runtimeFlags,
            halfTextEdge);
    pageWriter.write_f();
    drawHumanReadable(pageWriter, value, fontSize);
    if (pageWriter.getDocument().getTag() != null) {
      pageWriter.setGraphicsMode();
      Tag.endMarkedContent(pageWriter);
    }
  }

  /**
   * Gets the width of the symbol in points.
   *
   * @return the width of the symbol in points.
   */
  @Override
  public float getSymbolWidth() {
    return getXDimension() * 67f;
  }
}
