package com.dalvolia.android;

/**
 * The photo descriptions kept in the spinner store under "photoDesc": entries
 * "title|Y|description|Y|id" joined with "|X|". Index 0 of every array is the hint entry (the hint
 * text as title, or empty), so stored entries start at index 1.
 */
public class PhotoDesc {

	private String[] ids;
	private String[] titles;
	private String[] desc;

	public PhotoDesc(String spinnerValue, boolean withHint, String hintText) {
		String[] entries = (spinnerValue == null || spinnerValue.equals("")) ? new String[0] : spinnerValue.split("\\|X\\|");

		ids = new String[entries.length + 1];
		titles = new String[entries.length + 1];
		desc = new String[entries.length + 1];

		ids[0] = "";
		titles[0] = withHint ? hintText : "";
		desc[0] = "";

		for (int i = 0; i < entries.length; i++) {
			String[] parts = entries[i].split("\\|Y\\|", -1);
			titles[i + 1] = parts[0];
			desc[i + 1] = parts.length > 1 ? parts[1] : "";
			ids[i + 1] = parts.length > 2 ? parts[2] : "";
		}
	}

	public String[] getIDs() {
		return ids;
	}

	public String[] getTitles() {
		return titles;
	}

	public String[] getDesc() {
		return desc;
	}

	/**
	 * The stored form of entries 1 and up; withIDs false leaves the ids out.
	 */
	public String getSaveValues(boolean withIDs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < titles.length; i++) {
			if (i > 1) {
				sb.append("|X|");
			}
			sb.append(titles[i]).append("|Y|").append(desc[i]);
			if (withIDs) {
				sb.append("|Y|").append(ids[i]);
			}
		}
		return sb.toString();
	}
}
