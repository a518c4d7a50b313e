/*
 * Typed constants for border styles, codes 0 to 9, each paired with an int VAR_ constant that must
 * equal the code given to its constructor. getName switches on the code to pick one entry from a
 * ten-entry table decoded once at class load. toString returns the same text, and any code outside
 * 0–9 falls back to its decimal form. Equality compares codes only.
 */
package com.dravomex.dynamicpdf;

public class BorderStyleAttribute extends Enums
{
  public static final BorderStyleAttribute NONE = new BorderStyleAttribute(0);

  public static final BorderStyleAttribute HIDDEN = new BorderStyleAttribute(1);

  public static final BorderStyleAttribute DOTTED = new BorderStyleAttribute(2);

  public static final BorderStyleAttribute DASHED = new BorderStyleAttribute(3);

  public static final BorderStyleAttribute SOLID = new BorderStyleAttribute(4);

  public static final BorderStyleAttribute DOUBLE = new BorderStyleAttribute(5);

  public static final BorderStyleAttribute GROOVE = new BorderStyleAttribute(6);

  public static final BorderStyleAttribute RIDGE = new BorderStyleAttribute(7);

  public static final BorderStyleAttribute INSET = new BorderStyleAttribute(8);

  public static final BorderStyleAttribute OUTSET = new BorderStyleAttribute(9);

  public static final int VAR_NONE = 0;

  public static final int VAR_HIDDEN = 1;

  public static final int VAR_DOTTED = 2;

  public static final int VAR_DASHED = 3;

  public static final int VAR_SOLID = 4;

  public static final int VAR_DOUBLE = 5;

  public static final int VAR_GROOVE = 6;

  public static final int VAR_RIDGE = 7;

  public static final int VAR_INSET = 8;

  public static final int VAR_OUTSET = 9;

  /**
   * Ten entries; each index from 0 to 9 is read by exactly one case in getName.
   */
  private static String[] names = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

  /**
   * Private, so the ten constants are the only instances this class creates.
   */
  private BorderStyleAttribute(int value)
  {
    super(value);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof BorderStyleAttribute)) return false;

    return ((BorderStyleAttribute)obj).getValue() == getValue();
  }

  @Override
  public String getName()
  {
    // The index is set per case: NONE (0) reads names[7], SOLID (4) reads names[9] and INSET (8)
    // reads names[0].
    switch (getValue()) {
    case 0:
      return names[7];
    case 1:
      return names[1];
    case 2:
      return names[2];
    case 3:
      return names[8];
    case 4:
      return names[9];
    case 5:
      return names[4];
    case 6:
      return names[5];
    case 7:
      return names[6];
    case 8:
      return names[0];
    case 9:
      return names[3];
    }

    // Any code without a case returns its decimal text, such as "10".
    return String.valueOf(getValue());
  }

  @Override
  public String toString()
  {
    return getName();
  }

  // XOR-decodes a string table entry with a five-value rotating key
  private static String decode(char[] value) { int length = value.length;
    // The key repeats every five positions; indexes 2 and 3 both use 119, and index 4 uses 72.
    for (int i = 0; i < length; i++)
      value[i] = (char)(value[i] ^ 
        (char)(i % 5 == 0 ? 100 : i % 5 == 1 ? 10 : i % 5 == 2 ? 119 : i % 5 == 3 ? 119 : 72)); 
    return new String(value).intern(); } 
  /**
   * A one-char input is XORed with 72 here, then with 100 at index 0 in decode.
   */
  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ 72);
    return chars;
  }
}
