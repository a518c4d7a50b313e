/*
 * Defines five fixed Y-axis title positions, built from codes 0 to 4, on the Enums base class,
 * with the public VAR_ ints giving the same codes as plain numbers. Equality compares only
 * getValue results, so any two instances with the same code match. getName looks up display text
 * in labels through a fixed switch, falling back to the code as text, and toString returns that
 * name.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * 
 * 	이 클래스는 차트의 Y축 제목 위치를 지정하는 클래스 입니다.<br>
 *
 */
public class YAxisTitlePosition extends Enums {

   public static final int VAR_AUTOMATIC = 4;
   public static final int VAR_LEFT_OF_PLOTAREA = 0;
   public static final int VAR_LEFT_OF_YAXIS = 2;
   public static final int VAR_RIGHT_OF_PLOTAREA = 1;
   public static final int VAR_RIGHT_OF_YAXIS = 3;
   /**
    * Built once at class load through toCharsKeyed and then decrypt. The array order differs from
    * the codes and only the switch in getName ties them together, so both must change in step.
    */
   private static String[] labels = new String[]{decrypt(toCharsKeyed("")), decrypt(toCharsKeyed("")), decrypt(toCharsKeyed("")), decrypt(toCharsKeyed("")), decrypt(toCharsKeyed(""))};

   
   /**
    * 플롯 영역의 왼쪽에 제목 위치를 지정합니다.
    */
   public static final YAxisTitlePosition LEFT_OF_PLOTAREA = new YAxisTitlePosition(0);
   /**
    * 플롯 영역의 오른쪽에 제목 위치를 지정합니다.
    */
   public static final YAxisTitlePosition RIGHT_OF_PLOTAREA = new YAxisTitlePosition(1);
   /**
    * YAxis 왼쪽에 제목 위치를 지정합니다.
    */
   public static final YAxisTitlePosition LEFT_OF_YAXIS = new YAxisTitlePosition(2);
   /**
    * YAxis 오른쪽에 제목 위치를 지정합니다.
    */
   public static final YAxisTitlePosition RIGHT_OF_YAXIS = new YAxisTitlePosition(3);
   /**
    * 자동으로 Y축 제목 위치를 결정합니다.
    */
   public static final YAxisTitlePosition AUTOMATIC = new YAxisTitlePosition(4);
   
   /**
    * Private, so the five documented constants are the only instances.
    */
   private YAxisTitlePosition(int value) {
      super(value);
   }

   
   /**
    * XORs each char in place with a key picked by its index modulo 5, so the keys repeat every
    * five chars, then interns the result.
    */
   private static String decrypt(char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         char current = chars[index];
         byte key;
         switch(index % 5) {
         case 0:
            key = 106;
            break;
         case 1:
            key = 54;
            break;
         case 2:
            key = 89;
            break;
         case 3:
            key = 35;
            break;
         default:
            key = 117;
         }

         chars[index] = (char)(current ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }

   /**
    * A single-char text is XORed with 117 first, the key decrypt uses at index 4; longer texts are
    * left unchanged.
    */
   private static char[] toCharsKeyed(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 117);
      }

      return chars;
   }

   /**
    * Holds only when the other object is a YAxisTitlePosition with the same code.
    */
   public boolean equals(Object other) {
      return other instanceof YAxisTitlePosition && ((YAxisTitlePosition)other).getValue() == this.getValue();
   }

   /**
    * Code 0 reads labels[0], 1 reads labels[3], 2 reads labels[2], 3 reads labels[4] and 4 reads
    * labels[1]; for example, AUTOMATIC (4) shows labels[1].
    */
   public String getName() {
      String name;
      switch(this.getValue()) {
      case 0:
         name = labels[0];
         break;
      case 1:
         name = labels[3];
         break;
      case 2:
         name = labels[2];
         break;
      case 3:
         name = labels[4];
         break;
      case 4:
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
