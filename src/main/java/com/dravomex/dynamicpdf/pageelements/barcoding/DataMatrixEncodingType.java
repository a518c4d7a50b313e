/*
 * Defines ten fixed constants for Data Matrix encoding choices, AUTO through BASE256, with values
 * 0 to 9 and matching public int codes. Each constant takes its name from a ten-entry string table
 * built at class load by XOR with a repeating five-character key. getName maps each value to a
 * table slot through a fixed permutation. Equality compares type and value, and toString returns
 * the name.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class DataMatrixEncodingType extends Enums
{
  public static final int VAR_AUTO = 0;
  public static final int VAR_AUTOASCII = 1;
  public static final int VAR_ASCII = 2;
  public static final int VAR_EXTENDEDASCII = 3;
  public static final int VAR_DOUBLEDIGIT = 4;
  public static final int VAR_C40 = 5;
  public static final int VAR_TEXT = 6;
  public static final int VAR_ANSIX12 = 7;
  public static final int VAR_EDIFACT = 8;
  public static final int VAR_BASE256 = 9;
  /**
   * Table slots are not in value order; getName holds the mapping.
   */
  private static String[] names = { decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")) };

  public static final DataMatrixEncodingType AUTO = new DataMatrixEncodingType(0);

  public static final DataMatrixEncodingType AUTOASCII = new DataMatrixEncodingType(1);

  public static final DataMatrixEncodingType ASCII = new DataMatrixEncodingType(2);

  public static final DataMatrixEncodingType EXTENDEDASCII = new DataMatrixEncodingType(3);

  public static final DataMatrixEncodingType DOUBLEDIGIT = new DataMatrixEncodingType(4);

  public static final DataMatrixEncodingType C40 = new DataMatrixEncodingType(5);

  public static final DataMatrixEncodingType TEXT = new DataMatrixEncodingType(6);

  public static final DataMatrixEncodingType ANSIX12 = new DataMatrixEncodingType(7);

  public static final DataMatrixEncodingType EDIFACT = new DataMatrixEncodingType(8);

  public static final DataMatrixEncodingType BASE256 = new DataMatrixEncodingType(9);

  /**
   * The character at position p uses key entry p mod 5; the switch lists the cases out of order
   * but covers all five.
   */
  private static String decryptString(char[] chars)
  {
    char c;

    for (int i = 0; i < chars.length;) {
      switch (i++ % 5) {
      case 4:
        c = '.';
        break;
      case 0:
        c = ',';
        break;
      case 1:
        c = '\016';
        break;
      case 2:
        c = '\t';
        break;
      case 3:
      default:
        c = '\025';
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
      chars[0] = (char)(chars[0] ^ 0x2E);
    }
    return chars;
  }

  /**
   * Private, so the ten constants are the only instances.
   */
  private DataMatrixEncodingType(int value)
  {
    super(value);
  }

  public boolean equals(Object obj)
  {
    return ((obj instanceof DataMatrixEncodingType)) && (((DataMatrixEncodingType)obj).getValue() == getValue());
  }

  /**
   * Values 0 to 9 map to slots 5, 9, 4, 0, 2, 1, 3, 8, 6 and 7 in turn; any other value returns
   * its decimal digits.
   */
  public String getName()
  {
    switch (getValue()) {
    case 0:
      return this.names[5];
    case 1:
      return this.names[9];
    case 2:
      return this.names[4];
    case 3:
      return this.names[0];
    case 4:
      return this.names[2];
    case 5:
      return this.names[1];
    case 6:
      return this.names[3];
    case 7:
      return this.names[8];
    case 8:
      return this.names[6];
    case 9:
      return this.names[7];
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
