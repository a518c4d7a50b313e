/*
 * Defines a closed set of page boundary constants, one shared instance for each integer code from
 * 0 to 4, with the code held by the Enums base class. Instances compare equal by code, and each
 * one renders as a name taken from a static table that is filled when the class loads.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public final class PdfPageBoundaries
   extends Enums
{

   /**
    * Filled once in the static block below, before any constant is used, and indexed by getName in
    * a permuted order rather than by code.
    */
   private static String[] boundaryNames;

   public static final int VAR_MEDIA_BOX = 0;

   public static final int VAR_CROP_BOX = 1;

   public static final int VAR_BLEED_BOX = 2;

   public static final int VAR_TRIM_BOX = 3;

   public static final int VAR_ART_BOX = 4;

   public static final PdfPageBoundaries MEDIA_BOX = new PdfPageBoundaries(PdfPageBoundaries.VAR_MEDIA_BOX);

   public static final PdfPageBoundaries CROP_BOX = new PdfPageBoundaries(PdfPageBoundaries.VAR_CROP_BOX);

   public static final PdfPageBoundaries BLEED_BOX = new PdfPageBoundaries(PdfPageBoundaries.VAR_BLEED_BOX);

   public static final PdfPageBoundaries TRIM_BOX = new PdfPageBoundaries(PdfPageBoundaries.VAR_TRIM_BOX);

   public static final PdfPageBoundaries ART_BOX = new PdfPageBoundaries(PdfPageBoundaries.VAR_ART_BOX);

   /**
    * Reverses a five-key rotating XOR over the buffer in place, choosing the key by position
    * modulo 5. It interns the result so equal names share one String.
    */
   private static String decodeChars(char[] c) {
	    int j, rem, len = c.length;

	    for (j = 0; len > j; ++j) {
	      rem = j % 5;
	      int k;
	      if (rem == 0) {
	        k = 'R';
	      } else if (rem == 1) {
	        k = 't';
	      } else if (rem == 2) {
	        k = 'Z';
	      } else if (rem == 3) {
	        k = 'X';
	      } else
	        k = '\u001c';

	      c[j] = (char) (c[j] ^ k);
	    }
	    return new String(c).intern();
	  }
   
   private static char[] toCharBuffer(String val)
   {
      char[] buf = val.toCharArray();

      if (buf.length == 1)
      {
         // The extra XOR with 28 applies only to one-character input; empty or longer input passes
         // through unchanged.
         buf[0] ^= 28;
      }
      return buf;
   }

   static {
   
	      boundaryNames = new String[] { decodeChars(toCharBuffer("")),
	        decodeChars(toCharBuffer("")), decodeChars(toCharBuffer("")),
	        decodeChars(toCharBuffer("")), decodeChars(toCharBuffer("")),

	    };
   }

   /**
    * Private, so the five constants above are the only instances.
    */
   private PdfPageBoundaries(int value)

   {
      super(value);
   }

   public boolean equals(Object o)

   {
      return (o instanceof PdfPageBoundaries)
          && (((PdfPageBoundaries)o).getValue() == getValue());
   }

   public String getName()

   {
      // Codes map to table slots 0→4, 1→2, 2→0, 3→3 and 4→1; for example, TRIM_BOX (3) reads
      // boundaryNames[3].
      switch (getValue())
      {
         default:
            // Not reached through the constants, since each one holds a code from 0 to 4.
            return String.valueOf(getValue());

         case 0:
         {
            return boundaryNames[4];
         }
         case 1:
         {
            return boundaryNames[2];
         }
         case 2:
         {
            return boundaryNames[0];
         }
         case 3:
         {
            return boundaryNames[3];
         }
         case 4:
         {
            return boundaryNames[1];
         }
      }
   }

   public String toString()

   {
      return getName();
   }

}
