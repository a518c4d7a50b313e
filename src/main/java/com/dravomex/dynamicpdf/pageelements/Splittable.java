package com.dravomex.dynamicpdf.pageelements;

/**
 * A page element whose content can be split over several areas (its overflow continues elsewhere).
 */
public interface Splittable {
}
