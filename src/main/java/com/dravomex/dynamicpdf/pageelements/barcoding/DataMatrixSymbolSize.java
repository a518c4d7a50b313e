package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the size of a Data Matrix symbol.
 *
 * These values determine the Data Matrix symbol size.
 */
public final class DataMatrixSymbolSize extends Enums {

  /**
   * decoded names of the symbol sizes
   */
  private static String[] nameTable = {
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored("")),
      DataMatrixSymbolSize.decodeChars(DataMatrixSymbolSize.toCharArrayXored(""))
  };

  /** value for symbol size - auto **/
  public final static int VAR_AUTO = 0;
  /** value for symbol size - 10x10 **/
  public final static int VAR_R10XC10 = 1;
  /** value for symbol size - 12x12 **/
  public final static int VAR_R12XC12 = 2;
  /** value for symbol size - 14x14 **/
  public final static int VAR_R14XC14 = 3;
  /** value for symbol size - 16x16 **/
  public final static int VAR_R16XC16 = 4;
  /** value for symbol size - 18x18 **/
  public final static int VAR_R18XC18 = 5;
  /** value for symbol size - 20x20 **/
  public final static int VAR_R20XC20 = 6;
  /** value for symbol size - 22x22 **/
  public final static int VAR_R22XC22 = 7;
  /** value for symbol size - 24x24 **/
  public final static int VAR_R24XC24 = 8;
  /** value for symbol size - 26x26 **/
  public final static int VAR_R26XC26 = 9;
  /** value for symbol size - 32x32 **/
  public final static int VAR_R32XC32 = 10;
  /** value for symbol size - 36x36 **/
  public final static int VAR_R36XC36 = 11;
  /** value for symbol size - 40x40 **/
  public final static int VAR_R40XC40 = 12;
  /** value for symbol size - 44x44 **/
  public final static int VAR_R44XC44 = 13;
  /** value for symbol size - 48x48 **/
  public final static int VAR_R48XC48 = 14;
  /** value for symbol size - 52x52 **/
  public final static int VAR_R52XC52 = 15;
  /** value for symbol size - 64x64 **/
  public final static int VAR_R64XC64 = 16;
  /** value for symbol size - 72x72 **/
  public final static int VAR_R72XC72 = 17;
  /** value for symbol size - 80x80 **/
  public final static int VAR_R80XC80 = 18;
  /** value for symbol size - 88x88 **/
  public final static int VAR_R88XC88 = 19;
  /** value for symbol size - 96x96 **/
  public final static int VAR_R96XC96 = 20;
  /** value for symbol size - 104x104 **/
  public final static int VAR_R104XC104 = 21;
  /** value for symbol size - 120x120 **/
  public final static int VAR_R120XC120 = 22;
  /** value for symbol size - 132x132 **/
  public final static int VAR_R132XC132 = 23;
  /** value for symbol size - 144x144 **/
  public final static int VAR_R144XC144 = 24;
  /** value for symbol size - 8x18 **/
  public final static int VAR_R8XC18 = 25;
  /** value for symbol size - 8x32 **/
  public final static int VAR_R8XC32 = 26;
  /** value for symbol size - 12x26 **/
  public final static int VAR_R12XC26 = 27;
  /** value for symbol size - 12x36 **/
  public final static int VAR_R12XC36 = 28;
  /** value for symbol size - 16x36 **/
  public final static int VAR_R16XC36 = 29;
  /** value for symbol size - 16x48 **/
  public final static int VAR_R16XC48 = 30;

  public final static DataMatrixSymbolSize AUTO      = new DataMatrixSymbolSize(
                                                         VAR_AUTO);
  public final static DataMatrixSymbolSize R10xC10   = new DataMatrixSymbolSize(
                                                         VAR_R10XC10);
  public final static DataMatrixSymbolSize R12xC12   = new DataMatrixSymbolSize(
                                                         VAR_R12XC12);
  public final static DataMatrixSymbolSize R14xC14   = new DataMatrixSymbolSize(
                                                         VAR_R14XC14);
  public final static DataMatrixSymbolSize R16xC16   = new DataMatrixSymbolSize(
                                                         VAR_R16XC16);
  public final static DataMatrixSymbolSize R18xC18   = new DataMatrixSymbolSize(
                                                         VAR_R18XC18);
  public final static DataMatrixSymbolSize R20xC20   = new DataMatrixSymbolSize(
                                                         VAR_R20XC20);
  public final static DataMatrixSymbolSize R22xC22   = new DataMatrixSymbolSize(
                                                         VAR_R22XC22);
  public final static DataMatrixSymbolSize R24xC24   = new DataMatrixSymbolSize(
                                                         VAR_R24XC24);
  public final static DataMatrixSymbolSize R26xC26   = new DataMatrixSymbolSize(
                                                         VAR_R26XC26);
  public final static DataMatrixSymbolSize R32xC32   = new DataMatrixSymbolSize(
                                                         VAR_R32XC32);
  public final static DataMatrixSymbolSize R36xC36   = new DataMatrixSymbolSize(
                                                         VAR_R36XC36);
  public final static DataMatrixSymbolSize R40xC40   = new DataMatrixSymbolSize(
                                                         VAR_R40XC40);
  public final static DataMatrixSymbolSize R44xC44   = new DataMatrixSymbolSize(
                                                         VAR_R44XC44);
  public final static DataMatrixSymbolSize R48xC48   = new DataMatrixSymbolSize(
                                                         VAR_R48XC48);
  public final static DataMatrixSymbolSize R52xC52   = new DataMatrixSymbolSize(
                                                         VAR_R52XC52);
  public final static DataMatrixSymbolSize R64xC64   = new DataMatrixSymbolSize(
                                                         VAR_R64XC64);
  public final static DataMatrixSymbolSize R72xC72   = new DataMatrixSymbolSize(
                                                         VAR_R72XC72);
  public final static DataMatrixSymbolSize R80xC80   = new DataMatrixSymbolSize(
                                                         VAR_R80XC80);
  public final static DataMatrixSymbolSize R88xC88   = new DataMatrixSymbolSize(
                                                         VAR_R88XC88);
  public final static DataMatrixSymbolSize R96xC96   = new DataMatrixSymbolSize(
                                                         VAR_R96XC96);
  public final static DataMatrixSymbolSize R104xC104 = new DataMatrixSymbolSize(
                                                         VAR_R104XC104);
  public final static DataMatrixSymbolSize R120xC120 = new DataMatrixSymbolSize(
                                                         VAR_R120XC120);
  public final static DataMatrixSymbolSize R132xC132 = new DataMatrixSymbolSize(
                                                         VAR_R132XC132);
  public final static DataMatrixSymbolSize R144xC144 = new DataMatrixSymbolSize(
                                                         VAR_R144XC144);
  public final static DataMatrixSymbolSize R8xC18    = new DataMatrixSymbolSize(
                                                         VAR_R8XC18);
  public final static DataMatrixSymbolSize R8xC32    = new DataMatrixSymbolSize(
                                                         VAR_R8XC32);
  public final static DataMatrixSymbolSize R12xC26   = new DataMatrixSymbolSize(
                                                         VAR_R12XC26);
  public final static DataMatrixSymbolSize R12xC36   = new DataMatrixSymbolSize(
                                                         VAR_R12XC36);
  public final static DataMatrixSymbolSize R16xC36   = new DataMatrixSymbolSize(
                                                         VAR_R16XC36);
  public final static DataMatrixSymbolSize R16xC48   = new DataMatrixSymbolSize(
                                                         VAR_R16XC48);

  /**
   * Creates a Data Matrix size object, specifying the size of a Data
   * Matrix symbol
   *
   * @param symbolSize the size of a Data Matrix symbol
   */
  private DataMatrixSymbolSize(int symbolSize) {
    super(symbolSize);
  }

  /**
   * XOR decode
   *
   * @param chrArr char array to xor
   * @return xored string
   */
  private static String decodeChars(char[] chrArr)
  {
    final int count = chrArr.length;
    for (int i = 0; count > i; i++)
    {
      char ch = chrArr[i];
      int xor = 0;
      switch (i % 5)
      {
        case 0:
          xor = 0x22;
          break;
        case 1:
          xor = 0x0f;
          break;
        case 2:
          xor = 0x30;
          break;
        case 3:
          xor = 0x13;
          break;
        case 4:
          xor = 0x1b;
      }
      chrArr[i] = (char) (ch ^ xor);
    }
    return new String(chrArr).intern();
  }

  /**
   * Prepares char[] - xoring data to decode
   *
   * @param orgStr original string
   * @return char[] prepared to decode
   */
  private static char[] toCharArrayXored(String orgStr)
  {
    char[] chrArr = orgStr.toCharArray();
    if (chrArr.length == 1)
    {
      chrArr[0] = (char) (chrArr[0] ^ 0x1b);
    }
    return chrArr;
  }

  /**
   * Compares this object to the specified object.
   *
   * @param obj the object to compare with
   * @return   true if the objects are the same;
   *          false otherwise
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof DataMatrixSymbolSize) {
      return ((DataMatrixSymbolSize)obj).getValue() == getValue();
    }
    return false;
  }

  /**
   * Get the name of the symbol size.
   *
   * @return name of the symbol size
   */
  @Override
  public String getName() {
    switch (getValue()) {
      case VAR_AUTO:
        return nameTable[26];
      case VAR_R10XC10:
        return nameTable[4];
      case VAR_R12XC12:
        return nameTable[21];
      case VAR_R14XC14:
        return nameTable[15];
      case VAR_R16XC16:
        return nameTable[16];
      case VAR_R18XC18:
        return nameTable[20];
      case VAR_R20XC20:
        return nameTable[7];
      case VAR_R22XC22:
        return nameTable[5];
      case VAR_R24XC24:
        return nameTable[3];
      case VAR_R26XC26:
        return nameTable[23];
      case VAR_R32XC32:
        return nameTable[14];
      case VAR_R36XC36:
        return nameTable[1];
      case VAR_R40XC40:
        return nameTable[11];
      case VAR_R44XC44:
        return nameTable[9];
      case VAR_R48XC48:
        return nameTable[13];
      case VAR_R52XC52:
        return nameTable[27];
      case VAR_R64XC64:
        return nameTable[0];
      case VAR_R72XC72:
        return nameTable[25];
      case VAR_R80XC80:
        return nameTable[10];
      case VAR_R88XC88:
        return nameTable[8];
      case VAR_R96XC96:
        return nameTable[29];
      case VAR_R104XC104:
        return nameTable[17];
      case VAR_R120XC120:
        return nameTable[19];
      case VAR_R132XC132:
        return nameTable[24];
      case VAR_R144XC144:
        return nameTable[28];
      case VAR_R8XC18:
        return nameTable[2];
      case VAR_R8XC32:
        return nameTable[18];
      case VAR_R12XC26:
        return nameTable[22];
      case VAR_R12XC36:
        return nameTable[6];
      case VAR_R16XC36:
        return nameTable[12];
      case VAR_R16XC48:
        return nameTable[30];
      default:
        return String.valueOf(getValue());
    }
  }

  /**
   * Returns a string that represents constant name.
   *
   * @return name string
   */
  @Override
  public String toString() {
    return getName();
  }
}
