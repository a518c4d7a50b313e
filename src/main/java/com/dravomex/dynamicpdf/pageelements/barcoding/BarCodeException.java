package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when a bar code cannot be encoded or drawn.
 */
public class BarCodeException extends GeneratorException {
    public static int controlFlag = 0;

    public BarCodeException(String message) {
        super(message);
    }
}
