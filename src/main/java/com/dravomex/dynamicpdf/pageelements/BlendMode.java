/*
 * Lists twelve compositing modes, from normal to exclusion, as singleton instances on the shared
 * Enums base. Each instance holds an int from 0 to 11 that matches the public VAR_ constants, and
 * equality compares only that int. getName translates the value into a label from a static table
 * built once at class load, with each literal passed through stringToChars and then decodeString.
 * toString returns the same label.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public final class BlendMode extends Enums {
   public static final int VAR_COLORBURN = 7;
   public static final int VAR_COLORDODGE = 6;
   public static final int VAR_DARKEN = 4;
   public static final int VAR_DIFFERENCE = 10;
   public static final int VAR_EXCLUSION = 11;
   public static final int VAR_HARDLIGHT = 8;
   public static final int VAR_LIGHTEN = 5;
   public static final int VAR_MULTIPLY = 1;
   public static final int VAR_NORMAL = 0;
   public static final int VAR_OVERLAY = 3;
   public static final int VAR_SCREEN = 2;
   public static final int VAR_SOFTLIGHT = 9;
   /**
    * The entries are not in value order, and getName holds the mapping from value to index, so
    * moving entries here changes the label each mode reports.
    */
   private static String[] names = new String[]{decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))};
   public static final BlendMode NORMAL = new BlendMode(0);
   public static final BlendMode MULTIPLY = new BlendMode(1);
   public static final BlendMode SCREEN = new BlendMode(2);
   public static final BlendMode OVERLAY = new BlendMode(3);
   public static final BlendMode DARKEN = new BlendMode(4);
   public static final BlendMode LIGHTEN = new BlendMode(5);
   public static final BlendMode COLORDODGE = new BlendMode(6);
   public static final BlendMode COLORBURN = new BlendMode(7);
   public static final BlendMode HARDLIGHT = new BlendMode(8);
   public static final BlendMode SOFTLIGHT = new BlendMode(9);
   public static final BlendMode DIFFERENCE = new BlendMode(10);
   public static final BlendMode EXCLUSION = new BlendMode(11);

   /**
    * Private, so the twelve constants below are the only instances, each created with a value from
    * 0 to 11.
    */
   private BlendMode(int value) {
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
            key = 69;
            break;
         case 1:
            key = 90;
            break;
         case 2:
            key = 12;
            break;
         case 3:
            key = 19;
            break;
         default:
            key = 39;
         }

         // Each result overwrites the input array in place; intern then gives equal results one
         // shared String instance.
         input[index] = (char)(current ^ key);
      }

      return (new String(input)).intern();
   }

   // Single-character strings get an extra XOR on their first character.
   private static char[] stringToChars(String str) {
      char[] chars = str.toCharArray();
      if(chars.length == 1) {
         // Only one-character inputs get this extra XOR, which uses the same value as the key that
         // decodeString applies when index % 5 is 4.
         chars[0] ^= 39;
      }

      return chars;
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof BlendMode && ((BlendMode)obj).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      String name;
      // The index is not the value: MULTIPLY, value 1, reads names[9], while SCREEN, value 2,
      // reads names[1].
      switch(this.getValue()) {
      case 0:
         name = names[0];
         break;
      case 1:
         name = names[9];
         break;
      case 2:
         name = names[1];
         break;
      case 3:
         name = names[4];
         break;
      case 4:
         name = names[2];
         break;
      case 5:
         name = names[10];
         break;
      case 6:
         name = names[8];
         break;
      case 7:
         name = names[11];
         break;
      case 8:
         name = names[6];
         break;
      case 9:
         name = names[7];
         break;
      case 10:
         name = names[5];
         break;
      case 11:
         name = names[3];
         break;
      default:
         // Any value outside 0 to 11 is reported as its decimal text.
         name = String.valueOf(this.getValue());
      }

      return name;
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
