package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.NumberingType;

public class NumberingFormatter {
    private int counter;
    private static String[] strings = {decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};

    private NumberingStyle style;

    private NumberingType type;

    public NumberingFormatter(NumberingStyle numberingstyle) {
        style = numberingstyle;
        counter = 0;
    }

    public NumberingFormatter(NumberingType numberingtype) {
        type = numberingtype;
        counter = 0;
    }

    /**
     * Returns the decimal value formatted as an array of char.
     *
     * @param i The value to convert.
     * @return char[]
     */
    private char[] toDecimal(int i) {
        return new StringBuffer().append("").append(i).toString().toCharArray();
    }

    /**
     * Returns the decimal value formatted as an uppercase roman numeral.
     *
     * @param inNumber The value to convert.
     * @return char[]
     */
    private char[] toUpperRoman(int inNumber) {
        int thousands; // thousands digit
        int hundreds;  // hundreds digit
        int tens;      // tens digit
        int ones;      // ones digit

        // No 0
        if (inNumber == 0)
            return new char[0];

        // No more than 3999
        if (inNumber > 3999)
            return strings[8].toCharArray();

        // Pull out the thousands, then the remainder
        thousands = inNumber / 1000;
        inNumber = inNumber % 1000;

        // Pull out the hundreds, then the remainder
        hundreds = inNumber / 100;
        inNumber = inNumber % 100;

        // Pull out the tens, then the remainder
        tens = inNumber / 10;
        inNumber = inNumber % 10;

        // Pull out the ones
        ones = inNumber;

        return new StringBuffer().append(thousands(thousands)).append(hundreds(hundreds)).append(tens(tens)).append(ones(ones)).toString().toCharArray();
    }

    /**
     * Returns thousands part
     *
     * @param thousands The thousands part to convert
     * @return String
     */
    private String thousands(int thousands) {
        switch (thousands) {
            case 0:
                return new String();
            case 1:
                return "";
            case 2:
                return strings[40];
            case 3:
                return strings[39];
        }
        return new String();
    }

    /**
     * Returns hundreds part
     *
     * @param hundreds The hundreds part to convert
     * @return String
     */
    private String hundreds(int hundreds) {
        String result;
        switch (hundreds) {
            case 1:
                result = "";
                break;
            case 2:
                result = strings[1];
                break;
            case 3:
                result = strings[3];
                break;
            case 4:
                result = strings[6];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = strings[2];
                break;
            case 7:
                result = strings[4];
                break;
            case 8:
                result = strings[7];
                break;
            case 9:
                result = strings[5];
                break;
            default:
                result = new String("");
        }
        return result;
    }

    /**
     * Returns tens part
     *
     * @param tens The tens part to convert
     * @return String
     */
    private String tens(int tens) {
        String result;
        switch (tens) {
            case 1:
                result = "";
                break;
            case 2:
                result = strings[23];
                break;
            case 3:
                result = strings[22];
                break;
            case 4:
                result = strings[21];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = strings[17];
                break;
            case 7:
                result = strings[20];
                break;
            case 8:
                result = strings[19];
                break;
            case 9:
                result = strings[18];
                break;
            default:
                result = new String("");
        }
        return result;
    }

    /**
     * Returns ones part
     *
     * @param ones The ones part  to convert
     * @return String
     */
    private String ones(int ones) {
        String result;
        switch (ones) {
            case 1:
                result = "";
                break;
            case 2:
                result = strings[27];
                break;
            case 3:
                result = strings[25];
                break;
            case 4:
                result = strings[31];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = strings[28];
                break;
            case 7:
                result = strings[26];
                break;
            case 8:
                result = strings[29];
                break;
            case 9:
                result = strings[30];
                break;
            default:
                result = new String("");
        }
        return result;
    }

    /**
     * Returns the decimal value formatted as a lowercase roman numeral.
     *
     * @param inNumber The value to convert.
     * @return char[]
     */
    private char[] toLowerRoman(int inNumber) {
        int thousands; // thousands digit
        int hundreds;  // hundreds digit
        int tens;      // tens digit
        int ones;      // ones digit

        // No 0
        if (inNumber == 0)
            return new char[0];

        // No more than 3999
        if (inNumber > 3999)
            return strings[8].toCharArray();

        // Pull out the thousands, then the remainder
        thousands = inNumber / 1000;
        inNumber = inNumber % 1000;

        // Pull out the hundreds, then the remainder
        hundreds = inNumber / 100;
        inNumber = inNumber % 100;

        // Pull out the tens, then the remainder
        tens = inNumber / 10;
        inNumber = inNumber % 10;

        // Pull out the ones
        ones = inNumber;

        return new StringBuffer().append(lowerThousands(thousands)).append(lowerHundreds(hundreds)).append(lowerTens(tens)).append(lowerOnes(ones)).toString().toCharArray();
    }

    /**
     * Returns thousands part
     *
     * @param thousands The thousands part to convert
     * @return String
     */
    private String lowerThousands(int thousands) {
        switch (thousands) {
            case 0:
                return new String("");
            case 1:
                return "";
            case 2:
                return strings[50];
            case 3:
                return strings[49];
        }
        return new String("");
    }

    /**
     * Returns hundreds part
     *
     * @param hundreds The hundreds part to convert
     * @return String
     */
    private String lowerHundreds(int hundreds) {
        String result;
        switch (hundreds) {
            case 1:
                result = "";
                break;
            case 2:
                result = strings[10];
                break;
            case 3:
                result = strings[12];
                break;
            case 4:
                result = strings[15];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = strings[11];
                break;
            case 7:
                result = strings[14];
                break;
            case 8:
                result = strings[13];
                break;
            case 9:
                result = strings[9];
                break;
            default:
                result = new String("");
        }
        return result;
    }

    /**
     * Returns tens part
     *
     * @param tens The tens part to convert
     * @return String
     */
    private String lowerTens(int tens) {
        String result;
        switch (tens) {
            case 1:
                result = "";
                break;
            case 2:
                result = strings[47];
                break;
            case 3:
                result = strings[48];
                break;
            case 4:
                result = strings[46];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = strings[44];
                break;
            case 7:
                result = strings[43];
                break;
            case 8:
                result = strings[45];
                break;
            case 9:
                result = strings[42];
                break;
            default:
                result = new String("");
        }
        return result;
    }

    /**
     * Returns ones part
     *
     * @param ones The ones part to convert
     * @return String
     */
    private String lowerOnes(int ones) {
        String result;
        switch (ones) {
            case 1:
                result = "";
                break;
            case 2:
                result = strings[38];
                break;
            case 3:
                result = strings[33];
                break;
            case 4:
                result = strings[32];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = strings[35];
                break;
            case 7:
                result = strings[37];
                break;
            case 8:
                result = strings[36];
                break;
            case 9:
                result = strings[34];
                break;
            default:
                result = new String("");
        }
        return result;
    }

    /**
     * Returns the decimal value formatted as an uppercase alphabetic letter.
     *
     * @param inNumber The value to convert.
     * @return char[]
     */
    private char[] toUpperAlpha(int inNumber) {
        if (inNumber > 260)
            return strings[24].toCharArray();
        if (inNumber == 0)
            return new char[0];

        // Decrement to 0-based
        inNumber--;
        int stuff = inNumber / 26;

        char[] letters = new char[stuff + 1];

        char ch = (char) ((inNumber % 26) + 65);

        int i = 0;
        if (RuntimeFlags.enabled || i < letters.length) {
            do {
                letters[i] = ch;
            } while (++i < letters.length);
        }

        return letters;
    }

    /**
     * Returns the decimal value formatted as a lowercase alphabetic letter.
     *
     * @param inNumber The value to convert.
     * @return char[]
     */
    private char[] toLowerAlpha(int inNumber) {
        if (inNumber > 260)
            return strings[16].toCharArray();
        if (inNumber == 0)
            return new char[0];

        // Decrement to 0-based
        inNumber--;
        int stuff = inNumber / 26;

        char[] letters = new char[stuff + 1];

        char ch = (char) ((inNumber % 26) + 97);

        int i = 0;
        if (RuntimeFlags.enabled || i < letters.length) {
            do {
                letters[i] = ch;
            } while (++i < letters.length);
        }

        return letters;
    }

    /**
     * Returns the decimal value formatted as an uppercase letter or letters.
     *
     * @param d The value to convert.
     * @return char[]
     */
    private char[] toUpperLetters(int d) {
        if (d == 0)
            return new char[0];

        char[] letters;

        if (d <= 26)
            letters = new char[1];
        else if (d <= 702)
            letters = new char[2];
        else if (d <= 18278)
            letters = new char[3];
        else return strings[0].toCharArray();

        int i = letters.length - 1;
        if (RuntimeFlags.enabled || i >= 0) {
            do {
                letters[i] = (char) (64 + (d % 26));
                if (letters[i] == 64)
                    letters[i] = 'Z';
                d--;
                d = d / 26;
            } while (--i >= 0);
        }

        return letters;
    }

    /**
     * Returns the decimal value formatted as a lowercase letter or letters.
     *
     * @param d The value to convert.
     * @return char[]
     */
    private char[] toLowerLetters(int d) {
        if (d == 0)
            return new char[0];

        char[] letters;

        if (d <= 26)
            letters = new char[1];
        else if (d <= 702)
            letters = new char[2];
        else if (d <= 18278)
            letters = new char[3];
        else return strings[41].toCharArray();

        int i = letters.length - 1;
        if (RuntimeFlags.enabled || i >= 0) {
            do {
                letters[i] = (char) (96 + (d % 26));
                if (letters[i] == 96)
                    letters[i] = 'z';
                d--;
                d = d / 26;
            } while (--i >= 0);
        }

        return letters;
    }

    /**
     * Returns the next formatted number (value incremented by 1)
     * value as an array of characters according to the numeric style that was passed to the constructor.
     *
     * @return char[]
     * @throws NullPointerException if the formatter was created without a numbering style
     */
    public char[] getNextNumber() throws NullPointerException {
        counter++;

        switch (style.getValue()) {
            case 0:
                return toDecimal(counter);
            case 3:
                return toUpperRoman(counter);
            case 4:
                return toLowerRoman(counter);
            case 2:
                return toUpperAlpha(counter);
            case 1:
                return toLowerAlpha(counter);
        }
        return new char[0];
    }

    /**
     * Returns the formatted number
     * value as an array of characters according to the numbering type that was passed to the constructor.
     *
     * @param d The value to format.
     * @return char[]
     * @throws NullPointerException if the formatter was created without a numbering type
     */
    public char[] getNumber(int d) throws NullPointerException {
        counter = d;

        switch (type.getValue()) {
            case 1:
                return toLowerAlpha(counter);

            case 6:
                return toLowerRoman(counter);

            case 2:
                return toUpperAlpha(counter);

            case 5:
                return toUpperRoman(counter);

            case 3:
                return toLowerLetters(counter);

            case 4:
                return toUpperLetters(counter);

            case 0:
                return toDecimal(counter);
        }
        return new char[0];
    }

    /**
     * Sets the value that will be used as the starting number the next
     * time the formatter is called.
     * Note: getNextNumber() first increments the value, so if you call
     * <code>setStart(0)</code> and then <code>getNextNumber()</code>,
     * the first number returned will be 1.
     *
     * @param start The starting integer value.
     */
    public void setStart(int start) {
        counter = start;
    }

    private static String decrypt(char[] crypt) {
        int max = crypt.length;
        for (int loop = 0; loop < max; loop++) {
            switch (loop % 5) {
                case 1: crypt[loop] ^= 29; break;
                case 2: crypt[loop] ^= 37; break;
                case 3: crypt[loop] ^= 115; break;
                default: crypt[loop] ^= 51;
            }
        }
        String temp = new String(crypt);
        return temp.intern();
    }

    private static char[] toChars(String in) {
        char[] out = in.toCharArray();
        if (out.length == 1) {
            out[0] ^= 0x33;
        }
        return out;
    }

}
