package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a European Article Number EAN-8 bar code with a two digit supplemental bar
 * code.
 *
 * @see Ean8
 */
public class Ean8Sup2 extends Ean8 {
  private String supplementalValue;
  private static String invalidValueMessage = Ean8Sup2.decodeString(Ean8Sup2.prepareChars(""));

  /**
   * Creates an EAN-8 bar code with a 2-digit supplemental bar code.
   *
   * @param value the text that specifies the EAN-8 bar code and supplemental
   * values.
   * @param x the x coordinate of the bar code.
   * @param xDimension the width of the narrowest bar.
   */
  public Ean8Sup2(String value, float x, float xDimension) {
    this(value, x, xDimension, 1.0f);
  }

  /**
   * Creates an EAN-8 bar code with a 2-digit supplemental bar code.
   *
   * @param value the text that specifies the EAN-8 bar code and supplemental
   * values.
   * @param x the x coordinate of the bar code.
   * @param xDimension the width of the narrowest bar.
   * @param scale the scale factor for the bar code image.
   */
  public Ean8Sup2(String value, float x, float xDimension, float scale) {
    this(value.substring(0, value.length() - 2),
        value.substring(value.length() - 2), x, xDimension, scale);
  }

  /**
   * Creates an EAN-8 bar code with a 2-digit supplemental bar code.
   *
   * @param value the text that specifies the EAN-8 bar code value.
   * @param supplementalValue the text that specifies the supplemental bar code
   * value.
   * @param x the x coordinate of the bar code.
   * @param xDimension the width of the narrowest bar.
   */
  public Ean8Sup2(String value, String supplementalValue, float x,
      float xDimension) {
    this(value, supplementalValue, x, xDimension, 1.0f);
  }

  /**
   * Creates an EAN-8 bar code with a 2-digit supplemental bar code.
   *
   * @param value the text that specifies the EAN-8 bar code value.
   * @param supplementalValue the text that specifies the supplemental bar code
   * value.
   * @param x the x coordinate of the bar code.
   * @param xDimension the width of the narrowest bar.
   * @param scale the scale factor for the bar code image.
   */
  public Ean8Sup2(String value, String supplementalValue, float x, float xDimension,
      float scale) {
    super(value, x, xDimension,
          scale);
    this.supplementalValue = supplementalValue;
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
      int xor = 0;
      switch (i % 5)
      {
        case 0:
          xor = 0x6f;
          break;
        case 1:
          xor = 0x15;
          break;
        case 2:
          xor = 0x24;
          break;
        case 3:
          xor = 0x32;
          break;
        case 4:
          xor = 0x3f;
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
      chrArr[0] = (char) (chrArr[0] ^ 0x3f);
    }
    return chrArr;
  }

  /**
   * Draws the EAN-8 Supplement 2 bar code.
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
                            getX() + (getXDimension() * 77f));
    super.writeTwoDigitText(pageWriter, value,
                            getX() + (getXDimension() * 84f));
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
    return getXDimension() * 97f;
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
