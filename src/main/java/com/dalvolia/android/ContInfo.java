/*
 * Holds one contractor's profile as public string fields and classifies the account type with
 * isPro. The fields are filled either directly or through the positional constructors. The two
 * long constructors copy each argument into the field at the matching position. The longer one
 * also fills the quote figures and the cover-page fields, which the shorter one leaves null.
 * QuoteSettings is a separate holder of eight display flags, passed in by position.
 */
package com.dalvolia.android;

public class ContInfo {

	public int _id;

	// contractor data

	public String _AccountType;
	public String _IntContNum;
	public String _ContractorStatus;
	public String _ContBusNam;
	public String _SecondBusLine;
	public String _DBAName;
	public String _ContAddr;
	public String _ContAddrTwo;
	public String _ContCity;
	public String _ContState;
	public String _ContZip;
	public String _ContPhone;
	public String _ContMobile;
	public String _ContEmail;
	public String _ContFax;
	public String _WebSite;
	public String _lat;
	public String _lng;
	public String _CorpLogo;
	public String _LogoBlob;
	public String _DateCreated;
	/**
	 * Unlike the other strings, this starts as empty rather than null, and no constructor assigns
	 * it.
	 */
	public String _ContactPerson = "";
	public String _ProgramID;
	public String _UserID;
	public String _CompanyMoto;
	public String _UseDBA;
	public String _TermsNote;
	public String _Footer;
	public String _FirstName;
	public String _LastName;
	public String _AuthForm;
	public String _Username;
	public String _Password;
	public String _FreeTrial;
	public String _TrialExpires;
	public String _AnnualSavings;
	public String _Cost;
	public String _Loan;
	public String _Payback;
	public String _Taxes;
	public String _Quantity;
	/**
	 * No constructor sets this flag, so it stays false until a caller assigns it.
	 */
	public boolean forceLogin = false;

	public String _ShowCoverPageAndUseHeadings;
	public String _CoverText;

	/**
	 * Returns true only when _AccountType is exactly one of the six listed codes, compared with
	 * String.equals; for example "3" gives true and "2" gives false. The first equals call is made
	 * on _AccountType itself, so it must be non-null. Objects built by the no-argument or id-only
	 * constructor therefore need it assigned before this is called.
	 */
	public boolean isPro() {

		return _AccountType.equals("1") || this._AccountType.equals("3")
				|| _AccountType.equals("6") || _AccountType.equals("10")
				|| _AccountType.equals("11") || _AccountType.equals("22");

	}

	public ContInfo() {

	}

	/**
	 * Sets only the id; every other string field stays null except _ContactPerson.
	 */
	public ContInfo(int id) {
		this._id = id;

	}

	/**
	 * Assigns each argument to the field at the matching position. _CM goes to the mobile number,
	 * while _CM_2 goes to the company motto. The quote figures and cover-page fields are not set
	 * here and remain null.
	 */
	public ContInfo(int id, String _AT, String IntContNum,
			String ContractorStatus, String _CBN, String _SBL, String _DBAN,
			String _CA, String _CA2, String _CC, String _CS, String _CZ,
			String _CP, String _CM, String _CE, String _CF, String _CW,
			String _lat, String _lng, String _CL, String _LB, String _DC,
			String ProgramID, String UserID, String _CM_2, String _UD,
			String _TN, String _F, String _FN, String _LN, String _AF,
			String username, String password, String FreeTrial,
			String TrialExpires) {
		this._id = id;
		this._AccountType = _AT;
		this._IntContNum = IntContNum;
		this._ContractorStatus = ContractorStatus;
		this._ContBusNam = _CBN;
		this._SecondBusLine = _SBL;
		this._DBAName = _DBAN;
		this._ContAddr = _CA;
		this._ContAddrTwo = _CA2;
		this._ContCity = _CC;
		this._ContState = _CS;
		this._ContZip = _CZ;
		this._ContPhone = _CP;
		this._ContMobile = _CM;
		this._ContEmail = _CE;
		this._ContFax = _CF;
		this._WebSite = _CW;
		this._lat = _lat;
		this._lng = _lng;
		this._CorpLogo = _CL;
		this._LogoBlob = _LB;
		this._DateCreated = _DC;
		this._ProgramID = ProgramID;
		this._UserID = UserID;
		this._CompanyMoto = _CM_2;
		this._UseDBA = _UD;
		this._TermsNote = _TN;
		this._Footer = _F;
		this._FirstName = _FN;
		this._LastName = _LN;
		this._AuthForm = _AF;
		this._Username = username;
		this._Password = password;
		this._FreeTrial = FreeTrial;
		this._TrialExpires = TrialExpires;
	}

	/**
	 * Makes the same assignments as the shorter constructor, plus six quote figures and two
	 * cover-page fields. The argument order puts Taxes before Loan, but the assignments below
	 * store each value under its own name.
	 */
	public ContInfo(int id, String _AT, String IntContNum,
			String ContractorStatus, String _CBN, String _SBL, String _DBAN,
			String _CA, String _CA2, String _CC, String _CS, String _CZ,
			String _CP, String _CM, String _CE, String _CF, String _CW,
			String _lat, String _lng, String _CL, String _LB, String _DC,
			String ProgramID, String UserID, String _CM_2, String _UD,
			String _TN, String _F, String _FN, String _LN, String _AF,
			String AnnualSavings, String Cost, String Taxes, String Loan,
			String Payback, String Quantity, String username, String password,
			String FreeTrial, String TrialExpires,
			String ShowCoverPageAndUseHeadings, String CoverText) {
		this._id = id;
		this._AccountType = _AT;
		this._IntContNum = IntContNum;
		this._ContractorStatus = ContractorStatus;
		this._ContBusNam = _CBN;
		this._SecondBusLine = _SBL;
		this._DBAName = _DBAN;
		this._ContAddr = _CA;
		this._ContAddrTwo = _CA2;
		this._ContCity = _CC;
		this._ContState = _CS;
		this._ContZip = _CZ;
		this._ContPhone = _CP;
		this._ContMobile = _CM;
		this._ContEmail = _CE;
		this._ContFax = _CF;
		this._WebSite = _CW;
		this._lat = _lat;
		this._lng = _lng;
		this._CorpLogo = _CL;
		this._LogoBlob = _LB;
		this._DateCreated = _DC;
		this._ProgramID = ProgramID;
		this._UserID = UserID;
		this._CompanyMoto = _CM_2;
		this._UseDBA = _UD;
		this._TermsNote = _TN;
		this._Footer = _F;
		this._FirstName = _FN;
		this._LastName = _LN;
		this._AuthForm = _AF;
		this._AnnualSavings = AnnualSavings;
		this._Cost = Cost;
		this._Loan = Loan;
		this._Payback = Payback;
		this._Taxes = Taxes;
		this._Quantity = Quantity;
		this._Username = username;
		this._Password = password;
		this._FreeTrial = FreeTrial;
		this._TrialExpires = TrialExpires;

		this._ShowCoverPageAndUseHeadings = ShowCoverPageAndUseHeadings;
		this._CoverText = CoverText;
	}

	/**
	 * Plain holder of eight booleans. The constructor takes them in the order the fields are
	 * declared, so callers must keep to that order.
	 */
	public static class QuoteSettings
	{
		public boolean showItemTotals;
		public boolean showHeadingTotals;
		public boolean showPricePerUnit;
		public boolean showQuantity;
		public boolean useHeadings;
		public boolean usePackages;
		public boolean useCoverPage;
		public boolean showPricingOnWO;

		public QuoteSettings( boolean showItemTotals, boolean showHeadingTotals, boolean showPricePerUnit, boolean showQuantity, boolean useHeadings, boolean usePackages, boolean useCoverPage, boolean showPricingOnWO) {
			this.showItemTotals = showItemTotals;
			this.showHeadingTotals = showHeadingTotals;
			this.showPricePerUnit = showPricePerUnit;
			this.showQuantity = showQuantity;
			this.useHeadings = useHeadings;
			this.usePackages = usePackages;
			this.useCoverPage = useCoverPage;
			this.showPricingOnWO = showPricingOnWO;
		}
	}

}
