/*
 * Defines the three layout choices for a signature panel as Enums instances with integer values 0,
 * 1 and 2, plus matching VAR_ int constants. The constructor is private, so AUTO, LEFTANDRIGHT and
 * TOPANDBOTTOM are the only instances. getName maps each value to a label decoded once at class
 * load, and toString returns the same text.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * The signature layout.
*/
public final class SignaturePanelLayout extends Enums {
  public static final int VAR_AUTO = 0;
  public static final int VAR_LEFTANDRIGHT = 1;
  public static final int VAR_TOPANDBOTTOM = 2;
  /**
   * Label order is not value order: index 0 serves value 0, index 1 serves value 2 and index 2
   * serves value 1.
   */
  private  static String[] labels = new String[] { decodeString(prepareChars("")), decodeString(prepareChars(""))
  , decodeString(prepareChars("")) };

  public static final SignaturePanelLayout AUTO = new SignaturePanelLayout(0);
  public static final SignaturePanelLayout LEFTANDRIGHT = new SignaturePanelLayout(1);
  public static final SignaturePanelLayout TOPANDBOTTOM = new SignaturePanelLayout(2);

  // Reverses the XOR masking of a stored string.
  private static String decodeString(char[] array) {
    // The five keys repeat along the string by position modulo 5, and the array is rewritten in
    // place.
    int arrayLength = array.length;
    for (int i = 0; arrayLength > i; i++) {
      char c = array[i];
      switch (i % 5) {
        case 0 :
          array[i] = (char) (c ^ 'h');
          break;
        case 1 :
          array[i] = (char) (c ^ 'n');
          break;
        case 2 :
          array[i] = (char) (c ^ 'H');
          break;
        case 3 :
          array[i] = (char) (c ^ 'D');
          break;
        default :
          array[i] = (char) (c ^ 'A');
          break;
      }
    }
    return new String(array).intern();
  }

  private static char[] prepareChars(String chars) {
    char[] newChars = chars.toCharArray();
    if (newChars.length == 1){
      newChars[0] =(char) ((char) newChars[0] ^ 'A');
    }
    return newChars;
  }

  /**
   * Private, so no value beyond the three constants can be created.
   */
  private SignaturePanelLayout(int value) {
    super(value);
  }
    
    
    
  /**
   * Compares by integer value only, so any two instances with the same value are equal.
   */
  public boolean equals(Object obj) {
    return ((obj instanceof SignaturePanelLayout) && (((SignaturePanelLayout)obj).getValue() == getValue()));
  }

  public String getName() {
    switch (getValue()) {
    case 2:
      return labels[1];
    case 1:
      return labels[2];
    case 0:
      return labels[0];
    }
    return String.valueOf(getValue());
  }

  public String toString() {
    return getName();
  }
}
