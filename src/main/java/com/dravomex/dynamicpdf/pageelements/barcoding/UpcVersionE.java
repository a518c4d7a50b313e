/*
 * Draws a UPC version E symbol from a seven- or eight-digit value onto a PDF page. drawBarCode
 * checks the length and computes a check digit with appendCheckDigit when only seven digits are
 * given. It then draws a start guard, six digits whose A or B pattern getParityPattern picks, and
 * an end guard. All bars are filled at once, and drawHumanReadable then writes the digits as text.
 * One RuntimeFlags object, built from the starting position, is passed to every inherited drawBar,
 * advance and digit-pattern call, and tagged documents get the symbol wrapped in marked content.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RuntimeFlags;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The <b>UpcVersionE</b> class represents a UPC version E bar code.
 */
public class UpcVersionE extends UpcBase{
    /**
     * Three messages: index 0 is used for a bad length, 1 for a non-digit last data character, and
     * 2 for a number system digit other than 0 or 1.
     */
    private static String[] messages = {decodeString(prepareChars("")),
                             decodeString(prepareChars("")),
                             decodeString(prepareChars(""))};

    /**
     * Initializes a new instance of the <see cref="UpcVersionE"/> class.
     * @param value Bar code value
     * @param x Position x
     * @param y Position y
     */
   public UpcVersionE(String value, float x, float y) {
      super(value, x, y);
   }


    /**
     * Initializes a new instance of the <see cref="UpcVersionE"/> class.
     * @param value Bar code value
     * @param x Position x
     * @param y Position y
     * @param xDimension XDimension
     */
   public UpcVersionE(String value, float x, float y, float xDimension) {
      super(value, x, y, xDimension);
   }

   /**
    * Expects an eight-slot array with slots 0 to 6 filled and writes the check digit into slot 7;
    * subtracting 48, the code of '0', turns each character into its digit.
    */
   private void appendCheckDigit(char[] charValue) {
      // The number system digit weighs 3, the first data digit 1 and the second 3; the remaining
      // weights depend on the last data digit in slot 6.
      int result = 3 * (charValue[0] - 48) + (charValue[1] - 48) + 3 * (charValue[2] - 48);

     // Example: value 0123456 starts at 3*0+1+3*2 = 7, and '6' adds 3+3*4+5+3*6 = 38, giving 45.
     switch(charValue[6]) {
        case '0':
        case '2':
        case '1':
           result += (charValue[6] - 48) + 3 * (charValue[3] - 48)
                 + (charValue[4] - 48) + 3 * (charValue[5] - 48);
           break;
        case '3':
           result += (charValue[3] - 48) + (charValue[4] - 48) + 3 * (charValue[5] - 48);
           break;
        case '4':
           result += (charValue[3] - 48) + 3 * (charValue[4] - 48)
                 + 3 * (charValue[5] - 48);
           break;
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
           result += (charValue[3] - 48) + 3 * (charValue[4] - 48) + (charValue[5] - 48) + 3 * (charValue[6] - 48);
           break;
        default:
           throw new InvalidValueBarCodeException(messages[1]);
      }

      // 58 is one past '9', so this gives '0' plus (10 - result % 10); a sum of 45 yields 58-5 =
      // 53, the character '5'.
      charValue[7] = (char)(58 - result % 10);
      // A sum divisible by 10 gives 58, which is wrapped to '0'.
      if (charValue[7] == 58) {
         charValue[7] = '0';
      }
   }

   /**
    * The number system digit in slot 0 chooses the table and the check digit in slot 7 chooses a
    * six-entry row; each row under '1' is the exact inverse of the matching row under '0', and '9'
    * shares the default row with any non-digit.
    */
   private BarWidth[] getParityPattern(char[] charValue) {
     switch(charValue[0]) {
        case '0':
           switch(charValue[7]) {
              case '0':
                 return new BarWidth[] { BarWidth.NARROW, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE };
              case '1':
                 return new BarWidth[] { BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE };
              case '2':
                 return new BarWidth[] { BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE };
              case '3':
                 return new BarWidth[] { BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW };
              case '4':
                 return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE };
              case '5':
                 return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE };
              case '6':
                 return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW };
              case '7':
                 return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE };
              case '8':
                 return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW };

              default:
                 return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW };
           }

        case '1':
           switch(charValue[7]) {
              case '0':
                 return new BarWidth[] { BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.NARROW };
              case '1':
                 return new BarWidth[] { BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW };
              case '2':
                 return new BarWidth[] { BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW };
              case '3':
                 return new BarWidth[] { BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE };
              case '4':
                 return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW };
              case '5':
                 return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW };
              case '6':
                 return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE };
              case '7':
                 return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW };
              case '8':
                 return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE };

              default:
                 return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE };
           }

        default:
           throw new InvalidValueBarCodeException(messages[2]);
     }
   }

   /**
    * All three parts are placed on the top edge in Courier Bold. The number system digit is at
    * three-quarter size at x, the six data digits are at full size 11 X-dimensions to the right,
    * and the check digit is at three-quarter size a further 50 X-dimensions on.
    */
   private void drawHumanReadable(PageWriter writer, char[] charValue, float fontSize) {
      writer.setTextMode();
      float y = getTopEdge();
      float xpos = getX();
      writer.setFont(Font.getCourierBold(), 0.75F * fontSize);
      writer.write_Tm(xpos, y);
      writer.write_Tj_(charValue, 0, 1, false);
      xpos += getXDimension() * 11.0F;
      writer.setFont(Font.getCourierBold(), fontSize);
      writer.write_Tm(xpos, y);
      writer.write_Tj_(charValue, 1, 6, false);
      xpos += getXDimension() * 50.0F;
      writer.setFont(Font.getCourierBold(), 0.75F * fontSize);
      writer.write_Tm(xpos, y);
      writer.write_Tj_(charValue, 7, 1, false);
   }

    // XOR-decodes a string with a repeating five-value key
    private static String decodeString(char[] message) {
        int length = message.length;
        for (int i = 0; i < length; i++)
            message[i] = (char)((int)message[i] ^ ((i % 5 == 0) ? 61:((i % 5 == 1) ? 36:((i % 5 ==2) ? 7:((i % 5 == 3) ? 9: 104)))));
        return (new String(message)).intern();
    }

    private static char[] prepareChars(String message) {
        char[] resultChars = message.toCharArray();
        if (resultChars.length == 1) {
            resultChars[0] = (char)((int)resultChars[0] ^ 104);
        }
        return resultChars;
    }

    @Override
   protected void drawBarCode(PageWriter writer) {
      // The length is checked before anything is written to the page; with eight characters, the
      // last is used as the check digit as supplied.
      if (this.getValue().length() < 7 || this.getValue().length() > 8) {
         throw new InvalidValueBarCodeException(messages[0]);
      } else {
         writer.setGraphicsMode();
         // Marked content is opened and closed under the same condition, so both checks must
         // change together.
         if (writer.getDocument().getTag() != null) {
            super.beginMarkedContent(writer);
         }

         writer.setFillColor(this.getColor());
         writer.setTextDefaults();
        char[] charValue;
        if (this.getValue().length() == 7) {
            // The value is copied into a longer array so appendCheckDigit has slot 7 to fill.
            charValue = new char[this.getValue().length() + 1];
            System.arraycopy(this.getValue().toCharArray(), 0, charValue, 0, this.getValue().toCharArray().length);
            this.appendCheckDigit(charValue);
        } else {
            charValue = this.getValue().toCharArray();
        }

         // Bars start 8 X-dimensions right of x, which leaves room for the number system digit
         // printed at x.
         RuntimeFlags rflags = new RuntimeFlags(this.getX() + 8.0F * this.getXDimension());
         float fonSize = this.getFontSize();
         // Guard bars use the half-text-edge height and digit bars use the upper-text-edge height.
         float heightPattern1 = this.getUpperTextEdge();
         float heightPattern2 = this.getHalfTextEdge();
         // Start guard: bar, one-module gap, bar.
         drawBar(writer, 1, rflags, heightPattern2);
         advance(1, rflags);
         drawBar(writer, 1, rflags, heightPattern2);
        BarWidth[] parityArray = getParityPattern(charValue);

        // Slots 1 to 6 hold the data digits; parity entry contint2-1 selects pattern A when it is
        // WIDE (value 1) and pattern B when it is NARROW.
        for (int contint2 = 1; contint2 < 7; contint2++) {
            if (parityArray[contint2 - 1].getValue() == 1) {
               drawDigitPatternA(writer, charValue[contint2], rflags, heightPattern1);
            } else {
               drawDigitPatternB(writer, charValue[contint2], rflags, heightPattern1);
            }
         }

         // End guard: gap, bar, repeated three times.
         advance(1, rflags);
         drawBar(writer, 1, rflags, heightPattern2);
         advance(1, rflags);
         drawBar(writer, 1, rflags, heightPattern2);
         advance(1, rflags);
         drawBar(writer, 1, rflags, heightPattern2);
         // A single fill paints every bar path built above, before the text is written.
         writer.write_f();
         this.drawHumanReadable(writer, charValue, fonSize);
         if (writer.getDocument().getTag() != null) {
            // Graphics mode is re-entered after the text before the marked content is closed.
            writer.setGraphicsMode();
            Tag.endMarkedContent(writer);
         }

      }
   }

    @Override
   public float getSymbolWidth() {
      // Measured from x, this counts the 8 X-dimensions left of the start guard, where the number
      // system digit is printed.
      return 66.0F * this.getXDimension();
   }
}
