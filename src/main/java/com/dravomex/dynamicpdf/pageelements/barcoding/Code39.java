/*
 * Draws a Code 39 bar code onto a PDF page. Each character of the value, with a '*' added at
 * either end when missing, is looked up in a pattern table and drawn as alternating bars and
 * spaces. Narrow elements are one X-dimension wide and wide ones three. One shared position holder
 * carries the running x coordinate through every draw and advance call, so the calls must follow
 * drawing order. All bars are filled in one operation, the value can be written as text above
 * them, and getSymbolWidth predicts the width drawn.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RuntimeFlags;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Code39 extends TextBarCode
{
  /**
   * Message used for every character the pattern table cannot encode.
   */
  private static String errorMessage = decryptString(toXorChars(""));
  // nine elements per character (bar, space, ... bar), high bit first; a set bit is a wide
  // element. Indexed by character - 32 (space .. Z); 0 marks a character Code 39 lacks
  private static int[] patterns = {
    0x0C4, 0x000, 0x000, 0x000, 0x0A8, 0x02A, 0x000, 0x000, 0x000, 0x000,
    0x094, 0x08A, 0x000, 0x085, 0x184, 0x0A2, 0x034, 0x121, 0x061, 0x160,
    0x031, 0x130, 0x070, 0x025, 0x124, 0x064, 0x000, 0x000, 0x000, 0x000,
    0x000, 0x000, 0x000, 0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D,
    0x10C, 0x04C, 0x01C, 0x103, 0x043, 0x142, 0x013, 0x112, 0x052, 0x007,
    0x106, 0x046, 0x016, 0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0 };

  /**
   * X-dimension defaults to 1; the remaining settings come from the superclass.
   */
  public Code39(String value, float x, float y, float height)
  {
    super(value, x, y, height, 1.0F);
  }

  public Code39(String value, float x, float y, float height, float xDimension)
  {
    super(value, x, y, height, xDimension);
  }

  /**
   * This overload and the font-only one below always show the text.
   */
  public Code39(String value, float x, float y, float height, float xDimension, Font font, float fontSize)
  {
    super(value, x, y, height, xDimension, true, font, fontSize);
  }

  public Code39(String value, float x, float y, float height, float xDimension, boolean showText)
  {
    super(value, x, y, height, xDimension, showText);
  }

  public Code39(String value, float x, float y, float height, Font font, float fontSize)
  {
    super(value, x, y, height, 1f, true, font, fontSize);
  }

  public Code39(String value, float x, float y, float height, boolean showText)
  {
    super(value, x, y, height, 1.0F, showText);
  }

  /**
   * Lowercase letters are shifted to uppercase before lookup. The mask starts at the top of nine
   * bits (256) and halves for each element: bars sit on even steps and spaces on odd steps, and a
   * set bit makes the element wide. Codes outside 32 to 90, or codes whose table entry is 0, throw
   * InvalidValueBarCodeException.
   */
  private void drawCharacter(PageWriter writer, byte character, RuntimeFlags position, float height)
  {
    int flowState = BarCodeException.controlFlag;
    if ((character >= 97) && (character <= 122))
    {
      character = (byte)(character - 32);
    }
    if ((character > 90) || (character < 32)) {
      throw new InvalidValueBarCodeException(errorMessage);
    }

    int pattern = patterns[(character - 32)];
    if (pattern == 0) {
      throw new InvalidValueBarCodeException(errorMessage);
    }
    // Bits from high to low alternate between bars and spaces; a set bit means wide
    int mask = 256;
    while (true) {
      if ((mask & pattern) == mask) {
        drawWideBar(writer, position, height);
        if (flowState != 0) {
          drawNarrowBar(writer, position, height);
        }
      }
      else {
        drawNarrowBar(writer, position, height);
      }
      // The ninth element is a bar, so the loop stops before trying another space.
      if (mask == 1)
        break;
      mask /= 2;
      if ((mask & pattern) == mask) {
        advanceWide(position);
        if (flowState != 0) {
          advanceNarrow(position);
        }
      }
      else {
        advanceNarrow(position);
      }
      mask /= 2;
      if (flowState != 0) {
        break;
      }
    }
    // A narrow gap separates this character from the next one.
    advanceNarrow(position);
  }

  /**
   * Writes chars at height getY() + getHeight(), aligned against the given bar width. Align value
   * 0 starts the text at x, 1 centres it, and any other value ends it at x + width.
   */
  private void drawText(PageWriter writer, char[] chars, float width)
  {
    int flowState = BarCodeException.controlFlag;

    writer.setTextMode();
    writer.setTextDefaults();
    writer.setFont(getFont(), getFontSize());
    writer.setFillColor(getTextColor());
    switch (getTextAlign().getValue()) {
    case 0:
      break;
    case 1:
      writer.write_Tm(getX() + (width - getFont().getTextWidth(chars, getFontSize())) / 2.0F, getY() + getHeight());
      if (flowState == 0) {
        writer.write_Tj_(chars, false);
        return;
      }
      break;
    default:
      writer.write_Tm(getX() + width - getFont().getTextWidth(chars, getFontSize()), getY() + getHeight());
      writer.write_Tj_(chars, false);
      return;
    }

    writer.write_Tm(getX(), getY() + getHeight());
    if (flowState != 0) {
      writer.write_Tm(getX() + width - getFont().getTextWidth(chars, getFontSize()), getY() + getHeight());
    }
    writer.write_Tj_(chars, false);
  }

  /**
   * Moves past a wide space of three X-dimensions without drawing.
   */
  private void advanceWide(RuntimeFlags position)
  {
    position.value = (position.value + getXDimension() * 3.0F);
  }

  /**
   * Queues a narrow bar rectangle at the current position and moves past it.
   */
  private void drawNarrowBar(PageWriter writer, RuntimeFlags position, float height)
  {
    writer.write_re(position.value, getY(), getXDimension(), height);
    position.value += getXDimension();
  }

  private void advanceNarrow(RuntimeFlags position)
  {
    position.value = (position.value + getXDimension());
  }

  /**
   * XORs the character at position p with entry p mod 5 of a five-character key, then interns the
   * result.
   */
  private static String decryptString(char[] chars)
  {
    char c;

    for (int i = 0; i < chars.length;) {
      switch (i++ % 5) {
      case 0:
        c = 't';
        break;
      case 1:
        c = 'P';
        break;
      case 2:
        c = 'C';
        break;
      case 3:
        c = 'j';
        break;
      case 4:
      default:
        c = '\005';
      }chars[(i - 1)] = (char)(chars[(i - 1)] ^ c);
    }

    return new String(chars).intern();
  }

  /**
   * A one-character input is XORed with one more constant before the keyed pass.
   */
  private static char[] toXorChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 5);
    }
    return chars;
  }

  /**
   * Queues a bar three X-dimensions wide and moves past it.
   */
  private void drawWideBar(PageWriter writer, RuntimeFlags position, float height)
  {
    writer.write_re(position.value, getY(), getXDimension() * 3.0F, height);
    position.value += 3.0F * getXDimension();
  }

  /**
   * Draws the whole symbol. The start and stop '*' are added only when the value lacks them, and
   * the single write_f fills every rectangle that drawCharacter queued. When text is shown, the
   * bars lose fontSize of their height. Marked content wraps the drawing only when the document
   * has a tag.
   */
  protected void drawBarCode(PageWriter writer)
  {
    writer.setGraphicsMode();
    if (writer.getDocument().getTag() != null) {
      super.beginMarkedContent(writer);
    }
    writer.setFillColor(getColor());
    char[] chars = super.getValue().toCharArray();
    float height = getHeight();
    RuntimeFlags position = new RuntimeFlags(getX());
    if (getShowText()) {
      height -= getFontSize();
    }
    // Add the '*' start character when missing
    if (chars[0] != '*') {
      drawCharacter(writer, (byte)42, position, height);
    }

    int i = 0;
    if ((BarCodeException.controlFlag != 0) || (i < chars.length))
    {
      do {
        // Each char is narrowed to a byte; chars above 127 become negative and drawCharacter
        // rejects them.
        drawCharacter(writer, (byte)chars[i], position, height);
      } while (++i < chars.length);
    }

    // Add the '*' stop character when missing
    if (chars[(chars.length - 1)] != '*') {
      drawCharacter(writer, (byte)42, position, height);
    }
    writer.write_f();
    if (getShowText()) {
      // Bar width is the final position minus x, less the gap left after the last character.
      drawText(writer, chars, position.value - getXDimension() - getX());
    }
    if (writer.getDocument().getTag() != null) {
      writer.setGraphicsMode();
      Tag.endMarkedContent(writer);
    }
  }

  /**
   * Counts the characters plus any missing start and stop '*', then allows 16 X-dimensions per
   * character and removes the final gap. Example: value "AB" with X-dimension 1 gives 4 characters
   * and 16 * 4 - 1 = 63. Like drawBarCode, an empty value throws at charAt(0).
   */
  public float getSymbolWidth()
  {
    int i = getValue().length();
    if (getValue().charAt(0) != '*') {
      i++;
    }
    if (getValue().charAt(getValue().length() - 1) != '*') {
      i++;
    }
    return 16 * i * getXDimension() - getXDimension();
  }
}
