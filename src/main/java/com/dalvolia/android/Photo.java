package com.dalvolia.android;

/**
 * A photo of a quote (table takePhoto). _Location is the file name inside the quote's folder,
 * _Proposal is "1" when shown in the proposal ("2" marks a cover photo entry), _Order the position
 * and _ClientID the quote id as text.
 */
public class Photo {

	public int _id;
	public String _Location;
	public String _Notes;
	public String _ClientID;
	public String _Proposal;
	public String _Order;
	public boolean _FileSynced;

	public Photo(int id, String location, String notes, String clientID, String proposal, String order, boolean fileSynced) {
		this._id = id;
		this._Location = location;
		this._Notes = notes;
		this._ClientID = clientID;
		this._Proposal = proposal;
		this._Order = order;
		this._FileSynced = fileSynced;
	}

	public int getID() {
		return _id;
	}

	public String getLocation() {
		return _Location;
	}

	public String getNotes() {
		return _Notes;
	}

	public void setNotes(String notes) {
		_Notes = notes;
	}

	public String getProposal() {
		return _Proposal;
	}

	public void setProposal(String proposal) {
		_Proposal = proposal;
	}

	public String getOrder() {
		return _Order;
	}

	public void setOrder(String order) {
		_Order = order;
	}

	public String getClientID() {
		return _ClientID;
	}

	public void setClientID(String clientID) {
		_ClientID = clientID;
	}
}
