/*
 * Defines four duplex options as shared instances wrapping the int values 1 to 4, with int
 * constants of the same values for use in switch statements. Equality depends only on the wrapped
 * value, and getName and toString map that value to an entry of a string table decoded once when
 * the class loads.
 */
package com.dravomex.dynamicpdf;

public class Duplex extends Enums
{
  public static final int VAR_NONE = 1;
  public static final int VAR_SIMPLEX = 2;
  public static final int VAR_DUPLEXFLIPSHORTEDGE = 3;
  public static final int VAR_DUPLEXFLIPLONGEDGE = 4;
  public static final Duplex NONE = new Duplex(1);
  public static final Duplex SIMPLEX = new Duplex(2);
  public static final Duplex DUPLEXFLIPSHORTEDGE = new Duplex(3);
  public static final Duplex DUPLEXFLIPLONGEDGE = new Duplex(4);
  
  /**
   * Decoded in array order when the class initializes, but getName does not read it in value
   * order: value 2 uses index 2 while value 4 uses index 1.
   */
  private static String[] encodedStrings = { xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")) };
  
  private Duplex(int value)
  {
    super(value);
  }
  
  private static String xorDecode(char[] chars) {
    for (int i = 0; i < chars.length; i++)
    {
      int position = i % 5;
      // Each char is XORed with one of five keys chosen by its index modulo 5, so the key sequence
      // repeats every five characters.
      chars[i] = ((char)(chars[i] ^ (position == 0 ? 11 : position == 1 ? 104 : position == 2 ? 30 : position == 3 ? 117 : 118)));
    }
    return new String(chars).intern();
  }
  
  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) { chars[0] = ((char)(chars[0] ^ 0x76));
    }
    return chars;
  }
  
  @Override
  public boolean equals(Object o)
  {
    return ((o instanceof Duplex)) && (((Duplex)o).getValue() == getValue());
  }
  
  @Override
  public String getName()
  {
    switch (getValue())
    {
    case 1: 
      return encodedStrings[0];
    
    case 2: 
      return encodedStrings[2];
    
    case 3: 
      return encodedStrings[3];
    
    case 4: 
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
