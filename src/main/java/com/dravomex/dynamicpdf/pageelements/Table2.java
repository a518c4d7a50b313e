package com.dravomex.dynamicpdf.pageelements;

/**
 * A table of the second kind.
 */
public class Table2 {
}
