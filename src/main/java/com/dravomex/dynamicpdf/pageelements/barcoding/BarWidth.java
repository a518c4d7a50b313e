/*
 * Defines two constants, NARROW (0) and WIDE (1), on top of the Enums base, with equality and
 * naming based only on the int value. UpcVersionE uses them as a per-digit switch between its two
 * digit patterns.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

final class BarWidth extends Enums {

   public static final BarWidth NARROW = new BarWidth(0);
   public static final int NARROW_VALUE = 0;
   public static final BarWidth WIDE = new BarWidth(1);
   public static final int WIDE_VALUE = 1;
    private static String[] messages = {decrypt(toCharKey("")), decrypt(toCharKey(""))};

    private BarWidth(int value) {
      super(value);
   }

    /**
     * XORs each character with a key chosen by its index modulo 5, then interns the result so
     * equal outputs share one String instance.
     */
    private static String decrypt(char[] message) {
        int length = message.length;
        for (int i = 0; i < length; i++)
            message[i] = (char)((int)message[i] ^ ((i % 5 == 0) ? 24:((i % 5 == 1) ? 51:((i % 5 ==2) ? 97:((i % 5 == 3) ? 50: 50)))));
        return (new String(message)).intern();
    }

    private static char[] toCharKey(String message) {
        char[] resultChars = message.toCharArray();
        // Only a one-character input gets this extra XOR; empty or longer input passes through
        // unchanged.
        if (resultChars.length == 1) {
            resultChars[0] = (char)((int)resultChars[0] ^ 50);
        }
        return resultChars;
    }

    @Override
   public boolean equals(Object value) {
      // Only the int value is compared, so null or any other type gives false.
      return value instanceof BarWidth ? ((BarWidth)value).getValue() == this.getValue() : false;
   }

    @Override
   public String getName() {
      // Value 0 reads messages[1] and value 1 reads messages[0].
      switch(this.getValue()) {
      case 0:
         return messages[1];
      case 1:
         return messages[0];
      default:
         // Any value other than 0 or 1 is named by its number as text.
         return String.valueOf(this.getValue());
      }
   }

    @Override
   public String toString() {
      return this.getName();
   }
}
