/*
 * Typed constants naming the owner of a group of attributes, codes 0 to 11, each wrapping its int
 * in the Enums base and mirrored by an int VAR_ constant. getName maps a code through a switch to
 * one entry of a twelve-entry table decoded once at class load; toString returns that name, and
 * any code outside 0–11 falls back to its decimal text. Code 11, USERPROPERTIES, is the owner
 * AttributeClass treats differently: resolve skips such entries and copy shares them by reference.
 */
package com.dravomex.dynamicpdf;

public class AttributeOwner extends Enums
{
  public static final AttributeOwner LAYOUT = new AttributeOwner(0);

  public static final AttributeOwner LIST = new AttributeOwner(1);

  public static final AttributeOwner PRINTFIELD = new AttributeOwner(2);

  public static final AttributeOwner TABLE = new AttributeOwner(3);

  public static final AttributeOwner XML_1_00 = new AttributeOwner(4);

  public static final AttributeOwner HTML_3_20 = new AttributeOwner(5);

  public static final AttributeOwner HTML_4_01 = new AttributeOwner(6);

  public static final AttributeOwner OEB_1_00 = new AttributeOwner(7);

  public static final AttributeOwner RTF_1_05 = new AttributeOwner(8);

  public static final AttributeOwner CSS_1_00 = new AttributeOwner(9);

  public static final AttributeOwner CSS_2_00 = new AttributeOwner(10);

  public static final AttributeOwner USERPROPERTIES = new AttributeOwner(11);

  public static final int VAR_LAYOUT = 0;

  public static final int VAR_LIST = 1;

  public static final int VAR_PRINTFIELD = 2;

  public static final int VAR_TABLE = 3;

  public static final int VAR_XML_1_00 = 4;

  public static final int VAR_HTML_3_20 = 5;

  public static final int VAR_HTML_4_01 = 6;

  public static final int VAR_OEB_1_00 = 7;

  public static final int VAR_RTF_1_05 = 8;

  public static final int VAR_CSS_1_00 = 9;

  public static final int VAR_CSS_2_00 = 10;

  public static final int VAR_USERPROPERTIES = 11;

  /**
   * Twelve entries; getName reads each index from 0 to 11 exactly once, in permuted order.
   */
  private static String[] names = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

  private AttributeOwner(int value)
  {
    super(value);
  }

  @Override
  public boolean equals(Object obj)
  {
    // Compares codes only, so equal codes mean equal owners.
    if (!(obj instanceof AttributeOwner)) return false;

    return ((AttributeOwner)obj).getValue() == getValue();
  }

  @Override
  public String getName()
  {
    // LAYOUT (0) reads names[7] and USERPROPERTIES (11) reads names[4]; the index is fixed per
    // case and not derived from the code.
    switch (getValue()) {
    case 0:
      return names[7];
    case 1:
      return names[1];
    case 2:
      return names[2];
    case 3:
      return names[0];
    case 4:
      return names[8];
    case 5:
      return names[11];
    case 6:
      return names[5];
    case 7:
      return names[3];
    case 8:
      return names[6];
    case 9:
      return names[10];
    case 10:
      return names[9];
    case 11:
      return names[4];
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
    // Uses the same rotating scheme as Attribute with its own five key values; index 6 gives 6 % 5
    // == 1 and key 58.
    for (int i = 0; i < length; i++)
      value[i] = (char)(value[i] ^ 
        (char)(i % 5 == 0 ? 119 : i % 5 == 1 ? 58 : i % 5 == 2 ? 13 : i % 5 == 3 ? 56 : 12));
    return new String(value).intern(); } 
  /**
   * A one-char input is first XORed with 12 here, then with 119 at index 0 in decode.
   */
  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 12);
    }

    return chars; }
}
