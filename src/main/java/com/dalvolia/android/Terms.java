package com.dalvolia.android;

/**
 * A contract terms record (table cterms). _TermsID is the server id, "0" or "" before the first
 * upload. _LastUpdated is in epoch seconds.
 */
public class Terms {

	public int _id;
	public String _IntContNum = "";
	public String _TermsID = "";
	public String _TermsContent = "";
	public String _TermTitle = "";
	public boolean _isDefault = false;
	public int _LastUpdated = 0;

	public Terms() {

	}

	public Terms(int id, String intContNum, String termsID, String content, String title, boolean isDefault) {
		this._id = id;
		this._IntContNum = intContNum;
		this._TermsID = termsID;
		this._TermsContent = content;
		this._TermTitle = title;
		this._isDefault = isDefault;
	}
}
