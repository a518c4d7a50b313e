/*
 * Defines five fixed Y-axis title locations, built from codes 0 to 4, on the Enums base class; the
 * public VAR_ ints carry the same codes. Equality compares only getValue results, and getName
 * looks up display text in labels, falling back to the code as text for any other value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisTitleLocation extends Enums {

   public static final int VAR_AUTOMATIC = 4;
   public static final int VAR_LEFT_OF_PLOTAREA = 0;
   public static final int VAR_LEFT_OF_YAXIS = 2;
   public static final int VAR_RIGHT_OF_PLOTAREA = 1;
   public static final int VAR_RIGHT_OF_YAXIS = 3;
   /**
    * Built once at class load through toCharsKeyed and then decrypt. Its order does not follow the
    * codes and the switch in getName holds the mapping, so reordering either one breaks the names.
    */
   private static String[] labels = new String[]{decrypt(toCharsKeyed("")), decrypt(toCharsKeyed("")), decrypt(toCharsKeyed("")), decrypt(toCharsKeyed("")), decrypt(toCharsKeyed(""))};


   public static final YAxisTitleLocation LEFT_OF_PLOTAREA = new YAxisTitleLocation(0);
   public static final YAxisTitleLocation RIGHT_OF_PLOTAREA = new YAxisTitleLocation(1);
   public static final YAxisTitleLocation LEFT_OF_YAXIS = new YAxisTitleLocation(2);
   public static final YAxisTitleLocation RIGHT_OF_YAXIS = new YAxisTitleLocation(3);
   public static final YAxisTitleLocation AUTOMATIC = new YAxisTitleLocation(4);
   
   /**
    * Private, so the five constants are the only instances.
    */
   private YAxisTitleLocation(int value) {
      super(value);
   }

   /**
    * XORs each char in place with a key chosen by its index modulo 5, then interns the result.
    */
   private static String decrypt(char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         char current = chars[index];
         byte key;
         switch(index % 5) {
         case 0:
            key = 20;
            break;
         case 1:
            key = 82;
            break;
         case 2:
            key = 79;
            break;
         case 3:
            key = 36;
            break;
         default:
            key = 78;
         }

         chars[index] = (char)(current ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }

   /**
    * A single-char text is XORed with 78 first, the key decrypt uses at index 4.
    */
   private static char[] toCharsKeyed(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 78);
      }

      return chars;
   }

   public boolean equals(Object other) {
      return other instanceof YAxisTitleLocation && ((YAxisTitleLocation)other).getValue() == this.getValue();
   }

   public String getName() {
      String name;
      // Code 0 reads labels[4], 1 reads labels[1], 2 reads labels[3], 3 reads labels[2] and 4
      // reads labels[0]; for example, LEFT_OF_YAXIS (2) shows labels[3].
      switch(this.getValue()) {
      case 0:
         name = labels[4];
         break;
      case 1:
         name = labels[1];
         break;
      case 2:
         name = labels[3];
         break;
      case 3:
         name = labels[2];
         break;
      case 4:
         name = labels[0];
         break;
      default:
         name = String.valueOf(this.getValue());
      }

      return name;
   }

   /**
    * Printing a constant shows the label, or the code text for an unlisted value.
    */
   public String toString() {
      return this.getName();
   }
   
}
