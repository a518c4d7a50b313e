package com.dravomex.dynamicpdf.text;

/**
 * A range of consecutive ids: the first one and how many follow it.
 */
class IdRange {
	private int start;
	private int count;

	IdRange(int start, int count) {
		this.start = start;
		this.count = count;
	}

	int getStart() {
		return this.start;
	}

	int getCount() {
		return this.count;
	}
}
