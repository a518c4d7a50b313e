package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RuntimeFlags;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a European Article Number EAN-13 bar code: 12 digits and a check digit, the first
 * digit given by the parity pattern of the left half. The bars begin 8 x dimensions right of x,
 * leaving room for the first digit.
 */
public class Ean13 extends UpcBase {

  /**
   * Creates an EAN-13 bar code object.
   *
   * @param value the 12 digits (the check digit is computed) or 13 digits of the bar code.
   * @param x the x coordinate of the bar code.
   * @param y the y coordinate of the bar code.
   */
  public Ean13(String value, float x, float y) {
    super(value, x, y);
  }

  /**
   * Creates an EAN-13 bar code object.
   *
   * @param value the 12 digits (the check digit is computed) or 13 digits of the bar code.
   * @param x the x coordinate of the bar code.
   * @param y the y coordinate of the bar code.
   * @param scale the scale factor for the bar code image.
   */
  public Ean13(String value, float x, float y, float scale) {
    super(value, x, y, scale);
  }

  /**
   * Computes the check digit into the last position of the value
   * (odd positions weighted by 3, even positions by 1).
   */
  private void computeCheckDigit(char[] value) {
    int sum = 0;
    int i = 0;
    for (; i < value.length - 1; ++i) {
      if ((i % 2) == 0) {
        sum += ((int) value[i]) - 48;
      } else {
        sum += (((int) value[i]) - 48) * 3;
      }
    }
    value[i] = (char) (48 + (10 - (sum % 10)) % 10);
  }

  /**
   * Gets the parity of the six left-hand digits that the first digit selects
   * (true for pattern A, false for pattern B).
   */
  private boolean[] getParityPattern(char first) {
    switch (first) {
      case '0':
        return new boolean[] { true, true, true, true, true, true };
      case '1':
        return new boolean[] { true, true, false, true, false, false };
      case '2':
        return new boolean[] { true, true, false, false, true, false };
      case '3':
        return new boolean[] { true, true, false, false, false, true };
      case '4':
        return new boolean[] { true, false, true, true, false, false };
      case '5':
        return new boolean[] { true, false, false, true, true, false };
      case '6':
        return new boolean[] { true, false, false, false, true, true };
      case '7':
        return new boolean[] { true, false, true, false, true, false };
      case '8':
        return new boolean[] { true, false, true, false, false, true };
      case '9':
        return new boolean[] { true, false, false, true, false, true };
      default:
        throw new InvalidValueBarCodeException();
    }
  }

  /**
   * Writes the first digit left of the bars and the other digits below them in two groups of six.
   */
  private void drawHumanReadable(PageWriter pageWriter, char[] value, float bodyFontSize) {
    pageWriter.setTextMode();
    float y = getTopEdge();
    float xDim = getXDimension();
    pageWriter.setFont(Font.getCourierBold(), bodyFontSize);
    pageWriter.write_Tm(getX(), y);
    pageWriter.write_Tj_(value, 0, 1, false);
    float x = getX() + (11f * xDim);
    pageWriter.write_Tm(x, y);
    pageWriter.write_Tj_(value, 1, 6, false);
    x = x + (47f * xDim);
    pageWriter.write_Tm(x, y);
    pageWriter.write_Tj_(value, 7, 6, false);
  }

  /**
   * Draws the EAN-13 bar code.
   *
   * @param pageWriter the PageWriter object used for output.
   */
  @Override
  protected void drawBarCode(PageWriter pageWriter) {
    if ((getValue().length() < 12) || (getValue().length() > 13)) {
      throw new InvalidValueBarCodeException();
    }
    pageWriter.setGraphicsMode();
    if (pageWriter.getDocument().getTag() != null) {
      super.beginMarkedContent(pageWriter);
    }
    pageWriter.setFillColor(getColor());
    pageWriter.setTextDefaults();
    char[] value = null;
    if (getValue().length() == 12) {
      value = new char[13];
      System.arraycopy(getValue().toCharArray(), 0, value, 0, 12);
      computeCheckDigit(value);
    } else {
      value = getValue().toCharArray();
    }
    boolean[] parity = getParityPattern(value[0]);
    RuntimeFlags runtimeFlags = new RuntimeFlags(getX() + (8f * getXDimension()));
    float fontSize = getFontSize();
    float upperTextEdge = getUpperTextEdge();
    float halfTextEdge = getHalfTextEdge();
    // left guard
    drawBar(pageWriter, 1, runtimeFlags, halfTextEdge);
    advance(1, runtimeFlags);
    drawBar(pageWriter, 1, runtimeFlags, halfTextEdge);
    for (int j = 1; j < 7; ++j) {
      if (parity[j - 1]) {
        drawDigitPatternA(pageWriter, value[j], runtimeFlags, upperTextEdge);
      } else {
        drawDigitPatternB(pageWriter, value[j], runtimeFlags, upperTextEdge);
      }
    }
    // center guard
    advance(1, runtimeFlags);
    drawBar(pageWriter, 1, runtimeFlags, halfTextEdge);
    advance(1, runtimeFlags);
    drawBar(pageWriter, 1, runtimeFlags, halfTextEdge);
    advance(1, runtimeFlags);
    for (int j = 7; j < 13; ++j) {
      drawDigitPatternC(pageWriter, value[j], runtimeFlags, upperTextEdge);
    }
    // right guard
    drawBar(pageWriter, 1, runtimeFlags, halfTextEdge);
    advance(1, runtimeFlags);
    drawBar(pageWriter, 1, runtimeFlags, halfTextEdge);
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
    return getXDimension() * 103f;
  }
}
