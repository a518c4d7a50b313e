package com.dravomex.dynamicpdf.merger;

/**
 * Decodes PDF text strings: UTF-16BE with a byte order mark, or PDFDocEncoding.
 */
public class PdfEncoding {
    /** Unicode values of the PDFDocEncoding codes 0x18 to 0x1F. */
    private static final char[] low = {0x02D8, 0x02C7, 0x02C6, 0x02D9, 0x02DD, 0x02DB, 0x02DA, 0x02DC};
    /** Unicode values of the PDFDocEncoding codes 0x80 to 0xA0. */
    private static final char[] high = {0x2022, 0x2020, 0x2021, 0x2026, 0x2014, 0x2013, 0x0192, 0x2044, 0x2039,
            0x203A, 0x2212, 0x2030, 0x201E, 0x201C, 0x201D, 0x2018, 0x2019, 0x201A, 0x2122, 0xFB01, 0xFB02, 0x0141,
            0x0152, 0x0160, 0x0178, 0x017D, 0x0131, 0x0142, 0x0153, 0x0161, 0x017E, 0xFFFD, 0x20AC};

    private PdfEncoding() {
    }

    public static String decode(byte[] bytes) {
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
            char[] chars = new char[(bytes.length - 2) / 2];
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (((bytes[2 + i * 2] & 0xFF) << 8) | (bytes[3 + i * 2] & 0xFF));
            }
            return new String(chars);
        }
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if (b >= 0x18 && b <= 0x1F) {
                chars[i] = low[b - 0x18];
            } else if (b >= 0x80 && b <= 0xA0) {
                chars[i] = high[b - 0x80];
            } else {
                chars[i] = (char) b;
            }
        }
        return new String(chars);
    }
}
