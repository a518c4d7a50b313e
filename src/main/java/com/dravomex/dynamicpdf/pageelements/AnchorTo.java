/*
 * Defines the two anchoring choices, margins and edges, as singleton instances on the shared Enums
 * base, which stores an int value. Equality compares only those ints. getName and toString turn
 * the value into a label from a static table built once during class initialization, where each
 * literal passes through stringToChars and then decodeString.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public class AnchorTo extends Enums {
   public static final int VAR_MARGINS = 0;
   public static final int VAR_EDGES = 1;
   /**
    * Built once at class load; getName reads index 0 for value 0 and index 1 for value 1.
    */
   private static String[] names = new String[]{decodeString(stringToChars("")), decodeString(stringToChars(""))};
   public static final AnchorTo MARGINS = new AnchorTo(0);
   public static final AnchorTo EDGES = new AnchorTo(1);

   /**
    * Private, so MARGINS and EDGES are the only instances.
    */
   private AnchorTo(int value) {
      super(value);
   }

   // XORs each character with a repeating five-value key.
   private static String decodeString(char[] input) {
      int length = input.length;

      for(int index = 0; length > index; ++index) {
         char current = input[index];
         char key;
         switch(index % 5) {
         case 0:
            key = 26;
            break;
         case 1:
            key = 5;
            break;
         case 2:
            key = 32;
            break;
         case 3:
            key = 116;
            break;
         default:
            key = 93;
         }

         input[index] = (char)(current ^ key);
      }

      // The loop overwrites the caller's array in place; interning makes equal results share one
      // String instance.
      return (new String(input)).intern();
   }

   // Single-character strings get an extra XOR on their first character.
   private static char[] stringToChars(String str) {
      char[] chars = str.toCharArray();
      if(chars.length == 1) {
         // The extra XOR uses the same value as the key that decodeString applies at positions
         // where index % 5 is 4.
         chars[0] ^= 93;
      }

      return chars;
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof AnchorTo && ((AnchorTo)obj).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      int value = this.getValue();
      String name;
      // Any value other than 0 or 1 falls back to its decimal text; a value of 7, for example,
      // becomes "7".
      if(value != 0) {
         if(value != 1) {
            name = String.valueOf(this.getValue());
         } else {
            name = names[1];
         }
      } else {
         name = names[0];
      }

      return name;
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
