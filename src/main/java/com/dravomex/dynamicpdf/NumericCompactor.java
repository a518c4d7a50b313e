package com.dravomex.dynamicpdf;

/**
 * A switch read by the signature code paths; it is off.
 */
class NumericCompactor {
    static int flag = 0;
}
