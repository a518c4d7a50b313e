/*
 * Plain data holder for a document's settings: numbering, dates, notes, terms, signature options,
 * cover page choices, financing and savings figures, and a long list of paired text values. Each
 * constructor fills a different subset of fields, and every field it skips keeps its declared
 * default. Discount amounts and discount types are stored as colon-separated strings with one
 * entry per level. getDiscounts and getDiscountType parse those strings and return 0 instead of
 * failing.
 */
package com.dalvolia.android;

public class AuditWorkScope {


    /**
     * Set only by the constructors that take an id; the no-argument constructor leaves it 0.
     */
    public int _id;
    /**
     * Starts as an empty string, and only the ten-argument constructor replaces it, so the long
     * constructor leaves it empty.
     */
    public String _InvoiceNum = "";
    public String _EstimatedStartDate;
    /**
     * Colon-separated amounts, one per discount level, read as doubles by getDiscounts; the
     * default "0" makes level 1 yield 0.0.
     */
    String _Discounts = "0";
    public String _QuoteNotes;
    /**
     * Colon-separated integer codes, one per level, parallel to _Discounts and read by
     * getDiscountType.
     */
    String _DiscountTypes = "0";
    public String _Terms;
    public boolean _useTerms = false;
    public boolean _includeSignature = false;
    public String _PortalToken =  "";
    public String _Locale =  "";
    /**
     * Defaults to 1; only the long constructor changes it.
     */
    public int _SignatureCount =  1;
    /**
     * No constructor sets these two, so they stay empty strings until assigned directly.
     */
    public String invoiceTotal = "";
    public String invoicePaid = "";

    /* Contact Person */
    public String _ContactPerson;

    /* Energy Retrofit Quote */
    public String _ClientInformationID;
    String _FinancingLender;
    String _FinancingInterest;
    String _FinancingTerm;
    String _SavingsType;
    public String _PackageID;
    String _AnnualSavings;
    String _CostOfService;
    String _MonthlyLoanPayment;
    String _PayBack;

    /**
     * Each name and name2 pair is written only by the long constructor and is null otherwise.
     */
    String _Air_Infiltration;
    String _Air_Infiltration2;
    String _Ceiling_Insulation;
    String _Ceiling_Insulation2;
    String _Wall_Insulation;
    String _Wall_Insulation2;
    String _Foundation_Insulation;
    String _Foundation_Insulation2;
    String _Rim_Joist_Insulation;
    String _Rim_Joist_Insulation2;
    String _Crawl_Wall;
    String _Crawl_Wall2;
    String _Floor_Insulation;
    String _Floor_Insulation2;
    String _Water_Heater;
    String _Water_Heater2;
    String _AC;
    String _AC2;
    String _Furnace;
    String _Furnace2;
    public String _SignedProposal;
    String _ShowStartDate;
    public String _ShowCoverPage;
    public String _CoverPhoto;
    public String _CoverText;
    /**
     * Stays 0 unless the long constructor sets it.
     */
    int _UseHeadings;
    public String _TermsTitle;
    public String CustSignature;
    public String CustSignAmt;
    public String CustSignDate;


    /**
     * Leaves every field at its declared default: null for uninitialised strings and references,
     * empty strings where given, discounts "0", signature count 1 and both flags false.
     */
    public AuditWorkScope() {
    }

    public AuditWorkScope(int id) {
        _id = id;
    }


    /**
     * Sets only the general document fields; financing, paired values, cover and signature fields
     * keep their defaults, and a null Discounts or DiscountTypes replaces the "0" default with
     * null.
     */
    public AuditWorkScope(int id, String InvoiceNum, String EstimatedStartDate, String Discounts, String QuoteNotes, String DiscountTypes,
                          String Terms, String Locale, String PortalToken, String ContactPerson) {
        _id = id;
        _InvoiceNum = InvoiceNum;
        _EstimatedStartDate = EstimatedStartDate;
        _Discounts = Discounts;
        _QuoteNotes = QuoteNotes;
        _DiscountTypes = DiscountTypes;
        _Terms = Terms;
        _Locale = Locale;
        _PortalToken = PortalToken;
        _ContactPerson = ContactPerson;
    }

    /**
     * Parameters are matched to fields by name, not by position: CustSignDate comes before
     * CustSignAmt in the list while the fields are declared the other way round, so callers must
     * follow the parameter order. _InvoiceNum, invoiceTotal and invoicePaid are not parameters, so
     * they keep their empty defaults.
     */
    public AuditWorkScope(int id, String ClientInformationID, String FinancingLender, String FinancingInterest,
                          String FinancingTerm, String SavingsType, String PackageID, String AnnualSavings, String CostOfService, String MonthlyLoanPayment, String PayBack,
                          String Air_Infiltration, String Air_Infiltration2, String Ceiling_Insulation, String Ceiling_Insulation2, String Wall_Insulation,
                          String Wall_Insulation2, String Foundation_Insulation, String Foundation_Insulation2, String Rim_Joist_Insulation, String Rim_Joist_Insulation2,
                          String Crawl_Wall, String Crawl_Wall2, String Floor_Insulation, String Floor_Insulation2, String Water_Heater, String Water_Heater2,
                          String AC, String AC2, String Furnace, String Furnace2, String SignedProp, String EstStartDate, String ShowStartDate, String Discounts,
                          String DiscountTypes, String ShowCoverPage, String CoverPhoto, String CoverText, int UseHeadings,  String QuoteNotes,
                          String Terms, String TermsTitle, boolean useTerms, boolean includeSignature, String PortalToken, String Locale, int SignatureCount, String CustSignature, String CustSignDate, String CustSignAmt, String ContactPerson) {
        _id = id;
        _ClientInformationID = ClientInformationID;
        _FinancingLender = FinancingLender;
        _FinancingInterest = FinancingInterest;
        _FinancingTerm = FinancingTerm;
        _SavingsType = SavingsType;
        _PackageID = PackageID;
        _AnnualSavings = AnnualSavings;
        _CostOfService = CostOfService;
        _MonthlyLoanPayment = MonthlyLoanPayment;
        _PayBack = PayBack;

        _Air_Infiltration = Air_Infiltration;
        _Air_Infiltration2 = Air_Infiltration2;
        _Ceiling_Insulation = Ceiling_Insulation;
        _Ceiling_Insulation2 = Ceiling_Insulation2;
        _Wall_Insulation = Wall_Insulation;
        _Wall_Insulation2 = Wall_Insulation2;
        _Foundation_Insulation = Foundation_Insulation;
        _Foundation_Insulation2 = Foundation_Insulation2;
        _Rim_Joist_Insulation = Rim_Joist_Insulation;
        _Rim_Joist_Insulation2 = Rim_Joist_Insulation2;
        _Crawl_Wall = Crawl_Wall;
        _Crawl_Wall2 = Crawl_Wall2;
        _Floor_Insulation = Floor_Insulation;
        _Floor_Insulation2 = Floor_Insulation2;
        _Water_Heater = Water_Heater;
        _Water_Heater2 = Water_Heater2;
        _AC = AC;
        _AC2 = AC2;
        _Furnace = Furnace;
        _Furnace2 = Furnace2;
        _SignedProposal = SignedProp;
        _EstimatedStartDate = EstStartDate;
        _ShowStartDate = ShowStartDate;
        _Discounts = Discounts;
        _DiscountTypes = DiscountTypes;
        _ShowCoverPage = ShowCoverPage;
        _CoverPhoto = CoverPhoto;
        _CoverText = CoverText;
        _UseHeadings = UseHeadings;
        _QuoteNotes = QuoteNotes;
        _Terms = Terms;
        _TermsTitle = TermsTitle;
        _useTerms = useTerms;
        _includeSignature = includeSignature;
        _PortalToken = PortalToken;
        _Locale = Locale;
        _SignatureCount = SignatureCount;
        this.CustSignature = CustSignature;
        this.CustSignAmt = CustSignAmt;
        this.CustSignDate = CustSignDate;
        _ContactPerson = ContactPerson;
    }

    /**
     * Level is 1-based: with _DiscountTypes "1:2", level 2 splits into ["1","2"], takes index 1
     * and returns 2.
     */
    int getDiscountType(int level) {
        try {
            if (_DiscountTypes != null)
                return Integer.valueOf(_DiscountTypes.split(":")[level-1]);
        }catch (Exception e) {
        }
        return 0;
    }

    /**
     * Same 1-based lookup on _Discounts: "5:12.5" at level 2 returns 12.5; a missing level, a
     * non-number or a null string throws inside the try, so the method returns 0.
     */
    double getDiscounts(int level) {
        try {
            return Double.valueOf(_Discounts.split(":")[level-1]);
        }catch (Exception e) {
        }
        return 0;
    }
}
