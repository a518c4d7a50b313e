package com.dravomex.dynamicpdf;

import java.util.Comparator;

/**
 * Orders structure elements by identifier (the order of the keys of the ID tree).
 */
public class IdentifierComparator implements Comparator {

    public IdentifierComparator() {
    }

    public int compare(Object first, Object second) {
        return first.toString().compareTo(second.toString());
    }
}
