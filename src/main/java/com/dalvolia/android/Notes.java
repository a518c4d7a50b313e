package com.dalvolia.android;

/**
 * A note on a quote, a customer (_tabMastID) or an invoice. _timestamp is the creation date,
 * _NoteID the server id, _LastUpdate the last change in epoch seconds.
 */
public class Notes {

	public int _id;
	public long _timestamp;
	public String _NoteID = "";
	public String _UserID = "";
	public int _quoteID;
	public int _tabMastID;
	public int _invoiceID;
	public String _UserName = "";
	public String _Notes = "";
	public int _LastUpdate = 0;

	public Notes() {

	}

	public Notes(int id, long creationDate, String noteID, String userID, int quoteID, int customerID, int invoiceID, String userName, String notes) {
		this._id = id;
		this._timestamp = creationDate;
		this._NoteID = noteID;
		this._UserID = userID;
		this._quoteID = quoteID;
		this._tabMastID = customerID;
		this._invoiceID = invoiceID;
		this._UserName = userName;
		this._Notes = notes;
	}
}
