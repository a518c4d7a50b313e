/*
 * Holds the user's permission flags as plain public fields that callers set directly, since there
 * are no setters. A new object grants nothing: every flag starts false and isSalesPerson starts at
 * 0. log writes all seventeen values on one debug line under the tag "rights".
 */
package com.dalvolia.android;

import android.util.Log;

/**
 * The user's rights from syncRights.php, held in Application_Globals.hasRight and stored by
 * DBConnect.updateRights.
 */
public class Rights {

	public boolean editCompany = false;
	public boolean editFinancing = false;
	public boolean editHeadings = false;
	public boolean editMaterials = false;
	public boolean editPhotoDesc = false;
	public boolean editTaxes = false;
	public boolean editTerms = false;
	public boolean isMultiUser = false;
	public boolean overridePricing = false;
	public boolean uploadData = false;
	public boolean showUpgradeInMenu = false;
	public boolean calendarAccess = false;
	public boolean controlPanelAccess = false;
	public boolean ccUpToDate = false;
	public boolean primaryUser = false;
	public boolean manageUsers = false;
	/**
	 * Held as an int rather than a flag, so log prints it as a number.
	 */
	public int isSalesPerson = 0;

	/**
	 * Left empty so every field keeps its declared default until a caller sets it.
	 */
	public Rights() {

	}

	public void log() {
		Log.d("rights", "editCompany=" + editCompany + " editFinancing=" + editFinancing
				+ " editHeadings=" + editHeadings + " editMaterials=" + editMaterials
				+ " editPhotoDesc=" + editPhotoDesc + " editTaxes=" + editTaxes
				+ " editTerms=" + editTerms + " isMultiUser=" + isMultiUser
				+ " overridePricing=" + overridePricing + " uploadData=" + uploadData
				+ " showUpgradeInMenu=" + showUpgradeInMenu + " calendarAccess=" + calendarAccess
				+ " controlPanelAccess=" + controlPanelAccess + " ccUpToDate=" + ccUpToDate
				+ " primaryUser=" + primaryUser + " manageUsers=" + manageUsers
				+ " isSalesPerson=" + isSalesPerson);
	}
}
