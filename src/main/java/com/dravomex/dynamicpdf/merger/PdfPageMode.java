package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

final class PdfPageMode
   extends Enums
{

   private static String[] modeNames;

   private static String decodeChars(char[] c) {
	    int j, rem, len = c.length;

	    for (j = 0; len > j; ++j) {
	      rem = j % 5;
	      int k;
	      if (rem == 0) {
	        k = '\u001d';
	      } else if (rem == 1) {
	        k = '.';
	      } else if (rem == 2) {
	        k = 'X';
	      } else if (rem == 3) {
	        k = '\u0004';
	      } else
	        k = '{';

	      c[j] = (char) (c[j] ^ k);
	    }
	    return new String(c).intern();
	  }

   private static char[] toCharBuffer(String val)

   {
      char[] buf = val.toCharArray();
      if (buf.length == 1)
      {
         buf[0] = (char)(buf[0] ^ 123);
      }
      return buf;
   }

   static {
   
	      modeNames = new String[] {
	            decodeChars(toCharBuffer("")),
	            decodeChars(toCharBuffer("")),
	            decodeChars(toCharBuffer(""))
	            };
   }

   public static final int FIRST = 0;

   public static final int SECOND = 1;

   public static final int THIRD = 2;

   public static final PdfPageMode OFF = new PdfPageMode(FIRST);

   public static final PdfPageMode ON = new PdfPageMode(SECOND);

   public static final PdfPageMode AUTO = new PdfPageMode(THIRD);

   private PdfPageMode(int value)

   {
      super(value);
   }

   public boolean equals(Object o)

   {
      return (o instanceof PdfPageMode)
          && (((PdfPageMode)o).getValue() == getValue());
   }

   public String getName()

   {
      switch (getValue())
      {
         default:
            return String.valueOf(getValue());

         case FIRST:
         {
            return modeNames[FIRST];
         }
         case SECOND:
         {
            return modeNames[THIRD];
         }
         case THIRD:
         {
            return modeNames[SECOND];
         }
      }
   }

   public String toString()

   {
      return getName();
   }

}
