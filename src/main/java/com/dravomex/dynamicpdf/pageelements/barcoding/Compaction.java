/*
 * Defines four fixed constants, BYTE, TEXT, NUMERIC and AUTOMATIC, with values 0 to 3. Each
 * constant takes its name from a four-entry string table built at class load by XOR with a
 * repeating five-character key. Equality compares type and value, and toString returns the name.
 * The constructor is package-private, so other classes in this package can create more instances.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class Compaction extends Enums
{
  static final int BYTE_MODE = 0;
  static final int TEXT_MODE = 1;
  static final int NUMERIC_MODE = 2;
  static final int AUTOMATIC_MODE = 3;
  private static String[] names = { decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")) };

  public static final Compaction BYTE = new Compaction(0);

  public static final Compaction TEXT = new Compaction(1);

  public static final Compaction NUMERIC = new Compaction(2);

  public static final Compaction AUTOMATIC = new Compaction(3);

  /**
   * XORs the character at position p with entry p mod 5 of the key, then interns the result.
   */
  private static String decryptString(char[] chars)
  {
    char c;

    for (int i = 0; i < chars.length;) {
      switch (i++ % 5) {
      case 0:
        c = 'T';
        break;
      case 1:
        c = '\017';
        break;
      case 2:
        c = '/';
        break;
      case 3:
        c = '!';
        break;
      case 4:
      default:
        c = '"';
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
      chars[0] = (char)(chars[0] ^ 0x22);
    }
    return chars;
  }

  Compaction(int value)
  {
    super(value);
  }

  public boolean equals(Object obj)
  {
    return ((obj instanceof Compaction)) && (((Compaction)obj).getValue() == getValue());
  }

  /**
   * Value 3 maps to names[0], 1 to names[1], 2 to names[2] and 0 to names[3]; any other value
   * returns its decimal digits.
   */
  public String getName()
  {
    switch (getValue()) {
    case 3:
      return this.names[0];
    case 1:
      return this.names[1];
    case 2:
      return this.names[2];
    case 0:
      return this.names[3];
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
