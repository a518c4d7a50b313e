package com.dravomex.dynamicpdf;

class ObjectIdCodec {

    private int offset;
    private byte[] encoded;

    public ObjectIdCodec() {
    }

    private static String unscramble(char[] chars) {

        int length = chars.length;

        for (int i = 0; length > i; i++) {
            int buffer = chars[i];
            char c = '\u0000';

            switch (i % 5) {
                case 0:
                    c = 30;
                    break;

                case 1:
                    c = 37;
                    break;

                case 2:
                    c = 51;
                    break;

                case 3:
                    c = 6;
                    break;

                case 4:
                    c = 99;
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
            chars[0] ^= 99;
        }
        return chars;
    }

    private void writeVarint(byte[] buffer, long value) {
        if (value >= 128L) {
            if (value >= 16384L) {
                if (value >= 2097152L) {
                    buffer[this.offset] = (byte)(0x80L | value >> 21);
                    ++this.offset;
                }
                buffer[this.offset] = (byte)(0x80L | value >> 14);
                ++this.offset;
            }
            buffer[this.offset] = (byte)(0x80L | value >> 7);
            ++this.offset;
        }
        buffer[this.offset] = (byte)(value & 0x7FL);
        ++this.offset;
    }

    String decodeOid(byte[] oid) {

        final int mask8 = 128;
        final long mask21 = 524288L;

        StringBuffer oidBuffer = new StringBuffer();

        int firstValue = (oid[0] / 40);

        oidBuffer.append(firstValue);
        oidBuffer.append('.');

        firstValue = (oid[0] % 40);
        oidBuffer.append(firstValue);

        int i = 1;
        long value = 0;
        int flag = SignedData.flag;

        if (flag != 0 || i != oid.length) {

            do {
                byte buffer = oid[i];

                if (value < mask21) {
                    value = value * 128L + (buffer & 0x7F);
                    if ((buffer & mask8) == 0) {
                        oidBuffer.append('.');
                        oidBuffer.append(value);
                        value = 0L;
                    }
                }

                i++;
            } while (i != oid.length);

        }

        return oidBuffer.toString();
    }

    byte[] encodeOid(String s) {
        int flag = SignedData.flag;
        String[] oidStrings = s.split(separator);
        int[] oidValues = new int[oidStrings.length];

        for (int i = 0; i < oidValues.length; i++) {
            oidValues[i] = Integer.parseInt(oidStrings[i]);
        }

        byte firstByte = (byte) (oidValues[0] * 40 + oidValues[1]);
        byte[] temp = new byte[15];
        this.offset = 0;

        int idx = 2;
        if (flag != 0 || idx < oidValues.length) {

            do {
                int element = oidValues[idx];
                writeVarint(temp, element);
                idx++;
            } while (idx < oidValues.length);

        }

        int length = this.offset;
        byte[] data = new byte[length + 1];
        data[0] = firstByte;

        System.arraycopy(temp, 0, data, 1, length);

        this.encoded = new ContextTagEncoder().encode((byte) 6, data);

        return encoded;
    }

    private static String separator = unscramble(toDecryptChars(""));
}
