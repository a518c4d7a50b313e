/*
 * Defines two fixed AxisSide constants, built from codes 0 and 1, on the Enums base class.
 * Equality compares only getValue results, and getName turns value 0 or 1 into an entry of the
 * labels array and any other value into its number as text; toString returns that same name.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

final class AxisSide extends Enums {

   public static final int ZERO_CODE = 0;
   public static final int ONE_CODE = 1;
   /**
    * Filled once when the class loads by passing each literal through toCharsKeyed and then
    * decrypt; getName reads index 0 for value 0 and index 1 for value 1.
    */
   private static String[] labels = new String[]{decrypt(toCharsKeyed("")), decrypt(toCharsKeyed(""))};
   public static final AxisSide ZERO = new AxisSide(0);
   public static final AxisSide ONE = new AxisSide(1);
   private int value;

   /**
    * Private, so ZERO and ONE are the only instances that can exist.
    */
   private AxisSide(int value) {
      super(value);
   }

   /**
    * Rewrites the array in place, XORing each char with a key chosen by its index modulo 5, so the
    * five keys repeat every five chars; the rebuilt string is interned.
    */
   private static String decrypt(char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         char current = chars[index];
         byte key;
         switch(index % 5) {
         case 0:
            key = 122;
            break;
         case 1:
            key = 91;
            break;
         case 2:
            key = 75;
            break;
         case 3:
            key = 106;
            break;
         default:
            key = 120;
         }

         chars[index] = (char)(current ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }

   /**
    * A one-char text is first XORed with 120, the key decrypt uses at index 4; longer texts pass
    * through unchanged.
    */
   private static char[] toCharsKeyed(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 120);
      }

      return chars;
   }

   /**
    * Two objects match when both are AxisSide and their getValue results are equal.
    */
   public boolean equals(Object other) {
      return other instanceof AxisSide && ((AxisSide)other).getValue() == this.getValue();
   }

   public String getName() {
      String name;
      switch(this.getValue()) {
      case 0:
         name = labels[0];
         break;
      case 1:
         name = labels[1];
         break;
      default:
         name = String.valueOf(this.getValue());
      }

      return name;
   }

   public String toString() {
      return this.getName();
   }

}
