/*
 * Converts between bytes and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with
 * '=' padding. Both lookup tables are built once in the static block, and decode and encode only
 * read them. encode packs each three input bytes into a 24-bit group and emits four 6-bit symbols.
 * decode does the reverse, rebuilding 24-bit groups from four symbols and removing padded bytes at
 * the end.
 */
package com.dravomex.dynamicpdf;

import java.io.CharArrayWriter;

public class Base64Codec {

    private Base64Codec() {
    }

    /**
     * Maps -128..-1 to 128..255, so -1 becomes 255; the shifts below therefore never pick up sign
     * bits.
     */
    private static int toUnsigned(byte data) {
        return (data < 0) ? data + 256 : data;
    }

    /**
     * Characters that are not in the alphabet are skipped, so line breaks inside the text do no
     * harm; each '=' adds zero bits and is counted as padding.
     */
    public static final byte[] decode(String data) {

        final int invalidMarker = -1;
        final int paddingMarker = -2;

        // This size assumes every character is a symbol. Skipped characters only make the buffer
        // too large, and the trim after the loop shrinks it.
        byte[] bytes = new byte[(data.length() / 4) * 3];

        int sentinel = data.length();
        int writeIndex = 0;
        int state = 0;
        int padding = 0;
        int accum = 0;
        int index = 0;

        while (index < sentinel) {

            int ch = data.charAt(index);

            // Characters above 255 fall outside the 256-entry table and are treated like any other
            // invalid character.
            int value = ch <= 255 ? decodeTable[ch] : invalidMarker;

            if (value == paddingMarker) {
                value = 0;
                padding++;
            } else if (value == invalidMarker) {
                // Returning to the loop before the state switch means an ignored character does
                // not fill a slot of the current quartet.
                index++;
                continue;
            }

            // state counts the symbols gathered in the current quartet; the fourth symbol
            // completes 24 bits, which are split into three bytes.
            switch (state) {
                case 0:
                    accum = value;
                    state = 1;
                    break;
                case 1:
                    accum = (accum << 6) | value;
                    state = 2;
                    break;
                case 2:
                    accum = (accum << 6) | value;
                    state = 3;
                    break;
                case 3:
                    accum = (accum << 6) | value;
                    // The low byte goes in first and accum is shifted right for each earlier slot,
                    // so the array ends up in big-endian order.
                    bytes[writeIndex + 2] = (byte) accum;
                    bytes[writeIndex + 1] = (byte) (accum >>>= 8);
                    bytes[writeIndex] = (byte) (accum >>>= 8);
                    writeIndex += 3;
                    state = 0;
                    break;
            }

            index++;
        }

        // A partial quartet here means the count of symbols, including '=', was not a multiple of
        // four.
        if (state != 0) {
            throw new ArrayIndexOutOfBoundsException(Base64Codec.errorMessage);
        }

        // For example, "TWE=" gives writeIndex 3 and padding 1, so 2 bytes (0x4D, 0x61) are
        // returned.
        int finalLength = writeIndex - padding;
        if (bytes.length != finalLength) {
            byte[] trimmed = new byte[finalLength];
            System.arraycopy(bytes, 0, trimmed, 0, finalLength);
            bytes = trimmed;
        }

        return bytes;
    }

    public static final String encode(byte[] data) {

        boolean compilerMode = ControlFlags.enabled;

        final char paddingChar = '=';
        int remaining = data.length;
        CharArrayWriter writer = new CharArrayWriter(remaining);
        int index = 0;

        if (compilerMode) {
            Resource.counter += 1;
            do {
                int unsigned1 = toUnsigned(data[index]);
                int unsigned2 = toUnsigned(data[index + 1]);
                int unsigned3 = toUnsigned(data[index + 2]);
                // Here + binds tighter than <<, so this computes ((b1 << 8) + b2) << 8 before the
                // third byte is added.
                int triplet = (unsigned1 << 8) + unsigned2 << 8;
                int group = triplet + unsigned3;
                // For example, bytes 0x4D 0x61 0x6E form 0x4D616E, whose 6-bit indices 19, 22, 5,
                // 46 give "TWFu".
                writer.write(encodeTable[(group >> 18) & 63]);
                writer.write(encodeTable[(group >> 12) & 63]);
                writer.write(encodeTable[(group >> 6) & 63]);
                writer.write(encodeTable[group & 63]);
                remaining -= 3;
                index += 3;
            } while (remaining >= 3);
        } else {
            while (remaining >= 3) {
                int unsigned1 = toUnsigned(data[index]);
                int unsigned2 = toUnsigned(data[index + 1]);
                int unsigned3 = toUnsigned(data[index + 2]);
                int triplet = (unsigned1 << 8) + unsigned2 << 8;
                int group = triplet + unsigned3;
                writer.write(encodeTable[(group >> 18) & 63]);
                writer.write(encodeTable[(group >> 12) & 63]);
                writer.write(encodeTable[(group >> 6) & 63]);
                writer.write(encodeTable[group & 63]);
                remaining -= 3;
                index += 3;
            }
        }

        if (compilerMode) {
            if (remaining != 0 && remaining != 1 && remaining != 2) {
                String result = writer.toString();
                writer.flush();
                return result;
            }
        } else if (remaining == 0) {
            String result = writer.toString();
            writer.flush();
            return result;
        }

        int unsigned1 = toUnsigned(data[index]);

        // One leftover byte gives two symbols plus "==". For example, 0x4D becomes 0x4D0000,
        // indices 19 and 16, giving "TQ==".
        if (remaining != 2) {
            int singleByte = unsigned1 << 16;
            writer.write(encodeTable[(singleByte >> 18) & 63]);
            writer.write(encodeTable[(singleByte >> 12) & 63]);
            writer.write(paddingChar);
            writer.write(paddingChar);
            if (!compilerMode) {
                String result = writer.toString();
                writer.flush();
                return result;
            }
            index++;
        }

        // Two leftover bytes give three symbols plus "=". For example, 0x4D 0x61 becomes 0x4D6100,
        // indices 19, 22, 4, giving "TWE=".
        int unsigned1b = toUnsigned(data[index]);
        int unsigned2 = toUnsigned(data[index + 1]);
        int twoBytes = (unsigned1b << 8) + unsigned2 << 8;
        writer.write(encodeTable[(twoBytes >> 18) & 63]);
        writer.write(encodeTable[(twoBytes >> 12) & 63]);
        writer.write(encodeTable[(twoBytes >> 6) & 63]);
        writer.write(paddingChar);
        String result = writer.toString();
        writer.flush();
        return result;
    }

    private static String unscramble(char[] chars) {

        int length = chars.length;

        for (int i = 0; length > i; i++) {
            int buffer = chars[i];
            char c = 0;

            switch (i % 5) {
                case 0:
                    c = 22;
                    break;
                case 1:
                    c = 38;
                    break;
                case 2:
                    c = 16;
                    break;
                case 3:
                    c = 107;
                    break;
                case 4:
                    c = 26;
                    break;
            }

            buffer ^= c;
            chars[i] = (char) buffer;
        }
        return new String(chars).intern();
    }

    private static char[] toDecryptChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 26;
        }

        return chars;
    }

    private static String errorMessage = unscramble(toDecryptChars(""));

    private static char[] encodeTable;
    private static int[] decodeTable;

    static {
        final char paddingChar = '=';
        final int invalidMarker = -1;
        final int paddingMarker = -2;

        // A symbol's index in this table is its 6-bit value: 0–25 are 'A'–'Z', 26–51 are 'a'–'z',
        // and 52–61 are '0'–'9'.
        char[] table = new char[64];

        int idx = 0;
        for (int i = 0; i <= 25; i++) {
            table[i] = (char) (i + 65);
        }

        for (int i = 0; i <= 25; i++) {
            table[i + 26] = (char) (i + 97);
        }

        for (int i = 0; i <= 9; i++) {
            table[i + 52] = (char) (i + 48);
        }

        table[62] = '+';
        table[63] = '/';

        Base64Codec.encodeTable = table;

        // The decode table is the inverse of the encode table and must be built after encodeTable
        // is assigned. Unlisted characters keep -1, and '=' is given -2.
        int[] tmp = new int[256];
        for (int i = 0; i < 256; i++) {
            tmp[i] = invalidMarker;
        }
        for (; idx < 64; idx++) {
            tmp[Base64Codec.encodeTable[idx]] = idx;
        }
        tmp[paddingChar] = paddingMarker;

        decodeTable = tmp;
    }
}
