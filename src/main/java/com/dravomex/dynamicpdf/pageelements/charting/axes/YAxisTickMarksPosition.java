package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Allows you to configure where tick marks are placed on a YAxis.
 *
 */
public class YAxisTickMarksPosition extends Enums {


  static final int RIGHT_VALUE = 0;
  static final int LEFT_VALUE = 1;
  static final int ACROSS_VALUE = 2;
  static final int AUTOMATIC_VALUE = 3;

  private static String[] displayNames = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))
  };

  private YAxisTickMarksPosition(int value){
  super(value);
  }

  /**
   * Places tick marks on the right side of the YAxis.
   */
  public static final YAxisTickMarksPosition RIGHT = new
    YAxisTickMarksPosition(RIGHT_VALUE);

  /**
   * Places tick marks on the left side of the YAxis.
   */
  public static final YAxisTickMarksPosition LEFT = new
    YAxisTickMarksPosition(LEFT_VALUE);

  /**
   * Places ticks across the YAxis.
   */
  public static final YAxisTickMarksPosition ACROSS = new
    YAxisTickMarksPosition(ACROSS_VALUE);

  /**
   * Places ticks on a side of the YAxis chosen from the anchor type of
   * the YAxis.
   */
  public static final YAxisTickMarksPosition AUTOMATIC = new
    YAxisTickMarksPosition(AUTOMATIC_VALUE);

  /**
   * Compares this YAxisTickMarksPosition object to another YAxisTickMarksPosition object.
   *
   * @param a_yaxistickmarksposition YAxisTickMarksPosition object to compare.
   * @return true if the position on this object equals the YAxisTickMarksPosition object being
   *         compared.
   */
  public boolean equals (Object a_yaxistickmarksposition) {
    return (a_yaxistickmarksposition instanceof YAxisTickMarksPosition)
      && (((YAxisTickMarksPosition)a_yaxistickmarksposition).getValue() ==
      getValue()) ;
  }


  /**
   * Gets a display name for the YAxisTickMarksPosition to help identify it while debugging.
   *
   * @return The YAxisTickMarksPosition's display name.
   */
  public String getName() {
    switch (getValue()) {
      case RIGHT_VALUE:
        return displayNames[1];
      case LEFT_VALUE:
        return displayNames[2];
      case AUTOMATIC_VALUE:
        return displayNames[0];
      case ACROSS_VALUE:
        return displayNames[3];
      default:
        return String.valueOf(getValue());
    }
  }


  /**
   * Gets the YAxisTickMarksPosition's display name.
   *
   * @return The YAxisTickMarksPosition's display name.
   */
  public String toString() {
    return getName();
  }
  private static String decode(char[] ca) {
    int l = ca.length;
    for(int i = 0; l > i; i++) {
      int k = i % 5;
      ca[i] = (char)(ca[i] ^ (k == 0 ? 17 : k == 1 ? 103 : k == 2 ? 13 : k == 3 ? 62 : 115));
    }
    return String.valueOf(ca).intern();
  }

  private static char[] toChars(String s) {
    char[] ca = s.toCharArray();
    if (ca.length == 1) {
      ca[0] = (char)(ca[0] ^ 115);
    }
    return ca;
  }
}
