package com.dalvolia.android;

import com.dalvolia.android.Models.Location;

/**
 * A quote, an invoice or a customer: the customer's own address (main) and the job site
 * (second). Quotes and customers keep the mobile number in _Phone1, invoices the phone number.
 * _LastUpdate is the server revision, _LastSync the revision last in step with the server,
 * _schedule the scheduled date in epoch seconds.
 */
public class ClientInformation {

	public int _id;
	public String _LeadID = "";
	public String _IntCustNum = "";
	public String _QuoteNum = "";
	public String _CustMastID = "";
	public String _InvoiceID = "";
	public String _LastUpdate = "";
	public String _LastSync = "";
	public String _DateEntered = "";
	public String _CustType = "";
	public String _InspectionType = "";
	public String _Identifier = "";
	public String _SweepID = "";
	public String _AuthFormUploaded = "";
	public String _WorkType = "";
	public String _JobNum = "";
	public int _schedule = 0;
	/** "no" when the server holds no content for the quote */
	public String hasContent = "yes";

	public Location main = new Location();
	public Location second = new Location();

	public ClientInformation() {

	}

	/**
	 * A quote as downloaded.
	 */
	public ClientInformation(int id, String LeadID, String IntCustNum, String CustBusName, String MastFirst,
			String MastLast, String CustAddr, String CustAddrTwo, String CustCity, String CustState,
			String CustZip, String MastMobile, String MastPhone, String MastEmail, String SecondBusName,
			String CustFirstName, String CustLastName, String JobAddr, String JobAddrTwo, String JobCity,
			String JobState, String JobZip, String CustMobile, String CustPhone, String CustEmail,
			String DateEntered, String CustType, String InspectionType, String Identifier, String SweepID,
			String LastUpdate, String LastSync, String AuthFormUploaded, String WorkType, String JobNum,
			String QuoteNum) {
		this._id = id;
		this._LeadID = LeadID;
		this._IntCustNum = IntCustNum;
		this.main = new Location(CustBusName, MastFirst, MastLast, CustAddr, CustAddrTwo, CustCity, CustState, CustZip, MastMobile, MastPhone, MastEmail);
		this.second = new Location(SecondBusName, CustFirstName, CustLastName, JobAddr, JobAddrTwo, JobCity, JobState, JobZip, CustMobile, CustPhone, CustEmail);
		this._DateEntered = DateEntered;
		this._CustType = CustType;
		this._InspectionType = InspectionType;
		this._Identifier = Identifier;
		this._SweepID = SweepID;
		this._LastUpdate = LastUpdate;
		this._LastSync = LastSync;
		this._AuthFormUploaded = AuthFormUploaded;
		this._WorkType = WorkType;
		this._JobNum = JobNum;
		this._QuoteNum = QuoteNum;
	}

	/**
	 * An invoice as downloaded.
	 */
	public ClientInformation(int id, String InvoiceID, String CustBusName, String MastFirst, String MastLast,
			String CustAddr, String CustAddrTwo, String CustCity, String CustState, String CustZip,
			String MastPhone, String MastMobile, String MastEmail, String SecondBusName, String CustFirstName,
			String CustLastName, String JobAddr, String JobAddrTwo, String JobCity, String JobState,
			String JobZip, String CustPhone, String CustMobile, String CustEmail, String LastUpdate,
			String LastSync, String CustMasterID, String IntCustNum) {
		this._id = id;
		this._InvoiceID = InvoiceID;
		this.main = new Location(CustBusName, MastFirst, MastLast, CustAddr, CustAddrTwo, CustCity, CustState, CustZip, MastPhone, MastMobile, MastEmail);
		this.second = new Location(SecondBusName, CustFirstName, CustLastName, JobAddr, JobAddrTwo, JobCity, JobState, JobZip, CustPhone, CustMobile, CustEmail);
		this._LastUpdate = LastUpdate;
		this._LastSync = LastSync;
		this._CustMastID = CustMasterID;
		this._IntCustNum = IntCustNum;
	}

	/**
	 * Fills this object as a customer from the master list and returns it. A ScheduleDate that is
	 * not a number gives 0.
	 */
	public ClientInformation fromMaster(int id, String CustMasterID, String CustAddr, String CustAddrTwo,
			String CustCity, String CustState, String CustZip, String ContFirstName, String ContLastName,
			String CustMobile, String CustPhone, String CustEmail, String CustBusName, String ScheduleDate) {
		this._id = id;
		this._CustMastID = CustMasterID;
		this.main = new Location(CustBusName, ContFirstName, ContLastName, CustAddr, CustAddrTwo, CustCity, CustState, CustZip, CustMobile, CustPhone, CustEmail);
		try {
			this._schedule = Integer.valueOf(ScheduleDate);
		} catch (NumberFormatException e) {
			this._schedule = 0;
		}
		return this;
	}
}
