/*
 * Defines three fixed constants, YES, NO and AUTO, with values 0, 1 and 2. Each constant takes its
 * name from a three-entry string table built at class load by XORing characters with a repeating
 * key. Equality compares the value, and toString returns the name.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class Calculate extends Enums
{
  public static final int VAR_YES = 0;
  public static final int VAR_NO = 1;
  public static final int VAR_AUTO = 2;
  private static String[] names = { decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")) };

  public static final Calculate YES = new Calculate(0);

  public static final Calculate NO = new Calculate(1);

  public static final Calculate AUTO = new Calculate(2);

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
        c = '^';
        break;
      case 1:
        c = '\016';
        break;
      case 2:
        c = 'C';
        break;
      case 3:
        c = '\n';
        break;
      case 4:
      default:
        c = '\016';
      }chars[(i - 1)] = (char)(chars[(i - 1)] ^ c);
    }

    return new String(chars).intern();
  }

  /**
   * A one-character input is XORed with one more constant before the keyed pass; longer inputs
   * pass through unchanged.
   */
  private static char[] toXorChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0xE);
    }
    return chars;
  }

  /**
   * Private, so the three constants are the only instances.
   */
  private Calculate(int value)
  {
    super(value);
  }

  public boolean equals(Object obj)
  {
    return ((obj instanceof Calculate)) && (((Calculate)obj).getValue() == getValue());
  }

  /**
   * Value 0 maps to names[1], 1 to names[2] and 2 to names[0]; any other value returns its decimal
   * digits.
   */
  public String getName()
  {
    switch (getValue()) {
    case 0:
      return this.names[1];
    case 1:
      return this.names[2];
    case 2:
      return this.names[0];
    }
    String str = 
      String.valueOf(getValue());
    return str;
  }

  public String toString()
  {
    return getName();
  }
}
