package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class DataMatrixFunctionCharacter extends Enums {

  private static String[] nameTable = { DataMatrixFunctionCharacter.decodeChars(DataMatrixFunctionCharacter.toCharArrayXored("")),
      DataMatrixFunctionCharacter.decodeChars(DataMatrixFunctionCharacter.toCharArrayXored("")),
      DataMatrixFunctionCharacter.decodeChars(DataMatrixFunctionCharacter.toCharArrayXored("")),
      DataMatrixFunctionCharacter.decodeChars(DataMatrixFunctionCharacter.toCharArrayXored("")),
      DataMatrixFunctionCharacter.decodeChars(DataMatrixFunctionCharacter.toCharArrayXored("")) };

  public final static int VAR_MACRO05          = 0;
  public final static int VAR_MACRO06          = 1;
  public final static int VAR_READERPROGRAMMING = 2;
  public final static int VAR_FNC1              = 3;
  public final static int VAR_NONE              = 4;

  public static final DataMatrixFunctionCharacter MACRO05          = new DataMatrixFunctionCharacter(
                                                                       VAR_MACRO05);
  public static final DataMatrixFunctionCharacter MACRO06          = new DataMatrixFunctionCharacter(
                                                                       VAR_MACRO06);
  public static final DataMatrixFunctionCharacter READERPROGRAMMING = new DataMatrixFunctionCharacter(
                                                                       VAR_READERPROGRAMMING);
  public static final DataMatrixFunctionCharacter FNC1              = new DataMatrixFunctionCharacter(
                                                                       VAR_FNC1);
  public static final DataMatrixFunctionCharacter NONE             = new DataMatrixFunctionCharacter(
                                                                       VAR_NONE);

  private DataMatrixFunctionCharacter(int fnctnCharVal) {
    super(fnctnCharVal);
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
          xor = 0x70;
          break;
        case 1:
          xor = 0x77;
          break;
        case 2:
          xor = 0x65;
          break;
        case 3:
          xor = 0x6e;
          break;
        case 4:
          xor = 0x52;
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
      chrArr[0] = (char) (chrArr[0] ^ 0x52);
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
    if (obj instanceof DataMatrixFunctionCharacter) {
      return ((DataMatrixFunctionCharacter)obj).getValue() == getValue();
    }
    return false;
  }

  /**
   * Get the name of the function character.
   *
   * @return name of the function character
   */
  @Override
  public String getName() {
    switch (getValue()) {
      case VAR_READERPROGRAMMING:
        return nameTable[1];
      case VAR_FNC1:
        return nameTable[0];
      case VAR_MACRO05:
        return nameTable[3];
      case VAR_MACRO06:
        return nameTable[2];
      case VAR_NONE:
        return nameTable[4];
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
