/*
 * Loads TrueType font data, from bytes or from a file, for OpenTypeFont with the default line
 * breaker, and rejects data whose first four bytes are the OTTO tag that marks CFF outlines.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;

/**
 * A font with TrueType outlines, subset and embedded (see {@link OpenTypeFont}).
 */
public class TrueTypeFont extends OpenTypeFont {

    public TrueTypeFont(byte[] data) {
        super(data, LineBreaker.getDefault());
        checkOutlines(data);
    }

    public TrueTypeFont(String filePath) throws IOException {
        this(readFile(filePath));
    }

    private static void checkOutlines(byte[] data) {
        if (data.length > 4 && data[0] == 'O' && data[1] == 'T' && data[2] == 'T' && data[3] == 'O') {
            throw new GeneratorException("The font has CFF outlines, not TrueType outlines.");
        }
    }
}
