/*
 * Typed constants for block alignment, codes 0 to 3, with matching int VAR_ constants for switch
 * labels. getName looks each code up in a four-entry table decoded at class load, toString reuses
 * that text, and any other code falls back to its decimal form.
 */
package com.dravomex.dynamicpdf;

public class BlockAlign extends Enums
{
  public static final BlockAlign BEFORE = new BlockAlign(0);

  public static final BlockAlign MIDDLE = new BlockAlign(1);

  public static final BlockAlign AFTER = new BlockAlign(2);

  public static final BlockAlign JUSTIFY = new BlockAlign(3);

  public static final int VAR_BEFORE = 0;

  public static final int VAR_MIDDLE = 1;

  public static final int VAR_AFTER = 2;

  public static final int VAR_JUSTIFY = 3;

  /**
   * Indexed in reverse code order: getName maps code 0 to names[3] down to code 3 at names[0], so
   * MIDDLE (1) reads names[2].
   */
  private static String[] names = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

  private BlockAlign(int value)
  {
    super(value);
  }

  @Override
  public boolean equals(Object obj)
  {
    // Equality compares the int code only.
    if (!(obj instanceof BlockAlign)) return false;

    return ((BlockAlign)obj).getValue() == getValue();
  }

  @Override
  public String getName()
  {
    switch (getValue()) {
    case 0:
      return names[3];
    case 1:
      return names[2];
    case 2:
      return names[1];
    case 3:
      return names[0];
    }

    return String.valueOf(getValue());
  }

  @Override
  public String toString()
  {
    return getName();
  }

  // XOR-decodes a string table entry with a five-value rotating key
  private static String decode(char[] value) { int length = value.length;
    for (int i = 0; i < length; i++)
      value[i] = (char)(value[i] ^ 
        (char)(i % 5 == 0 ? 88 : i % 5 == 1 ? 51 : i % 5 == 2 ? 108 : i % 5 == 3 ? 8 : 53)); 
    return new String(value).intern(); } 
  /**
   * One-char inputs are XORed with 53 here and then with 88 at index 0 in decode.
   */
  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ 53);
    return chars;
  }
}
