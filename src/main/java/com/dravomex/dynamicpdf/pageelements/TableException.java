package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when a table or one of its cells is used in a way it does not support.
 */
public class TableException extends GeneratorException {

    public TableException(String message) {
        super(message);
    }
}
