package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a European Article Number EAN-13 with a two digit supplemental bar
 * code.
 *
 * @see Ean13
 */
public class Ean13Sup2 extends Ean13 {
  private String supplementalValue;
  private static String invalidValueMessage = Ean13Sup2.decodeChars(Ean13Sup2.toCharArrayXored(""));

  /**
   * Creates an EAN-13 bar code with a 2-digit supplemental bar code.
   *
   * @param value the text that specifies the EAN-13 bar code and supplemental
   * values.
   * @param x the x coordinate of the bar code.
   * @param xDimension the width of the narrowest bar.
   */
  public Ean13Sup2(String value, float x, float xDimension) {
    this(value, x, xDimension, 1.0f);
  }

  /**
   * Creates an EAN-13 bar code with a 2-digit supplemental bar code.
   *
   * @param value the text that specifies the EAN-13 bar code and supplemental
   * values.
   * @param x the x coordinate of the bar code.
   * @param xDimension the width of the narrowest bar.
   * @param scale the scale factor for the bar code image.
   */
  public Ean13Sup2(String value, float x, float xDimension, float scale) {
    this(value.substring(0, value.length() - 2),
        value.substring(value.length() - 2), x, xDimension, scale);
  }

  /**
   * Creates an EAN-13 bar code with a 2-digit supplemental bar code.
   *
   * @param value the text that specifies the EAN-13 bar code value.
   * @param supplementalValue the text that specifies the supplemental bar code
   * value.
   * @param x the x coordinate of the bar code.
   * @param xDimension the width of the narrowest bar.
   */
  public Ean13Sup2(String value, String supplementalValue, float x,
      float xDimension) {
    this(value, supplementalValue, x, xDimension, 1.0f);
  }

  /**
   * Creates an EAN-13 bar code with a 2-digit supplemental bar code.
   *
   * @param value the text that specifies the EAN-13 bar code value.
   * @param supplementalValue the text that specifies the supplemental bar code
   * value.
   * @param x the x coordinate of the bar code.
   * @param xDimension the width of the narrowest bar.
   * @param scale the scale factor for the bar code image.
   */
  public Ean13Sup2(String value, String supplementalValue, float x,
      float xDimension, float scale) {
    super(value, x, xDimension, scale);
    this.supplementalValue = supplementalValue;
  }

  /**
   * XOR decode
   *
   * @param chrArr char array to xor
   * @return xored string
   */
  private static String decodeChars(char[] chrArr)
  {
    final int count = chrArr.length;
    for (int i = 0; count > i; i++)
    {
      char ch = chrArr[i];
      int xor = 0;
      switch (i % 5)
      {
        case 0:
          xor = 0x0f;
          break;
        case 1:
          xor = 0x5d;
          break;
        case 2:
          xor = 0x1a;
          break;
        case 3:
          xor = 0x10;
          break;
        case 4:
          xor = 0x7a;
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
  private static char[] toCharArrayXored(String orgStr)
  {
    char[] chrArr = orgStr.toCharArray();
    if (chrArr.length == 1)
    {
      chrArr[0] = (char) (chrArr[0] ^ 0x7a);
    }
    return chrArr;
  }

  /**
   * Draws the EAN-13 Supplement 2 bar code.
   *
   * @param pageWriter the PageWriter object used for output.
   */
  @Override
  protected void drawBarCode(PageWriter pageWriter) {
    if (supplementalValue.length() != 2) {
      throw new InvalidValueBarCodeException(invalidValueMessage);
    }
    char[] value = supplementalValue.toCharArray();
    super.drawBarCode(pageWriter);
    super.drawTwoDigitAddOn(pageWriter, value,
                            getX() + (getXDimension() * 113f));
    super.writeTwoDigitText(pageWriter, value,
                            getX() + (getXDimension() * 120f));
  }

  /**
   * Gets the text that specifies the supplemental bar code value.
   *
   * @return the supplemental text that specifies the supplemental bar code
   * value.
   */
  public String getSupplementalValue() {
    return supplementalValue;
  }

  /**
   * Gets the width of the symbol in points.
   *
   * @return the width of the symbol in points.
   */
  @Override
  public float getSymbolWidth() {
    return getXDimension() * 133f;
  }

  /**
   * Sets the text that specifies the supplemental bar code value.
   *
   * @param supplementalValue the text that specifies the supplemental bar code
   * value.
   */
  public void setSupplementalValue(String supplementalValue) {
    this.supplementalValue = supplementalValue;
  }
}
