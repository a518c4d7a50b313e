/*
 * Converts between the chart's date and time units and java.util.Calendar: it measures a span in a
 * unit, picks the largest unit a span reaches, maps a unit to the Calendar field used for stepping
 * or to the field one level coarser, and reads a field from a Calendar. Unit codes 0 to 5 run from
 * coarsest to finest, matching the year, month, day, hour, minute and second divisors and fields
 * used below. Several methods read the shared static XAxis.flowFlag on entry and let it decide
 * whether each switch case stops, and niceStep inverts that flag when Resource.flowState is
 * nonzero, so the order of calls affects later results. Hour patterns are resolved through
 * getHourFieldType.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;

import java.util.Calendar;

/**
 * DateTime 유형의 축을 위한 Helper 클래스입니다.
 * 
 *
 */
public class DateTimeAxisHelper {
   
   /**
    * Filled once at class load through toCharsKeyed and then decrypt.
    */
   private static String[] labels = new String[]{decrypt(toCharsKeyed("")), decrypt(toCharsKeyed(""))};
   private static DateTimeAxisHelper instance;

   /**
    * DateTimeAxisHelper 클래스의 인스턴스를 반환합니다.
    * @return DateTimeAxisHelper 
    */
   public static DateTimeAxisHelper getInstance() {
      if(instance == null) {
         instance = new DateTimeAxisHelper();
      }

      return instance;
   }

   /**
    * XORs each char in place with a key picked by its index modulo 5, then interns the result.
    */
   private static String decrypt(char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         char current = chars[index];
         byte key;
         switch(index % 5) {
         case 0:
            key = 40;
            break;
         case 1:
            key = 124;
            break;
         case 2:
            key = 16;
            break;
         case 3:
            key = 107;
            break;
         default:
            key = 32;
         }

         chars[index] = (char)(current ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }

   /**
    * A single-char text is XORed with 32 first, the key decrypt uses at index 4.
    */
   private static char[] toCharsKeyed(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 32);
      }

      return chars;
   }

   /**
    * 날짜 시간 필드 타입 및 두 기간 값으로 경과시간을 반환합니다.
    * @param end 끝 날짜 및 시간
    * @param start 시작 날짜 및 시간
    * @param type 날짜 시간 필드 타입
    * @return double
    */
   public double getDurationInUnits(Calendar end, Calendar start, DateTimeType type) {
      // The flag is read once here; when it is false, each case stops after its own division.
      boolean flag = XAxis.flowFlag;
      if(type == DateTimeType.UNDEFINED) {
         return 0.0D;
      }

      double result;
      double endMillis;
      double startMillis;
      double difference;
      switch(type.getValue()) {
      // Divisors are fixed lengths, not calendar-aware: 3.1536E10 ms is 365 days and 2.592E9 ms is
      // 30 days, so a 366-day span measures about 1.0027 years. For example, a 45-day span under
      // code 1 gives 3.888E9 / 2.592E9 = 1.5. The result is negative when end precedes start.
      case 0:
         difference = (double)(end.getTimeInMillis() - start.getTimeInMillis());
         result = difference / 3.1536E10D;
         if(!flag) {
            break;
         }
      case 1:
         endMillis = (double)end.getTimeInMillis();
         startMillis = (double)start.getTimeInMillis();
         result = (endMillis - startMillis) / 2.592E9D;
         if(!flag) {
            break;
         }
      case 2:
         difference = (double)(end.getTimeInMillis() - start.getTimeInMillis());
         // 8.64E7 ms is one day; the hour, minute and second cases below divide by 3.6E6, 6E4 and
         // 1E3.
         result = difference / 8.64E7D;
         if(!flag) {
            break;
         }
      case 3:
         difference = (double)(end.getTimeInMillis() - start.getTimeInMillis());
         result = difference / 3600000.0D;
         if(!flag) {
            break;
         }
      case 4:
         difference = (double)(end.getTimeInMillis() - start.getTimeInMillis());
         result = difference / 60000.0D;
         if(!flag) {
            break;
         }
      case 5:
         difference = (double)(end.getTimeInMillis() - start.getTimeInMillis());
         result = difference / 1000.0D;
         break;
      // A code outside 0 to 5 yields 0.
      default:
         result = 0.0D;
      }

      return result;
   }

   /**
    * 입력 된 값에 적합한 증가 크기를 반환
    * @param value 증분 크기를 결정하는 값을 입력합니다.
    * @return float
    */
   public float niceStep(float value) {
      boolean flag = XAxis.flowFlag;
      float scaled = value;
      // A fraction is scaled up by 10 to the number of digits after the point in String.valueOf.
      // For example, 0.25 has two digits, so scaled becomes 25, and the same power divides the
      // chosen step back at the end.
      if(value > 0.0F && value < 1.0F) {
         int factor = (int)Math.pow(10.0D, (double)String.valueOf(value).substring(String.valueOf(value).indexOf(46) + 1).length());
         scaled = factor * value;
      }
      int digits;
      // digits counts the integer digits of the rounded value. Zero gives 0, which makes the
      // candidates 0.1, 0.05 and 0.02.
      if(scaled > 0.0F) {
         digits = String.valueOf(Math.round(scaled)).length();
      } else {
         digits = 0;
      }

      // The three candidates are 10^(digits-1), and 5 and 2 times 10^(digits-2); each is scored by
      // how far scaled divided by the candidate lands from 10.
      float step = (float)Math.pow(10.0D, (double)(digits - 1));
      float fiveStep = 5.0F * (float)Math.pow(10.0D, (double)(digits - 2));
      float twoStep = 2.0F * (float)Math.pow(10.0D, (double)(digits - 2));
      float tenDistance = Math.abs(scaled / step - 10.0F);
      float fiveDistance = Math.abs(scaled / fiveStep - 10.0F);
      float twoDistance = Math.abs(scaled / twoStep - 10.0F);
      float nearest = Math.min(Math.min(tenDistance, fiveDistance), twoDistance);
      // 몫이 10에 가장 가까운 후보를 선택합니다.
      selection: {
         if(nearest == tenDistance) {
            if(!flag) {
               break selection;
            }
         } else {
            step = 0.0F;
         }

         if(nearest == fiveDistance) {
            step = fiveStep;
            if(!flag) {
               break selection;
            }
         }

         if(nearest == twoDistance) {
            step = twoStep;
         }
      }

      // Undoes the fraction scaling; for 0.25 the chosen 2 becomes 0.02.
      if(value > 0.0F && value < 1.0F) {
         step /= (float)Math.pow(10.0D, (double)String.valueOf(value).substring(String.valueOf(value).indexOf(46) + 1).length());
      }

      // When Resource.flowState is nonzero, the shared XAxis.flowFlag is inverted on every call,
      // which changes the next call of any method that reads it.
      if(Resource.flowState != 0) {
         XAxis.flowFlag = !flag;
      }

      return step;
   }

   /**
    * 날짜 및 시간 필드 유형에 해당하는 Calendar 필드를 반환합니다.
    * @param type 날짜 및 시간 필드 유형
    * @return int
    */
   public int getStepFor(DateTimeType type) {
      // UNDEFINED, and any code other than 1 to 5, steps by Calendar.YEAR (1).
      if(type == DateTimeType.UNDEFINED) {
         return 1;
      }

      byte step;
      // The returned numbers are Calendar field constants: MONTH 2, DAY_OF_MONTH 5, HOUR 10,
      // MINUTE 12 and SECOND 13.
      switch(type.getValue()) {
      case 1:
         step = 2;
         break;
      case 2:
         step = 5;
         break;
      case 3:
         step = 10;
         break;
      case 4:
         step = 12;
         break;
      case 5:
         step = 13;
         break;
      default:
         step = 1;
      }

      return step;
   }

   /**
    * 한 단계 위 단위의 Calendar 필드를 반환합니다.
    * @param type 날짜 및 시간 필드 유형
    * @param pattern 시간 형식 패턴
    * @return int
    */
   public int getCalendarField(DateTimeType type, String pattern) {
      boolean flag = XAxis.flowFlag;
      // This method checks for null rather than UNDEFINED; code 0 maps to -1 because no field lies
      // above the year.
      if(type == null) {
         return 0;
      }

      int field;
      // Each code maps to the field one level coarser: 1 to YEAR, 2 to MONTH, 3 to DAY_OF_MONTH, 4
      // to the hour field chosen from the pattern, and 5 to MINUTE.
      switch(type.getValue()) {
      case 0:
         field = -1;
         if(!flag) {
            break;
         }
      case 1:
         field = 1;
         if(!flag) {
            break;
         }
      case 2:
         field = 2;
         if(!flag) {
            break;
         }
      case 3:
         field = 5;
         if(!flag) {
            break;
         }
      case 4:
         field = this.getHourFieldType(pattern);
         if(!flag) {
            break;
         }
      case 5:
         field = 12;
         break;
      default:
         field = 0;
      }

      return field;
   }

   /**
    * 날짜 시간 필드 값을 반환합니다.
    * @param type 날짜 및 시간 필드 유형
    * @param calendar Calendar 객체
    * @param pattern 시간 형식 패턴
    * @return int
    */
   public int getFieldValue(DateTimeType type, Calendar calendar, String pattern) {
      boolean flag = XAxis.flowFlag;
      if(type == DateTimeType.UNDEFINED) {
         return 0;
      }

      int fieldValue;
      // Codes 0 to 5 read YEAR, MONTH (zero-based in Calendar), DAY_OF_MONTH, the pattern's hour
      // field, MINUTE and SECOND.
      switch(type.getValue()) {
      case 0:
         fieldValue = calendar.get(1);
         if(!flag) {
            break;
         }
      case 1:
         fieldValue = calendar.get(2);
         if(!flag) {
            break;
         }
      case 2:
         fieldValue = calendar.get(5);
         if(!flag) {
            break;
         }
      case 3:
         fieldValue = calendar.get(this.getHourFieldType(pattern));
         if(!flag) {
            break;
         }
      case 4:
         fieldValue = calendar.get(12);
         if(!flag) {
            break;
         }
      case 5:
         fieldValue = calendar.get(13);
         break;
      default:
         fieldValue = 0;
      }

      return fieldValue;
   }

   // 패턴의 첫 글자에 해당하는 Calendar 필드를 반환합니다.
   int getFieldIndex(String pattern) {
      byte index;
      char first;
      // Matches the first pattern char against SimpleDateFormat letters: 'W' gives WEEK_OF_MONTH
      // (4), 'd' DAY_OF_MONTH (5), 'w' WEEK_OF_YEAR (3), 'D' DAY_OF_YEAR (6), 'E' DAY_OF_WEEK (7)
      // and 'F' DAY_OF_WEEK_IN_MONTH (8). An empty pattern makes charAt(0) throw
      // StringIndexOutOfBoundsException.
      if(pattern != null) {
         first = pattern.charAt(0);
         if(first == 87) {
            index = 4;
            return index;
         }

         if(first == 100) {
            index = 5;
            return index;
         }

         if(first == 119) {
            index = 3;
            return index;
         }

         switch(first) {
         case 68:
            index = 6;
            return index;
         case 69:
            index = 7;
            return index;
         case 70:
            index = 8;
            return index;
         }
      } else {
         String unused = labels[0];
      }

      // A null pattern, or any other first letter, falls back to DAY_OF_MONTH.
      index = 5;
      return index;
   }

   // 패턴 문자에 해당하는 DateTimeType을 반환합니다.
   DateTimeType toDateTimeType(char letter) {
      DateTimeType type;
      // Groups SimpleDateFormat pattern letters by unit: D, E, F, W, d and w are day; H, K, h and
      // k are hour; M is month, m minute, s second and y year. Any other char returns null.
      switch(letter) {
      case 68:
      case 69:
      case 70:
      case 87:
      case 100:
      case 119:
         type = DateTimeType.DAY;
         return type;
      case 72:
      case 75:
      case 104:
      case 107:
         type = DateTimeType.HOUR;
         return type;
      case 77:
         type = DateTimeType.MONTH;
         return type;
      case 109:
         type = DateTimeType.MINUTE;
         return type;
      case 115:
         type = DateTimeType.SECOND;
         return type;
      case 121:
         type = DateTimeType.YEAR;
         return type;
      default:
         type = null;
         return type;
      }
   }

   /**
    * 사용할 수있는 날짜 및 시간 필드의 가장 큰 유형을 반환합니다.
    * @param end 끝 날짜 및 시간
    * @param start 시작 날짜 및 시간
    * @return com.dravomex.dynamicpdf.pageelements.charting.DateTimeType
    */
   public DateTimeType getLargestUnit(Calendar end, Calendar start) {
      // The thresholds use the same fixed lengths as getDurationInUnits: 365 days, 30 days, one
      // day, one hour and one minute.
      long elapsed = end.getTimeInMillis() - start.getTimeInMillis();
      DateTimeType undefined = DateTimeType.UNDEFINED;
      boolean flag = XAxis.flowFlag;
      DateTimeType unit = undefined;
      // With flowFlag false, the first threshold met returns at once. For example, 90 minutes
      // (5,400,000 ms) fails the year, month and day checks and returns HOUR.
      if(elapsed >= 31536000000L) {
         unit = DateTimeType.YEAR;
         if(!flag) {
            return unit;
         }
      }

      if(elapsed >= 2592000000L) {
         unit = DateTimeType.MONTH;
         if(!flag) {
            return unit;
         }
      }

      if(elapsed >= 86400000L) {
         unit = DateTimeType.DAY;
         if(!flag) {
            return unit;
         }
      }

      if(elapsed >= 3600000L) {
         unit = DateTimeType.HOUR;
         if(!flag) {
            return unit;
         }
      }

      if(elapsed >= 60000L) {
         unit = DateTimeType.MINUTE;
         if(!flag) {
            return unit;
         }
      }

      // When the span is under a minute, at least one second gives SECOND, and anything shorter,
      // including a negative span, gives UNDEFINED.
      unit = undefined;
      if(elapsed >= 1000L) {
         unit = DateTimeType.SECOND;
      }

      return unit;
   }

   // 패턴에 따라 Calendar.HOUR_OF_DAY(11) 또는 Calendar.HOUR(10)를 반환합니다.
   int getHourFieldType(String pattern) {
      byte field;
      if(pattern != null) {
         if(pattern.startsWith("") || pattern.startsWith("")) {
            field = 11;
            return field;
         }

         if(pattern.startsWith("") || pattern.startsWith("")) {
            field = 10;
            return field;
         }
      } else {
         String unused = labels[1];
      }

      // A null pattern, or one matching neither pair of prefixes, gets HOUR_OF_DAY.
      field = 11;
      return field;
   }
}
