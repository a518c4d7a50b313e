package com.dravomex.dynamicpdf.pageelements;

/**
 * A row of a table of the second kind.
 */
public class Row2 {
}
