package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the type of X axis anchors.
 */
public class XAxisAnchorType extends Enums {

   public static final int VAR_BOTTOM = 0;
   public static final int VAR_TOP = 1;
   public static final int VAR_FLOATING = 2;
   private static String[] decodedStrings;
   /**
    * XAxisAnchorType value for the bottom of a YAxis.
    */
   public static final XAxisAnchorType BOTTOM = new XAxisAnchorType(VAR_BOTTOM);
   /**
    * XAxisAnchorType value for the top of a YAxis.
    */
   public static final XAxisAnchorType TOP = new XAxisAnchorType(VAR_TOP);
   /**
    * XAxisAnchorType value for the floating position in the middle of a YAxis.
    */
   public static final XAxisAnchorType FLOATING =
      new XAxisAnchorType(VAR_FLOATING);

   /**
    * Creates a new <code>XAxisAnchorType</code> and gives it its value.
    * @param i The value to give the new <code>XAxisAnchorType</code>.
    */
   private XAxisAnchorType(int i) {
      super(i);
   }

   /**
    * This method tests two objects for equivalence and returns the result.
    * @param o The <code>Object</code> to compare against.
    * @return The Boolean result.
    */
   @Override
   public boolean equals(Object o) {
      return o instanceof XAxisAnchorType &&
             ((XAxisAnchorType)o).getValue() == this.getValue();
   }
  /**
   * This method gets the name of an object of the XAxisAnchorType type.
   * @return The name.
   */
   @Override
   public String getName() {
     switch (this.getValue()) {
        case VAR_BOTTOM:
           return decodedStrings[0];
        case VAR_FLOATING:
           return decodedStrings[1];
        case VAR_TOP:
           return decodedStrings[2];
        default:
           return String.valueOf(this.getValue());
     }
   }
   /**
    * This method gives the string representation for an object of the
     *XAxisAnchorType type.
    * @return A <code>String</code> representation of the object.
    */
   @Override
   public String toString() {
      return getName();
   }
   
   static {
      String[] str = new String[3];
      char[] data = "".toCharArray();
      if (data.length == 1) {
         data[0] = (char)(data[0] ^ 65);
      }
      for (int i = 0; data.length > i; ++i) {
         data[i] = (char)(data[i] ^ (((i % 5) == 0) ? 7 : ((i % 5) == 1) ?
             97 : ((i % 5) == 2) ? 106 : ((i % 5) == 3) ? 103 : 65));
      }
      str[0] = new String(data).intern();
      data = "".toCharArray();
      if (data.length == 1) {
         data[0] = (char)(data[0] ^ 65);
      }
      for (int i = 0; data.length > i; ++i) {
         data[i] = (char)(data[i] ^ (((i % 5) == 0) ? 7 : ((i % 5) == 1) ?
             97 : ((i % 5) == 2) ? 106 : ((i % 5) == 3) ? 103 : 65));
      }
      str[1] = new String(data).intern();
      data = "".toCharArray();
      if (data.length == 1) {
         data[0] = (char)(data[0] ^ 65);
      }
      for (int i = 0; data.length > i; ++i) {
         data[i] = (char)(data[i] ^ (((i % 5) == 0) ? 7 : ((i % 5) == 1) ?
             97 : ((i % 5) == 2) ? 106 : ((i % 5) == 3) ? 103 : 65));
      }
      str[2] = new String(data).intern();
      decodedStrings = str;
   }
}
