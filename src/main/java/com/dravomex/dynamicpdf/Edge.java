/*
 * Defines the four page edges as shared instances wrapping the values 0 to 3, with int constants
 * of the same values. Two instances are equal when their values match, and getName returns a table
 * entry for each value, falling back to the number as text.
 */
package com.dravomex.dynamicpdf;

public final class Edge extends Enums
{
  public static final int VAR_TOP = 0;
  public static final int VAR_BOTTOM = 1;
  public static final int VAR_LEFT = 2;
  public static final int VAR_RIGHT = 3;
  public static final Edge TOP = new Edge(0);
  public static final Edge BOTTOM = new Edge(1);
  public static final Edge LEFT = new Edge(2);
  public static final Edge RIGHT = new Edge(3);
  
  /**
   * getName reads this table out of order: TOP uses index 2, BOTTOM index 3, LEFT index 0 and
   * RIGHT index 1.
   */
  private static String[] encodedStrings = { xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")) };
  
  private Edge(int value)
  {
    super(value);
  }
  
  private static String xorDecode(char[] chars) {
    for (int i = 0; i < chars.length; i++)
    {
      int position = i % 5;
      chars[i] = ((char)(chars[i] ^ (position == 0 ? 12 : position == 1 ? 111 : position == 2 ? 49 : position == 3 ? 101 : 82)));
    }
    return new String(chars).intern();
  }
  
  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    // A one-character input is XORed here and again in xorDecode, so it passes through two keys;
    // longer inputs get only the positional keys.
    if (chars.length == 1) { chars[0] = ((char)(chars[0] ^ 'R'));
    }
    return chars;
  }
  
  @Override
  public boolean equals(Object o)
  {
    return ((o instanceof Edge)) && (((Edge)o).getValue() == getValue());
  }
  
  @Override
  public String getName()
  {
    switch (getValue())
    {
    case 0: 
      return encodedStrings[2];
    
    case 1: 
      return encodedStrings[3];
    
    case 2: 
      return encodedStrings[0];
    
    case 3: 
      return encodedStrings[1];
    }
    
    return String.valueOf(getValue());
  }
  
  @Override
  public String toString()
  {
    return getName();
  }
}
