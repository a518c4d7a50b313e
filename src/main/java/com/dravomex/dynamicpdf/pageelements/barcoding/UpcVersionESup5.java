package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The <b>UpcVersionESup5</b> class represents a UPC version E bar code with supplemental value.
 * Supplemental value is displayed at the right side of bar code representing 5 digits additional values.
 */
public class UpcVersionESup5 extends UpcVersionE{
    private static String errorMessage = decodeString(prepareChars(""));

    /**
     * Initializes a new instance of the <see cref="UpcVersionESup5"/> class.
     * @param value Bar code value
     * @param x Position x
     * @param y Position y
     */
   public UpcVersionESup5(String value, float x, float y) {
      this(value, x, y, 1.0F);
   }


    /**
     * Initializes a new instance of the <see cref="UpcVersionESup5"/> class.
     * @param value Bar code value
     * @param x Position x
     * @param y Position y
     * @param xDimension XDimension
     */
   public UpcVersionESup5(String value, float x, float y, float xDimension) {
      this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, xDimension);
   }


    /**
     * Initializes a new instance of the <see cref="UpcVersionESup5"/> class.
     * @param value Bar code value
     * @param supplementalValue Supplemental value
     * @param x Position x
     * @param y Position y
     */
   public UpcVersionESup5(String value, String supplementalValue, float x, float y) {
      this(value, supplementalValue, x, y, 1.0F);
   }


    /**
     * Initializes a new instance of the <see cref="UpcVersionESup5"/> class.
     * @param value Bar code value
     * @param supplementalValue Supplemental value
     * @param x Position x
     * @param y Position y
     * @param xDimension XDimension
     */
   public UpcVersionESup5(String value, String supplementalValue, float x, float y, float xDimension) {
      super(value, x, y, xDimension);
      this.supplementalValue = supplementalValue;
   }

    private String supplementalValue;

    private static String decodeString(char[] message) {
        int length = message.length;
        for (int i = 0; i < length; i++)
            message[i] = (char)((int)message[i] ^ ((i % 5 == 0) ? 42:((i % 5 == 1) ? 24:((i % 5 ==2) ? 7:((i % 5 == 3) ? 106: 14)))));
        return (new String(message)).intern();
    }

    private static char[] prepareChars(String message) {
        char[] resultChars = message.toCharArray();
        if (resultChars.length == 1) {
            resultChars[0] = (char)((int)resultChars[0] ^ 14);
        }
        return resultChars;
    }

    @Override
   protected void drawBarCode(PageWriter writer) {
      if (this.supplementalValue.length() != 5) {
         throw new InvalidValueBarCodeException(errorMessage);
      } else {
         char[] charValue = this.supplementalValue.toCharArray();
         super.drawBarCode(writer);
         super.drawFiveDigitAddOn(writer, charValue, this.getX() + 70.0F * this.getXDimension());
         super.writeFiveDigitText(writer, charValue, this.getX() + 82.0F * this.getXDimension());
      }
   }


    /**
     * Gets the bar code Supplemental Value
     */
   public String getSupplementalValue() {
      return this.supplementalValue;
   }

    @Override
    public float getSymbolWidth() {
        return 117.0F * this.getXDimension();
    }


    /**
     * Sets the bar code Supplemental Value
     */
   public void setSupplementalValue(String value) {
        this.supplementalValue = value;
    }
}
