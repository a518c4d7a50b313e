package com.dravomex.dynamicpdf.pageelements;

/**
 * A cell of a table of the second kind.
 */
public class Cell2 {
}
