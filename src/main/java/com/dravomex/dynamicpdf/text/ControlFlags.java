package com.dravomex.dynamicpdf.text;

/**
 * A switch read by some font code paths; it is off.
 */
class ControlFlags {
	static boolean forceLoop = false;
}
