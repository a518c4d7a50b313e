/*
 * Keeps a local SQLite copy of company settings, user rights, quotes, invoices, customers, notes,
 * materials, taxes, contract terms, photos and sync bookkeeping, opened through one process-wide
 * SQLiteOpenHelper. onCreate builds every table, several of them from shared column lists. Public
 * methods map model objects to rows through paired value builders and cursor readers, such as
 * quoteValues with readQuote and lineValues with readLine, which rely on the null-tolerant s, n, d
 * and b helpers. A user's edit clears a row's Synced flag or stamps a LastUpdated or LastModified
 * time, moves lastChange in SyncInfo, and queues server ids in DeletedItems when something is
 * removed. The sync reads those rows back and clears the marks with the set...Synced and
 * update...Sync methods. Quotes and invoices own child rows linked by ClientInformationID or
 * InvoiceID, and their delete methods remove those children with them.
 */
package com.dalvolia.android;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.dalvolia.android.Models.Location;
import com.dalvolia.android.Models.Payment;
import com.dalvolia.android.Utils.Format;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * The local SQLite database. One instance per process (getInstance). The trailing boolean that
 * most writes take is the audit flag: true for a user's edit, which marks the record changed and
 * not yet synced and moves the "lastChange" sync time to now; false for a write from the sync,
 * which does neither. Times are epoch seconds.
 */
public class DBConnect extends SQLiteOpenHelper {

	/**
	 * File name handed to SQLiteOpenHelper; it names the database file in the app's databases
	 * folder.
	 */
	private static final String DATABASE_NAME = "dalvolia.db";
	/**
	 * Schema version passed to SQLiteOpenHelper, which calls onCreate when the file has no tables
	 * yet and compares this number with the one stored in the file.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Set once by getInstance and shared by every caller afterwards; access goes through the
	 * synchronized getInstance.
	 */
	private static DBConnect instance;

	/**
	 * Kept so getQuoteTotal and updateInvoice can build a Format for parsing currency text.
	 */
	private final Context context;

	/** Columns shared by the three line item tables. */
	private static final String LINE_COLUMNS = "LineItemID TEXT, UserID TEXT, ItemName TEXT, ItemDesc TEXT, ProposalDesc TEXT, "
			+ "Category TEXT, SubCategory TEXT, SubSubCategory TEXT, ItemCategory TEXT, ItemUnits TEXT, BasePrice TEXT, "
			+ "PricePerUnit TEXT, MinVal TEXT, MaxVal TEXT, Increment TEXT, Quantity TEXT, Total TEXT, Notes TEXT, "
			+ "MaterialNotes TEXT, PartNumber TEXT, PackageUnits TEXT, UnitRatio TEXT, Taxable TEXT, Type INTEGER DEFAULT 0, "
			+ "p1checked TEXT, p2checked TEXT, p3checked TEXT, order1 INTEGER DEFAULT 0, order2 INTEGER DEFAULT 0, "
			+ "order3 INTEGER DEFAULT 0, showQuantity1 TEXT, showQuantity2 TEXT, showQuantity3 TEXT, LastUpdated INTEGER DEFAULT 0";

	/**
	 * Every column name begins with "_" so location() can turn the one list into prefixed columns
	 * for the customer and the job site.
	 */
	private static final String LOCATION_COLUMNS = "_Company TEXT, _First TEXT, _Last TEXT, _Address TEXT, _AddressTwo TEXT, "
			+ "_City TEXT, _State TEXT, _Zip TEXT, _Phone1 TEXT, _Phone2 TEXT, _Email TEXT";

	/**
	 * Prefixes each column by replacing each underscore: with "main", "_Company TEXT" becomes
	 * "main_Company TEXT" and "_AddressTwo TEXT" becomes "main_AddressTwo TEXT". putLocation and
	 * readLocation build the same prefixed names.
	 */
	private static String location(String prefix) {
		return LOCATION_COLUMNS.replace("_", prefix + "_");
	}

	/**
	 * onCreate declares each of these as a TEXT column of ContInfo, in this order, ahead of the
	 * integer flag and package columns.
	 */
	private static final String[] CONT_INFO_COLUMNS = {"AccountType", "IntContNum", "ContractorStatus", "ContBusNam",
			"SecondBusLine", "DBAName", "ContAddr", "ContAddrTwo", "ContCity", "ContState", "ContZip", "ContPhone",
			"ContMobile", "ContEmail", "ContFax", "WebSite", "lat", "lng", "CorpLogo", "LogoBlob", "DateCreated",
			"ContactPerson", "ProgramID", "UserID", "CompanyMoto", "UseDBA", "TermsNote", "Footer", "FirstName",
			"LastName", "AuthForm", "Username", "Password", "FreeTrial", "TrialExpires", "AnnualSavings", "Cost",
			"Loan", "Payback", "Taxes", "Quantity", "ShowCoverPageAndUseHeadings", "CoverText"};

	/**
	 * onCreate declares each as INTEGER DEFAULT 0; getRights and updateRights treat them as
	 * booleans stored as 1 or 0.
	 */
	private static final String[] RIGHTS_COLUMNS = {"editCompany", "editFinancing", "editHeadings", "editMaterials",
			"editPhotoDesc", "editTaxes", "editTerms", "isMultiUser", "overridePricing", "uploadData",
			"showUpgradeInMenu", "calendarAccess", "controlPanelAccess", "ccUpToDate", "primaryUser", "manageUsers"};

	/**
	 * The text columns of AuditWorkScope. Those that are not written through workScopeValues, such
	 * as CustomerDate-style extras, would not exist here, so a new field needs both this list and
	 * workScopeValues and readWorkScope.
	 */
	private static final String[] WORK_SCOPE_TEXT_COLUMNS = {"FinancingLender", "FinancingInterest", "FinancingTerm",
			"SavingsType", "PackageID", "AnnualSavings", "CostOfService", "MonthlyLoanPayment", "PayBack",
			"Air_Infiltration", "Air_Infiltration2", "Ceiling_Insulation", "Ceiling_Insulation2", "Wall_Insulation",
			"Wall_Insulation2", "Foundation_Insulation", "Foundation_Insulation2", "Rim_Joist_Insulation",
			"Rim_Joist_Insulation2", "Crawl_Wall", "Crawl_Wall2", "Floor_Insulation", "Floor_Insulation2",
			"Water_Heater", "Water_Heater2", "AC", "AC2", "Furnace", "Furnace2", "SignedProposal",
			"EstimatedStartDate", "ShowStartDate", "Discounts", "DiscountTypes", "ShowCoverPage", "CoverPhoto",
			"CoverText", "QuoteNotes", "Terms", "TermsTitle", "PortalToken", "Locale", "CustSignature", "CustSignAmt",
			"CustSignDate", "ContactPerson", "InvoiceNum"};

	private DBConnect(Context context) {
		// A null CursorFactory gives the default cursors; the database file is not opened until
		// db() first asks for it.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * The one instance, opened on the application context. A null context returns the instance
	 * already made, if any.
	 */
	public static synchronized DBConnect getInstance(Context context) {
		// Checking context for null lets later callers fetch the instance without a context, but
		// the first call needs a real one or the method returns null.
		if (instance == null && context != null) {
			// The application context outlives any Activity, so the long-lived singleton does not
			// hold on to a screen that passed itself in.
			Context app = context.getApplicationContext();
			instance = new DBConnect(app != null ? app : context);
		}
		return instance;
	}

	/**
	 * Runs once, inside SQLiteOpenHelper's transaction, when the database file is first created;
	 * every table the class queries is made here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// ContInfo holds a single row with _id 1; companyRow creates it on demand, so no insert is
		// made here.
		StringBuilder cont = new StringBuilder("CREATE TABLE ContInfo (_id INTEGER PRIMARY KEY");
		for (String column : CONT_INFO_COLUMNS) {
			cont.append(", ").append(column).append(" TEXT");
		}
		// The flag and counter columns follow the text columns. Four show... flags default to 1,
		// so a freshly made company row reads as showing item totals, heading totals, price per
		// unit and quantity, with the other settings off.
		cont.append(", LoginRequired INTEGER DEFAULT 0, BasicPackageID TEXT, ProPackageID TEXT, BasicPackageIDAnnual TEXT, "
				+ "ProPackageIDAnnual TEXT, SubscriptionID TEXT, CustLimit INTEGER DEFAULT 0, QuoteIncrement INTEGER DEFAULT 0, "
				+ "InvoiceIncrement INTEGER DEFAULT 0, showItemTotals INTEGER DEFAULT 1, showHeadingTotals INTEGER DEFAULT 1, "
				+ "showPricePerUnit INTEGER DEFAULT 1, showQuantity INTEGER DEFAULT 1, useHeadings INTEGER DEFAULT 0, "
				+ "usePackages INTEGER DEFAULT 0, useCoverPage INTEGER DEFAULT 0, showPricingOnWO INTEGER DEFAULT 0)");
		db.execSQL(cont.toString());

		// Rights also keeps a single row with _id 1, written whole by updateRights.
		StringBuilder rights = new StringBuilder("CREATE TABLE Rights (_id INTEGER PRIMARY KEY");
		for (String column : RIGHTS_COLUMNS) {
			rights.append(", ").append(column).append(" INTEGER DEFAULT 0");
		}
		// isSalesPerson is read as a plain integer by getRights rather than as a boolean.
		rights.append(", isSalesPerson INTEGER DEFAULT 0)");
		db.execSQL(rights.toString());

		// SyncInfo maps a key to an epoch-seconds time; the primary key on key lets updateSyncInfo
		// replace a value in place.
		db.execSQL("CREATE TABLE SyncInfo (key TEXT PRIMARY KEY, value INTEGER)");
		// AUTOINCREMENT ids grow with each insert, so ordering by _id in getDeletedItems replays
		// deletions in the order they were recorded.
		db.execSQL("CREATE TABLE DeletedItems (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, itemID TEXT)");
		// Spinner is a key/value store; the key primary key lets addSpinner overwrite a value by
		// key.
		db.execSQL("CREATE TABLE Spinner (key TEXT PRIMARY KEY, value TEXT)");

		// Customers carry only the main location, unlike quotes and invoices which also keep a
		// second (job site) location.
		db.execSQL("CREATE TABLE Customers (_id INTEGER PRIMARY KEY AUTOINCREMENT, CustMasterID TEXT, " + location("main")
				+ ", Schedule INTEGER DEFAULT 0, LastUpdate TEXT, Synced INTEGER DEFAULT 0, LastSync INTEGER DEFAULT 0)");

		// A quote row: main is the customer and second the job site. LastUpdate and LastSync hold
		// server revision text, Modified is the local epoch-seconds time used by the archive
		// cutoff, and PDFUpdated and CoverPhotoSync flag pending uploads.
		db.execSQL("CREATE TABLE ClientInformation (_id INTEGER PRIMARY KEY AUTOINCREMENT, LeadID TEXT, IntCustNum TEXT, "
				+ "QuoteNum TEXT, CustMasterID TEXT, " + location("main") + ", " + location("second") + ", DateEntered TEXT, "
				+ "CustType TEXT, InspectionType TEXT, Identifier TEXT, SweepID TEXT, LastUpdate TEXT, LastSync TEXT, "
				+ "AuthFormUploaded TEXT, WorkType TEXT, JobNum TEXT, Schedule INTEGER DEFAULT 0, HasContent TEXT, "
				+ "Directory TEXT, CustomerDate TEXT, UploadRecords TEXT, Synced INTEGER DEFAULT 0, PDFUpdated INTEGER DEFAULT 0, "
				+ "CoverPhotoSync INTEGER DEFAULT 0, Modified INTEGER DEFAULT 0)");

		// Work scope rows hang off a quote through ClientInformationID; getAuditWorkScope reads
		// the oldest one for a quote.
		StringBuilder scope = new StringBuilder("CREATE TABLE AuditWorkScope (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "ClientInformationID INTEGER");
		for (String column : WORK_SCOPE_TEXT_COLUMNS) {
			scope.append(", ").append(column).append(" TEXT");
		}
		scope.append(", UseHeadings INTEGER DEFAULT 0, UseTerms INTEGER DEFAULT 0, IncludeSignature INTEGER DEFAULT 0, "
				+ "SignatureCount INTEGER DEFAULT 1)");
		db.execSQL(scope.toString());

		// Quote items and headings share the line columns with the other two item tables, plus the
		// owning quote id.
		db.execSQL("CREATE TABLE AuditLineItems (_id INTEGER PRIMARY KEY AUTOINCREMENT, ClientInformationID INTEGER, " + LINE_COLUMNS + ")");
		// Per-quote taxes keep one amount per package (p1Rate to p3Rate) and the amount for the
		// sold one (selectedRate).
		db.execSQL("CREATE TABLE AuditTax (_id INTEGER PRIMARY KEY AUTOINCREMENT, ClientInformationID INTEGER, TaxName TEXT, "
				+ "TaxRate REAL, TaxID TEXT, p1Rate REAL, p2Rate REAL, p3Rate REAL, selectedRate REAL)");

		// The material list: the same line columns with no owner column, since these items belong
		// to the contractor rather than to a quote.
		db.execSQL("CREATE TABLE LineItems (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + LINE_COLUMNS + ")");
		// LastModified is 0 for rows loaded by the sync and the local time for a user's edit,
		// which getLastTaxUpdate reads with MAX.
		db.execSQL("CREATE TABLE Taxes (_id INTEGER PRIMARY KEY AUTOINCREMENT, TaxID TEXT, Name TEXT, Rate REAL, "
				+ "LastModified INTEGER DEFAULT 0)");
		// Contract terms; IsDefault is kept on at most one row by onlyDefault, and Synced 0 marks
		// terms still to upload.
		db.execSQL("CREATE TABLE cterms (_id INTEGER PRIMARY KEY AUTOINCREMENT, IntContNum TEXT, TermsID TEXT, "
				+ "TermsContent TEXT, TermTitle TEXT, IsDefault INTEGER DEFAULT 0, LastUpdated INTEGER DEFAULT 0, "
				+ "Synced INTEGER DEFAULT 0)");

		// Total defaults to -1, which getInvoice, getInvoiceTotal and getAllInvoices read as an
		// unknown total.
		db.execSQL("CREATE TABLE Invoices (_id INTEGER PRIMARY KEY AUTOINCREMENT, InvoiceID TEXT, InvoiceNum TEXT, "
				+ "IntCustNum TEXT, CustMasterID TEXT, " + location("main") + ", " + location("second") + ", LastUpdate TEXT, "
				+ "LastSync TEXT, Directory TEXT, Terms TEXT, Discounts TEXT, DiscountTypes TEXT, InvoiceDate TEXT, "
				+ "Notes TEXT, PortalToken TEXT, Locale TEXT, ContactPerson TEXT, Synced INTEGER DEFAULT 0, "
				+ "Total REAL DEFAULT -1, Modified INTEGER DEFAULT 0)");
		// Invoice items use the same line columns; invoices only use order1 for their order.
		db.execSQL("CREATE TABLE InvoiceLineItems (_id INTEGER PRIMARY KEY AUTOINCREMENT, InvoiceID INTEGER, " + LINE_COLUMNS + ")");
		// Invoice taxes have no per-package amounts, only the applied amount in selectedRate.
		db.execSQL("CREATE TABLE InvoiceTax (_id INTEGER PRIMARY KEY AUTOINCREMENT, InvoiceID INTEGER, TaxName TEXT, "
				+ "TaxRate REAL, TaxID TEXT, selectedRate REAL)");
		// Amount is stored as text; paid and getAllInvoices convert it to a number when adding
		// payments up.
		db.execSQL("CREATE TABLE Payments (_id INTEGER PRIMARY KEY AUTOINCREMENT, InvoiceID INTEGER, PaymentID INTEGER, "
				+ "Date INTEGER, Amount TEXT, Method TEXT, Notes TEXT)");

		// A note belongs to whichever of ClientInformationID, CustomerID or InvoiceID is above 0;
		// the others keep their default 0, which is why the deletes and reads here test the owner
		// column for > 0.
		db.execSQL("CREATE TABLE Notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, CreationDate INTEGER, NoteID TEXT, "
				+ "UserID TEXT, UserName TEXT, Notes TEXT, ClientInformationID INTEGER DEFAULT 0, CustomerID INTEGER DEFAULT 0, "
				+ "InvoiceID INTEGER DEFAULT 0, LastUpdate INTEGER DEFAULT 0, Synced INTEGER DEFAULT 0)");
		// Location holds the photo's file name, which deletePhoto also queues as the server id;
		// FileSynced 0 marks a file still to upload.
		db.execSQL("CREATE TABLE takePhoto (_id INTEGER PRIMARY KEY AUTOINCREMENT, ClientInformationID INTEGER, "
				+ "Location TEXT, Notes TEXT, Proposal TEXT, PhotoOrder TEXT, FileSynced INTEGER DEFAULT 0)");

		db.execSQL("CREATE TABLE ProgramCal (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		db.execSQL("CREATE TABLE InspectionTypes (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// ---------------------------------------------------------------- helpers

	private SQLiteDatabase db() {
		// SQLiteOpenHelper keeps the opened database and hands the same one back on later calls,
		// so calling this on every statement does not reopen the file.
		return getWritableDatabase();
	}

	/**
	 * Seconds since the epoch, narrowed to int to match the INTEGER time columns and the int
	 * parameters of the sync methods.
	 */
	private static int now() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	/**
	 * Converts each value with String.valueOf for use as bound selection arguments: args(5, 7)
	 * gives {"5", "7"}.
	 */
	private static String[] args(Object... values) {
		String[] out = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = String.valueOf(values[i]);
		}
		return out;
	}

	/** The text in a column, "" for null. */
	private static String s(Cursor c, String column) {
		// getColumnIndex gives -1 for a column the query did not return, which is treated like a
		// null value.
		int i = c.getColumnIndex(column);
		if (i < 0 || c.isNull(i)) {
			return "";
		}
		return c.getString(i);
	}

	/**
	 * A missing column or SQL NULL reads as 0.
	 */
	private static int n(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return (i < 0 || c.isNull(i)) ? 0 : c.getInt(i);
	}

	/**
	 * A missing column or SQL NULL reads as 0.0.
	 */
	private static double d(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return (i < 0 || c.isNull(i)) ? 0 : c.getDouble(i);
	}

	/**
	 * Only the stored value 1 counts as true; 0, 2 or NULL read as false.
	 */
	private static boolean b(Cursor c, String column) {
		return n(c, column) == 1;
	}

	/** The first column of the first row as an int, 0 when there is none. */
	private int queryInt(String sql, String... selectionArgs) {
		// Used for COUNT, MAX and single-id lookups; MAX over no rows returns one NULL row, which
		// the isNull check turns into 0.
		Cursor c = db().rawQuery(sql, selectionArgs);
		try {
			// Reading only the first row means a lookup that matches several rows reports the
			// first one SQLite returns.
			return (c.moveToFirst() && !c.isNull(0)) ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The first column of the first row as text, "" when there is none. */
	private String queryString(String sql, String... selectionArgs) {
		// Returns "" both for no row and for a NULL value, so callers cannot tell the two apart.
		Cursor c = db().rawQuery(sql, selectionArgs);
		try {
			return (c.moveToFirst() && !c.isNull(0)) ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	/**
	 * Any failure, including null (trim throws), text with a decimal point or letters, gives 0: "
	 * 25 " gives 25, "12.5" and "abc" give 0.
	 */
	private static int parseInt(String value) {
		try {
			return Integer.valueOf(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A null location is replaced with a new Location so that all eleven prefixed columns are
	 * still written, rather than left as stored.
	 */
	private void putLocation(ContentValues cv, String prefix, Location l) {
		if (l == null) {
			l = new Location();
		}
		cv.put(prefix + "_Company", l._Company);
		cv.put(prefix + "_First", l._First);
		cv.put(prefix + "_Last", l._Last);
		cv.put(prefix + "_Address", l._Address);
		cv.put(prefix + "_AddressTwo", l._AddressTwo);
		cv.put(prefix + "_City", l._City);
		cv.put(prefix + "_State", l._State);
		cv.put(prefix + "_Zip", l._Zip);
		cv.put(prefix + "_Phone1", l._Phone1);
		cv.put(prefix + "_Phone2", l._Phone2);
		cv.put(prefix + "_Email", l._Email);
	}

	/**
	 * Reads the eleven prefixed columns in the order the Location constructor takes them; missing
	 * or NULL columns become "".
	 */
	private static Location readLocation(Cursor c, String prefix) {
		return new Location(s(c, prefix + "_Company"), s(c, prefix + "_First"), s(c, prefix + "_Last"),
				s(c, prefix + "_Address"), s(c, prefix + "_AddressTwo"), s(c, prefix + "_City"),
				s(c, prefix + "_State"), s(c, prefix + "_Zip"), s(c, prefix + "_Phone1"), s(c, prefix + "_Phone2"),
				s(c, prefix + "_Email"));
	}

	/** "First Last", or the company when both are empty. */
	private static String name(Location l) {
		// Trimming removes the space when either part is empty, so a First of "" and a Last of "L"
		// gives "L", not " L".
		String name = (l._First + " " + l._Last).trim();
		return name.equals("") ? l._Company : name;
	}

	/**
	 * Builds "Address, City, State Zip" while skipping empty parts: Address "A", City "C", State
	 * "S", Zip "Z" gives "A, C, S Z"; with only the zip, " Z" is trimmed to "Z".
	 */
	private static String address(Location l) {
		String out = l._Address;
		if (!l._City.equals("")) {
			out += (out.equals("") ? "" : ", ") + l._City;
		}
		if (!l._State.equals("")) {
			out += (out.equals("") ? "" : ", ") + l._State;
		}
		if (!l._Zip.equals("")) {
			// The zip is joined by a space, not a comma, so it follows the state directly.
			out += " " + l._Zip;
		}
		return out.trim();
	}

	/** The job site's address, or the customer's when the job site has none. */
	private static String jobAddress(ClientInformation ci) {
		// The job site (second) location is preferred; when all its address parts are empty the
		// customer's address is used.
		String job = address(ci.second);
		return job.equals("") ? address(ci.main) : job;
	}

	/** The list section letter for a name: its first letter in upper case, or "#". */
	private static String letter(String name) {
		// Names starting with a digit, space or symbol go to the "#" section.
		if (name == null || name.equals("") || !Character.isLetter(name.charAt(0))) {
			return "#";
		}
		// Only the first character is upper-cased: "smith" falls under "S".
		return name.substring(0, 1).toUpperCase();
	}

	/** Sorts list rows by section letter, then by the name in column 2. */
	private static String[][] sorted(List<String[]> rows) {
		// Rows compare by section letter with case-sensitive compareTo, then by name ignoring
		// case; "#" sorts ahead of letters because its character code is lower.
		Collections.sort(rows, (a, b) -> {
			int res = a[0].compareTo(b[0]);
			return res != 0 ? res : a[2].compareToIgnoreCase(b[2]);
		});
		// The list is sorted in place before it is copied to the array the list screens take.
		return rows.toArray(new String[rows.size()][]);
	}

	/**
	 * Wraps the search text for a LIKE match anywhere in the column; a "%" or "_" typed by the
	 * user acts as a LIKE wildcard too.
	 */
	private static String like(String search) {
		return "%" + search + "%";
	}

	/**
	 * A null, empty or whitespace-only search means no WHERE clause, so the list shows every row.
	 */
	private static boolean hasSearch(String search) {
		return search != null && !search.trim().equals("");
	}

	/** The company row, made when missing. */
	private void companyRow() {
		// update() changes no rows when _id 1 is missing, so each writer to ContInfo makes sure
		// the row exists first.
		if (queryInt("SELECT COUNT(*) FROM ContInfo WHERE _id = 1") == 0) {
			ContentValues cv = new ContentValues();
			cv.put("_id", 1);
			// Only _id is set, so every other column starts NULL or at its schema default, such as
			// the show... flags at 1.
			db().insert("ContInfo", null, cv);
		}
	}

	/**
	 * All company writes go through here so the first write creates the row instead of being lost.
	 */
	private void updateCompany(ContentValues cv) {
		companyRow();
		db().update("ContInfo", cv, "_id = 1", null);
	}

	/**
	 * The column name is concatenated into the SQL, so only the fixed names the getters pass
	 * belong here.
	 */
	private int companyInt(String column) {
		return queryInt("SELECT " + column + " FROM ContInfo WHERE _id = 1");
	}

	/** A user's change: moves "lastChange" to now. */
	private void changed() {
		// Every user edit moves lastChange to the current time, whatever record it touched.
		updateSyncInfo("lastChange", now());
	}

	/** Updates one row; a user's edit (audit) also marks it not yet synced and records the change. */
	private void update(String table, ContentValues cv, int id, boolean audit) {
		// Synced is added to the same values so the row's data and its unsynced mark are written
		// in one update.
		if (audit) {
			cv.put("Synced", 0);
		}
		db().update(table, cv, "_id = ?", args(id));
		// lastChange is moved only after the row is written, and only for a user's edit; a sync
		// write leaves both Synced and lastChange alone.
		if (audit) {
			changed();
		}
	}

	// ---------------------------------------------------------------- infrastructure

	public void beginTransaction() {
		// Callers wrap batches with this, then setTransactionSuccessful, then endTransaction;
		// without the successful call, endTransaction rolls the batch back.
		db().beginTransaction();
	}

	/**
	 * Marks the open transaction to commit; no more statements should run in it before
	 * endTransaction.
	 */
	public void setTransactionSuccessful() {
		db().setTransactionSuccessful();
	}

	/**
	 * Commits or rolls back the transaction started by beginTransaction; it belongs in a finally
	 * block so a failed batch still ends the transaction.
	 */
	public void endTransaction() {
		db().endTransaction();
	}

	/**
	 * Runs the SQL exactly as given, with no bound arguments and no result.
	 */
	public void runQuery(String sql) {
		db().execSQL(sql);
	}

	// ---------------------------------------------------------------- sync bookkeeping

	/** The stored time for key, 0 when never set. */
	public int getSyncInfo(String key) {
		// The time stored under key; a key never written returns 0 through queryInt.
		return queryInt("SELECT value FROM SyncInfo WHERE key = ?", key);
	}

	/**
	 * CONFLICT_REPLACE on the key primary key makes this an upsert: the first call inserts, later
	 * calls replace the value.
	 */
	public void updateSyncInfo(String key, int value) {
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		db().insertWithOnConflict("SyncInfo", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Clears every stored time, so each getSyncInfo returns 0 until set again.
	 */
	public void clearSyncInfo() {
		db().delete("SyncInfo", null, null);
	}

	/** The latest local change of a contractor tax. */
	public int getLastTaxUpdate() {
		// Only user edits store a non-zero LastModified, so this returns 0 until a tax is added or
		// changed here.
		return queryInt("SELECT MAX(LastModified) FROM Taxes");
	}

	/** The latest local change of a material list item. */
	public int getLastMaterialUpdate() {
		// addLineItems and updateMaterialItem store 0 for sync writes and the current time for
		// user edits, so the maximum reflects the latest local edit.
		return queryInt("SELECT MAX(LastUpdated) FROM LineItems");
	}

	/**
	 * Records a deletion for the server. type is quote, invoice, customer, contract, note,
	 * material, tax, photo or photoDesc; serverID the server's id (a file name for photos).
	 */
	public void addDeletedItem(String type, String serverID) {
		// The row keeps the server id as text, since photos are queued by file name rather than by
		// a number.
		ContentValues cv = new ContentValues();
		cv.put("type", type);
		cv.put("itemID", serverID);
		db().insert("DeletedItems", null, cv);
	}

	/** Rows of [local id, type, server id]. */
	public String[][] getDeletedItems() {
		// Each field is read as text through s, so the local _id arrives as a string too.
		List<String[]> rows = readAll("SELECT _id, type, itemID FROM DeletedItems ORDER BY _id", null, c -> new String[]{s(c, "_id"), s(c, "type"), s(c, "itemID")});
		return rows.toArray(new String[rows.size()][]);
	}

	/**
	 * Drops every queued deletion, so it belongs after the queue has been sent.
	 */
	public void clearDeletedItems() {
		db().delete("DeletedItems", null, null);
	}

	// ---------------------------------------------------------------- company

	/**
	 * The stored company, an empty ContInfo when none is stored. forceLogin is set from the
	 * login-required flag.
	 */
	public ContInfo getContInfo() {
		// When no company row exists the fields stay as a new ContInfo has them.
		ContInfo info = new ContInfo();
		Cursor c = db().rawQuery("SELECT * FROM ContInfo WHERE _id = 1", null);
		try {
			if (c.moveToFirst()) {
				// Each text field goes through s, so a NULL column, such as one never written
				// since companyRow made the row, reads as "".
				info._id = n(c, "_id");
				info._AccountType = s(c, "AccountType");
				info._IntContNum = s(c, "IntContNum");
				info._ContractorStatus = s(c, "ContractorStatus");
				info._ContBusNam = s(c, "ContBusNam");
				info._SecondBusLine = s(c, "SecondBusLine");
				info._DBAName = s(c, "DBAName");
				info._ContAddr = s(c, "ContAddr");
				info._ContAddrTwo = s(c, "ContAddrTwo");
				info._ContCity = s(c, "ContCity");
				info._ContState = s(c, "ContState");
				info._ContZip = s(c, "ContZip");
				info._ContPhone = s(c, "ContPhone");
				info._ContMobile = s(c, "ContMobile");
				info._ContEmail = s(c, "ContEmail");
				info._ContFax = s(c, "ContFax");
				info._WebSite = s(c, "WebSite");
				info._lat = s(c, "lat");
				info._lng = s(c, "lng");
				info._CorpLogo = s(c, "CorpLogo");
				info._LogoBlob = s(c, "LogoBlob");
				info._DateCreated = s(c, "DateCreated");
				info._ContactPerson = s(c, "ContactPerson");
				info._ProgramID = s(c, "ProgramID");
				info._UserID = s(c, "UserID");
				info._CompanyMoto = s(c, "CompanyMoto");
				info._UseDBA = s(c, "UseDBA");
				info._TermsNote = s(c, "TermsNote");
				info._Footer = s(c, "Footer");
				info._FirstName = s(c, "FirstName");
				info._LastName = s(c, "LastName");
				info._AuthForm = s(c, "AuthForm");
				info._Username = s(c, "Username");
				info._Password = s(c, "Password");
				info._FreeTrial = s(c, "FreeTrial");
				info._TrialExpires = s(c, "TrialExpires");
				info._AnnualSavings = s(c, "AnnualSavings");
				info._Cost = s(c, "Cost");
				info._Loan = s(c, "Loan");
				info._Payback = s(c, "Payback");
				info._Taxes = s(c, "Taxes");
				info._Quantity = s(c, "Quantity");
				info._ShowCoverPageAndUseHeadings = s(c, "ShowCoverPageAndUseHeadings");
				info._CoverText = s(c, "CoverText");
				// LoginRequired is stored by setLoginRequired as 1 or 0; only 1 sets forceLogin.
				info.forceLogin = b(c, "LoginRequired");
			}
		} finally {
			c.close();
		}
		return info;
	}

	/** All company columns, or only the ones the server sends (see addContInfo). */
	private ContentValues contInfoValues(ContInfo info, boolean serverFieldsOnly) {
		// The builder always writes the columns listed before the check; the ones after it are
		// added only for a full local save.
		ContentValues cv = new ContentValues();
		cv.put("AccountType", info._AccountType);
		cv.put("IntContNum", info._IntContNum);
		cv.put("ContractorStatus", info._ContractorStatus);
		cv.put("ContBusNam", info._ContBusNam);
		cv.put("SecondBusLine", info._SecondBusLine);
		cv.put("DBAName", info._DBAName);
		cv.put("ContAddr", info._ContAddr);
		cv.put("ContAddrTwo", info._ContAddrTwo);
		cv.put("ContCity", info._ContCity);
		cv.put("ContState", info._ContState);
		cv.put("ContZip", info._ContZip);
		cv.put("ContPhone", info._ContPhone);
		cv.put("ContMobile", info._ContMobile);
		cv.put("ContEmail", info._ContEmail);
		cv.put("ContFax", info._ContFax);
		cv.put("WebSite", info._WebSite);
		cv.put("lat", info._lat);
		cv.put("lng", info._lng);
		cv.put("CorpLogo", info._CorpLogo);
		cv.put("LogoBlob", info._LogoBlob);
		cv.put("DateCreated", info._DateCreated);
		cv.put("ProgramID", info._ProgramID);
		cv.put("UserID", info._UserID);
		cv.put("CompanyMoto", info._CompanyMoto);
		cv.put("UseDBA", info._UseDBA);
		cv.put("TermsNote", info._TermsNote);
		cv.put("Footer", info._Footer);
		cv.put("FirstName", info._FirstName);
		cv.put("LastName", info._LastName);
		cv.put("AuthForm", info._AuthForm);
		cv.put("Username", info._Username);
		cv.put("Password", info._Password);
		cv.put("FreeTrial", info._FreeTrial);
		cv.put("TrialExpires", info._TrialExpires);
		// These columns are left out of a server write so the values kept on the device survive
		// the download.
		if (!serverFieldsOnly) {
			cv.put("ContactPerson", info._ContactPerson);
			cv.put("AnnualSavings", info._AnnualSavings);
			cv.put("Cost", info._Cost);
			cv.put("Loan", info._Loan);
			cv.put("Payback", info._Payback);
			cv.put("Taxes", info._Taxes);
			cv.put("Quantity", info._Quantity);
			cv.put("ShowCoverPageAndUseHeadings", info._ShowCoverPageAndUseHeadings);
			cv.put("CoverText", info._CoverText);
		}
		return cv;
	}

	/**
	 * Stores the company as downloaded at login or sync. The columns the download does not carry
	 * (contact person, taxes, cover text, financing defaults) and the flags, package info, limit
	 * and quote settings kept in the same row stay as stored.
	 */
	public void addContInfo(ContInfo info) {
		updateCompany(contInfoValues(info, true));
	}

	/**
	 * ContInfo has no Synced column, so unlike the other updates this one only moves lastChange
	 * for a user's edit.
	 */
	public void updateContInfo(ContInfo info, boolean audit) {
		// All company columns are written, including the ones addContInfo skips; the flag, package
		// and counter columns are untouched because contInfoValues never puts them.
		updateCompany(contInfoValues(info, false));
		if (audit) {
			changed();
		}
	}

	/** Stores only the cover text, contact person and default taxes. */
	public void updateContInfo2(ContInfo info) {
		// Only these three columns are put, so the rest of the company row keeps its stored
		// values.
		ContentValues cv = new ContentValues();
		cv.put("CoverText", info._CoverText);
		cv.put("ContactPerson", info._ContactPerson);
		cv.put("Taxes", info._Taxes);
		updateCompany(cv);
	}

	/**
	 * Stored as 1 or 0 and read back by getContInfo into forceLogin.
	 */
	public void setLoginRequired(boolean required) {
		ContentValues cv = new ContentValues();
		cv.put("LoginRequired", required ? 1 : 0);
		updateCompany(cv);
	}

	/**
	 * The five ids are stored together and returned in the same order by getPackageInfo.
	 */
	public void setPackageInfo(String basicID, String proID, String basicAnnualID, String proAnnualID, String subscriptionID) {
		ContentValues cv = new ContentValues();
		cv.put("BasicPackageID", basicID);
		cv.put("ProPackageID", proID);
		cv.put("BasicPackageIDAnnual", basicAnnualID);
		cv.put("ProPackageIDAnnual", proAnnualID);
		cv.put("SubscriptionID", subscriptionID);
		updateCompany(cv);
	}

	/** [basic, pro, basic annual, pro annual, current subscription]. */
	public String[] getPackageInfo() {
		// The five "" values are returned when no company row exists yet.
		String[] out = {"", "", "", "", ""};
		Cursor c = db().rawQuery("SELECT BasicPackageID, ProPackageID, BasicPackageIDAnnual, ProPackageIDAnnual, SubscriptionID "
				+ "FROM ContInfo WHERE _id = 1", null);
		try {
			if (c.moveToFirst()) {
				out = new String[]{s(c, "BasicPackageID"), s(c, "ProPackageID"), s(c, "BasicPackageIDAnnual"),
						s(c, "ProPackageIDAnnual"), s(c, "SubscriptionID")};
			}
		} finally {
			c.close();
		}
		return out;
	}

	/** Text that is not a number stores 0, which means no limit. */
	public void updateCustLimit(String limit) {
		ContentValues cv = new ContentValues();
		// A null limit is passed as "" so parseInt returns 0 instead of failing.
		cv.put("CustLimit", parseInt(limit == null ? "" : limit));
		updateCompany(cv);
	}

	/** Quotes and invoices together may not exceed this; 0 means no limit. */
	public int getCustLimit() {
		return companyInt("CustLimit");
	}

	/** Quotes created on this device; deleting quotes does not lower it. */
	public int getCustIncrement() {
		return companyInt("QuoteIncrement");
	}

	/** Invoices created on this device; deleting invoices does not lower it. */
	public int getInvoiceIncrement() {
		return companyInt("InvoiceIncrement");
	}

	/**
	 * The increment runs inside one UPDATE, so it reads and writes the counter in a single
	 * statement; companyRow first makes sure there is a row to change, and a new row starts the
	 * counter at 0.
	 */
	private void increment(String column) {
		companyRow();
		// The column name is built into the SQL, so only the fixed counter names used here belong
		// in it.
		db().execSQL("UPDATE ContInfo SET " + column + " = " + column + " + 1 WHERE _id = 1");
	}

	/** Quotes stored. */
	public int getContactsCount() {
		return queryInt("SELECT COUNT(*) FROM ClientInformation");
	}

	/** Invoices stored. */
	public int getInvoiceCount() {
		return queryInt("SELECT COUNT(*) FROM Invoices");
	}

	/**
	 * When no Rights row exists the returned object keeps the values a new Rights has.
	 */
	public Rights getRights() {
		Rights r = new Rights();
		Cursor c = db().rawQuery("SELECT * FROM Rights WHERE _id = 1", null);
		try {
			if (c.moveToFirst()) {
				r.editCompany = b(c, "editCompany");
				r.editFinancing = b(c, "editFinancing");
				r.editHeadings = b(c, "editHeadings");
				r.editMaterials = b(c, "editMaterials");
				r.editPhotoDesc = b(c, "editPhotoDesc");
				r.editTaxes = b(c, "editTaxes");
				r.editTerms = b(c, "editTerms");
				r.isMultiUser = b(c, "isMultiUser");
				r.overridePricing = b(c, "overridePricing");
				r.uploadData = b(c, "uploadData");
				r.showUpgradeInMenu = b(c, "showUpgradeInMenu");
				r.calendarAccess = b(c, "calendarAccess");
				r.controlPanelAccess = b(c, "controlPanelAccess");
				r.ccUpToDate = b(c, "ccUpToDate");
				r.primaryUser = b(c, "primaryUser");
				r.manageUsers = b(c, "manageUsers");
				r.isSalesPerson = n(c, "isSalesPerson");
			}
		} finally {
			c.close();
		}
		return r;
	}

	/**
	 * Every right is written each time, so a partial Rights object would clear the ones left at
	 * their defaults.
	 */
	public void updateRights(Rights r) {
		ContentValues cv = new ContentValues();
		cv.put("_id", 1);
		cv.put("editCompany", r.editCompany ? 1 : 0);
		cv.put("editFinancing", r.editFinancing ? 1 : 0);
		cv.put("editHeadings", r.editHeadings ? 1 : 0);
		cv.put("editMaterials", r.editMaterials ? 1 : 0);
		cv.put("editPhotoDesc", r.editPhotoDesc ? 1 : 0);
		cv.put("editTaxes", r.editTaxes ? 1 : 0);
		cv.put("editTerms", r.editTerms ? 1 : 0);
		cv.put("isMultiUser", r.isMultiUser ? 1 : 0);
		cv.put("overridePricing", r.overridePricing ? 1 : 0);
		cv.put("uploadData", r.uploadData ? 1 : 0);
		cv.put("showUpgradeInMenu", r.showUpgradeInMenu ? 1 : 0);
		cv.put("calendarAccess", r.calendarAccess ? 1 : 0);
		cv.put("controlPanelAccess", r.controlPanelAccess ? 1 : 0);
		cv.put("ccUpToDate", r.ccUpToDate ? 1 : 0);
		cv.put("primaryUser", r.primaryUser ? 1 : 0);
		cv.put("manageUsers", r.manageUsers ? 1 : 0);
		cv.put("isSalesPerson", r.isSalesPerson);
		// REPLACE on _id 1 deletes any earlier row and inserts this one, so the single Rights row
		// is created or overwritten in one call.
		db().insertWithOnConflict("Rights", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * companyRow guarantees a row, so moveToFirst succeeds and a brand-new company reads as four
	 * show... flags on and the other four off, from the schema defaults.
	 */
	public ContInfo.QuoteSettings getQuoteSettings() {
		companyRow();
		Cursor c = db().rawQuery("SELECT * FROM ContInfo WHERE _id = 1", null);
		try {
			c.moveToFirst();
			return new ContInfo.QuoteSettings(b(c, "showItemTotals"), b(c, "showHeadingTotals"), b(c, "showPricePerUnit"),
					b(c, "showQuantity"), b(c, "useHeadings"), b(c, "usePackages"), b(c, "useCoverPage"),
					b(c, "showPricingOnWO"));
		} finally {
			c.close();
		}
	}

	/**
	 * Each setting is stored as 1 or 0 in the company row; nothing is marked for sync.
	 */
	public void saveQuoteSettings(ContInfo.QuoteSettings settings) {
		ContentValues cv = new ContentValues();
		cv.put("showItemTotals", settings.showItemTotals ? 1 : 0);
		cv.put("showHeadingTotals", settings.showHeadingTotals ? 1 : 0);
		cv.put("showPricePerUnit", settings.showPricePerUnit ? 1 : 0);
		cv.put("showQuantity", settings.showQuantity ? 1 : 0);
		cv.put("useHeadings", settings.useHeadings ? 1 : 0);
		cv.put("usePackages", settings.usePackages ? 1 : 0);
		cv.put("useCoverPage", settings.useCoverPage ? 1 : 0);
		cv.put("showPricingOnWO", settings.showPricingOnWO ? 1 : 0);
		updateCompany(cv);
	}

	// ---------------------------------------------------------------- quotes

	private ContentValues quoteValues(ClientInformation ci) {
		// Used for both inserting and updating a quote, so each save writes every listed column.
		ContentValues cv = new ContentValues();
		cv.put("LeadID", ci._LeadID);
		cv.put("IntCustNum", ci._IntCustNum);
		cv.put("QuoteNum", ci._QuoteNum);
		cv.put("CustMasterID", ci._CustMastID);
		putLocation(cv, "main", ci.main);
		putLocation(cv, "second", ci.second);
		cv.put("DateEntered", ci._DateEntered);
		cv.put("CustType", ci._CustType);
		cv.put("InspectionType", ci._InspectionType);
		cv.put("Identifier", ci._Identifier);
		cv.put("SweepID", ci._SweepID);
		cv.put("LastUpdate", ci._LastUpdate);
		cv.put("LastSync", ci._LastSync);
		cv.put("AuthFormUploaded", ci._AuthFormUploaded);
		cv.put("WorkType", ci._WorkType);
		cv.put("JobNum", ci._JobNum);
		cv.put("Schedule", ci._schedule);
		cv.put("HasContent", ci.hasContent);
		// Modified is stamped on each insert and update; archiveQuotes compares it with its cutoff
		// to find quotes left alone since then.
		cv.put("Modified", now());
		return cv;
	}

	/**
	 * Reads only the columns quoteValues writes; Directory, CustomerDate and the upload flags are
	 * read by their own methods.
	 */
	private static ClientInformation readQuote(Cursor c) {
		ClientInformation ci = new ClientInformation();
		ci._id = n(c, "_id");
		ci._LeadID = s(c, "LeadID");
		ci._IntCustNum = s(c, "IntCustNum");
		ci._QuoteNum = s(c, "QuoteNum");
		ci._CustMastID = s(c, "CustMasterID");
		ci.main = readLocation(c, "main");
		ci.second = readLocation(c, "second");
		ci._DateEntered = s(c, "DateEntered");
		ci._CustType = s(c, "CustType");
		ci._InspectionType = s(c, "InspectionType");
		ci._Identifier = s(c, "Identifier");
		ci._SweepID = s(c, "SweepID");
		ci._LastUpdate = s(c, "LastUpdate");
		ci._LastSync = s(c, "LastSync");
		ci._AuthFormUploaded = s(c, "AuthFormUploaded");
		ci._WorkType = s(c, "WorkType");
		ci._JobNum = s(c, "JobNum");
		ci._schedule = n(c, "Schedule");
		ci.hasContent = s(c, "HasContent");
		return ci;
	}

	/** Reads every row of a query, each with the given reader. */
	private <T> ArrayList<T> readAll(String sql, String[] selectionArgs, RowReader<T> reader) {
		ArrayList<T> list = new ArrayList<>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		try {
			// moveToNext starts before the first row, so an empty result gives an empty list
			// rather than an error.
			while (c.moveToNext()) {
				list.add(reader.read(c));
			}
		} finally {
			// The cursor is closed in finally even if the reader throws.
			c.close();
		}
		return list;
	}

	/**
	 * Turns the current cursor row into one object; readAll calls it once per row.
	 */
	private interface RowReader<T> {
		T read(Cursor c);
	}

	private List<ClientInformation> quotes(String where, String... selectionArgs) {
		// A null where lists every quote; ORDER BY _id keeps insertion order.
		List<ClientInformation> list = readAll("SELECT * FROM ClientInformation" + (where == null ? "" : " WHERE " + where) + " ORDER BY _id", selectionArgs, c -> readQuote(c));
		return list;
	}

	/** Inserts a quote or invoice row, names its folder and returns its id. */
	private int insertWithDirectory(String table, ContentValues cv, ClientInformation ci, String androidFileDir, boolean hasFolder) {
		// insert returns -1 on failure, which the id > 0 check below skips, leaving no Directory
		// written.
		int id = (int) db().insert(table, null, cv);
		if (id > 0) {
			ContentValues dir = new ContentValues();
			// The row must exist before the name can use its id: a customer with Last "L", First
			// "F" and new id 42 gives the folder "LF-42".
			dir.put("Directory", hasFolder ? androidFileDir : ci.main._Last + ci.main._First + "-" + id);
			db().update(table, dir, "_id = ?", args(id));
		}
		return id;
	}

	/**
	 * Adds a quote and returns its id. androidFileDir is the quote's folder when hasFolder; else the
	 * folder is named from the customer and the new id. With audit the quote counts as created
	 * here and stays unsynced.
	 */
	public int addClientInformation(ClientInformation ci, String androidFileDir, boolean hasFolder, boolean audit) {
		ContentValues cv = quoteValues(ci);
		// A quote created here starts unsynced so the sync uploads it; one loaded from the server
		// starts synced.
		cv.put("Synced", audit ? 0 : 1);
		int id = insertWithDirectory("ClientInformation", cv, ci, androidFileDir, hasFolder);
		if (audit) {
			// The counter rises only for quotes created on the device, and changed moves
			// lastChange.
			increment("QuoteIncrement");
			changed();
		}
		return id;
	}

	/**
	 * Delegates to the four-argument form; company is not passed on.
	 */
	public int addClientInformation(ClientInformation ci, String androidFileDir, boolean hasFolder, boolean audit, ContInfo company) {
		return addClientInformation(ci, androidFileDir, hasFolder, audit);
	}

	/** The quote, or an empty one with _id 0 when there is none. */
	public ClientInformation getClientInformation(int id) {
		// The id is bound as text through args and compared with the integer _id column.
		List<ClientInformation> list = quotes("_id = ?", args(id));
		return list.isEmpty() ? new ClientInformation() : list.get(0);
	}

	/** Stores the quote's customer, job site and server fields. */
	public void updateContact(ClientInformation ci, boolean audit) {
		// quoteValues also stamps Modified, and update marks the quote unsynced when audit is
		// true.
		update("ClientInformation", quoteValues(ci), ci._id, audit);
	}

	/** The local id of the quote with this server number, 0 when there is none. */
	public int IntCustNumExists(String intCustNum) {
		// The <> '' test keeps a search for "" from matching local quotes that have no server
		// number yet.
		return queryInt("SELECT _id FROM ClientInformation WHERE IntCustNum = ? AND IntCustNum <> ''", intCustNum);
	}

	/**
	 * Every quote in id order, with the fields readQuote fills.
	 */
	public List<ClientInformation> getAllQuotes() {
		return quotes(null);
	}

	/**
	 * List rows: [0] section letter, [1] id, [2] customer, [3] amount ("" while the content has
	 * not been downloaded), [4] scheduled date, [5] quote number, [6] job address, [7] quote date,
	 * [8] "1" when the server holds no content, [9] "1" when sold.
	 */
	public String[][] getAllQuotes(String search, Resources resources, Format format) {
		// The LEFT JOIN keeps quotes with no work scope; for those scopeID is NULL, which n reads
		// as 0.
		String sql = "SELECT c.*, w._id AS scopeID, w.CostOfService, w.SignedProposal FROM ClientInformation c "
				+ "LEFT JOIN AuditWorkScope w ON w.ClientInformationID = c._id";
		String[] selectionArgs = null;
		if (hasSearch(search)) {
			// The six LIKE conditions share one wildcard pattern, bound six times.
			sql += " WHERE c.main_First LIKE ? OR c.main_Last LIKE ? OR c.main_Company LIKE ? OR c.QuoteNum LIKE ? "
					+ "OR c.main_Address LIKE ? OR c.second_Address LIKE ?";
			String l = like(search.trim());
			selectionArgs = new String[]{l, l, l, l, l, l};
		}
		List<String[]> rows = readAll(sql, selectionArgs, c -> {
			ClientInformation ci = readQuote(c);
			String name = name(ci.main);
			String amount = "";
			// A quote with no work scope row shows "" as its amount.
			if (n(c, "scopeID") > 0) {
				String cost = s(c, "CostOfService");
				try {
					// A numeric cost is formatted as currency: "1500" shows through
					// format.currency(1500.0).
					amount = format.currency(Double.valueOf(cost));
				} catch (NumberFormatException e) {
					// An empty cost shows as zero currency; any other text that does not parse is
					// shown unchanged.
					amount = cost.equals("") ? format.currency(0.0) : cost;
				}
			}
			// Schedule is epoch seconds and format.date takes milliseconds, hence the 1000L
			// multiplier, done in long to avoid int overflow.
			String scheduled = ci._schedule > 0 ? format.date(ci._schedule * 1000L) : "";
			String job = jobAddress(ci);
			// CustomerDate holds epoch seconds as text; when it is empty or not a number the
			// stored DateEntered text is shown instead.
			int created = parseInt(s(c, "CustomerDate"));
			String date = created > 0 ? format.date(created * 1000L) : ci._DateEntered;
			// The column order here must match what the list rows are documented to hold;
			// hasContent "no" marks a quote whose content is not on the server.
			return new String[]{letter(name), String.valueOf(ci._id), name, amount, scheduled, ci._QuoteNum, job,
					date, ci.hasContent.equals("no") ? "1" : "0", s(c, "SignedProposal").equals("yes") ? "1" : "0"};
		});
		// Rows come from the query unordered and are ordered by section letter and name here.
		return sorted(rows);
	}

	/**
	 * Every quote whose Synced is 0, which user edits through update or parentChanged produce.
	 */
	public List<ClientInformation> getUnsyncedQuotes() {
		return quotes("Synced = 0");
	}

	/** Marks the quote in step with the server at its current revision. */
	public void setQuoteSynced(int id) {
		// LastSync takes the stored LastUpdate inside the same UPDATE, and Modified is reset so
		// archiving counts time from this sync.
		db().execSQL("UPDATE ClientInformation SET Synced = 1, LastSync = LastUpdate, Modified = ? WHERE _id = ?", args(now(), id));
	}

	/** Marks the quote changed and not yet synced. */
	public void setQuoteUpdated(int id, String time) {
		// Delegates to parentChanged, which stamps Modified, clears Synced and moves lastChange;
		// time is not stored.
		parentChanged("ClientInformation", id);
	}

	/** The server revision of the quote, 0 when unknown. */
	public int getQuoteLastUpdated(int id) {
		// LastUpdate is text; a value that is not a whole number gives 0.
		return parseInt(queryString("SELECT LastUpdate FROM ClientInformation WHERE _id = ?", args(id)));
	}

	/**
	 * As above, but looked up by the server number; a missing quote gives 0.
	 */
	public int getQuoteLastUpdated(String intCustNum) {
		return parseInt(queryString("SELECT LastUpdate FROM ClientInformation WHERE IntCustNum = ?", intCustNum));
	}

	/**
	 * The package amount stored with the quote's work scope, -1 when the quote has no work scope
	 * yet (its content has not been downloaded).
	 */
	public double getQuoteTotal(int id) {
		// Reads the first work scope row found for the quote.
		Cursor c = db().rawQuery("SELECT CostOfService FROM AuditWorkScope WHERE ClientInformationID = ?", args(id));
		try {
			if (!c.moveToFirst()) {
				return -1;
			}
			String cost = s(c, "CostOfService");
			try {
				// A plain number such as "1500.00" parses directly.
				return Double.valueOf(cost);
			} catch (NumberFormatException e) {
				// An empty cost counts as 0; other text goes to Format's currencyStringToDouble.
				return cost.equals("") ? 0 : new Format(context).currencyStringToDouble(cost);
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Writes the number directly, so Synced and lastChange are left unchanged.
	 */
	public void updateQuoteNumber(int id, String quoteNum) {
		ContentValues cv = new ContentValues();
		cv.put("QuoteNum", quoteNum);
		db().update("ClientInformation", cv, "_id = ?", args(id));
	}

	/** One more than the highest numeric quote number stored. */
	public int getTempQuoteNum() {
		// SQLite's CAST takes a leading number from the text and gives 0 when there is none, so
		// "12" counts as 12 and non-numeric numbers do not raise the result; with no quotes MAX is
		// NULL, read as 0, giving 1.
		return queryInt("SELECT MAX(CAST(QuoteNum AS INTEGER)) FROM ClientInformation") + 1;
	}

	/**
	 * Stored as text without touching Synced; getAllQuotes parses it as epoch seconds.
	 */
	public void setCustomerDate(String date, int id) {
		ContentValues cv = new ContentValues();
		cv.put("CustomerDate", date);
		db().update("ClientInformation", cv, "_id = ?", args(id));
	}

	/**
	 * "" when the quote has no date or does not exist.
	 */
	public String getCustomerDate(int id) {
		return queryString("SELECT CustomerDate FROM ClientInformation WHERE _id = ?", args(id));
	}

	/**
	 * The folder name of a quote (quoteID > 0) or else of the invoice, under the app's file folder.
	 */
	public String getClientDirectory(int quoteID, int invoiceID) {
		// quoteID wins when both ids are given.
		String table = quoteID > 0 ? "ClientInformation" : "Invoices";
		int id = quoteID > 0 ? quoteID : invoiceID;
		Cursor c = db().rawQuery("SELECT Directory, main_First, main_Last FROM " + table + " WHERE _id = ?", args(id));
		try {
			// A stored non-empty Directory is used as it is.
			if (c.moveToFirst() && !s(c, "Directory").equals("")) {
				return s(c, "Directory");
			}
			// Otherwise the name is rebuilt the way insertWithDirectory names it; with no row at
			// all, id 7 gives "-7".
			return (c.getCount() > 0 ? s(c, "main_Last") + s(c, "main_First") : "") + "-" + id;
		} finally {
			c.close();
		}
	}

	/** The file name of the quote's PDF in its folder. */
	public String getQuoteFileName(int id) {
		// An empty or missing quote number falls back to the local id, giving e.g. "Quote_7.pdf".
		String num = queryString("SELECT QuoteNum FROM ClientInformation WHERE _id = ?", args(id));
		// Characters other than letters, digits, "_" and "-" become "_": number "Q 12/3" gives
		// "Quote_Q_12_3.pdf".
		return "Quote_" + (num.equals("") ? String.valueOf(id) : num.replaceAll("[^A-Za-z0-9_-]", "_")) + ".pdf";
	}

	/** Whether the quote's PDF waits to be uploaded. */
	public boolean syncPDF(int id) {
		// Only a stored 1 counts; a NULL flag on an old row reads as 0.
		return queryInt("SELECT PDFUpdated FROM ClientInformation WHERE _id = ?", args(id)) == 1;
	}

	/**
	 * Stored directly as 1 or 0 without marking the quote unsynced.
	 */
	public void setPDFUpdated(int id, boolean updated) {
		ContentValues cv = new ContentValues();
		cv.put("PDFUpdated", updated ? 1 : 0);
		db().update("ClientInformation", cv, "_id = ?", args(id));
	}

	/**
	 * "" when the column is empty or the quote does not exist.
	 */
	public String getUploadRecords(int id) {
		return queryString("SELECT UploadRecords FROM ClientInformation WHERE _id = ?", args(id));
	}

	/** Stores the cover photo file name; a non-empty name waits to be uploaded. */
	public void setCoverPhoto(int id, String fileName, boolean audit) {
		ContentValues cv = new ContentValues();
		cv.put("CoverPhoto", fileName);
		// The file name lives on the work scope, so with no scope row the name is not stored.
		db().update("AuditWorkScope", cv, "ClientInformationID = ?", args(id));
		ContentValues sync = new ContentValues();
		// A null or empty name clears the pending upload flag instead of setting it.
		sync.put("CoverPhotoSync", fileName != null && !fileName.equals("") ? 1 : 0);
		// The flag goes through update, so with audit the quote also becomes unsynced and
		// lastChange moves.
		update("ClientInformation", sync, id, audit);
	}

	/**
	 * "" when there is no scope row or no photo.
	 */
	public String getCoverPhoto(int id) {
		return queryString("SELECT CoverPhoto FROM AuditWorkScope WHERE ClientInformationID = ?", args(id));
	}

	/** Whether the quote's cover photo waits to be uploaded. */
	public boolean syncCoverPhoto(int id) {
		// Both conditions are needed: a flagged quote whose scope has no cover photo has nothing
		// to upload.
		return queryInt("SELECT CoverPhotoSync FROM ClientInformation WHERE _id = ?", args(id)) == 1
				&& !getCoverPhoto(id).equals("");
	}

	/** needsUpload false once the cover photo is on the server. */
	public void setCoverPhotoSynced(int id, boolean needsUpload) {
		// Written directly, so the quote's Synced flag is not changed.
		ContentValues cv = new ContentValues();
		cv.put("CoverPhotoSync", needsUpload ? 1 : 0);
		db().update("ClientInformation", cv, "_id = ?", args(id));
	}

	/**
	 * Updates the quote's work scope row only; with no scope row nothing is stored.
	 */
	public void saveQuoteTerms(int id, String content, String title) {
		ContentValues cv = new ContentValues();
		cv.put("Terms", content);
		cv.put("TermsTitle", title);
		db().update("AuditWorkScope", cv, "ClientInformationID = ?", args(id));
	}

	/** [title, content] of the quote's terms. */
	public String[] getQuoteTerms(int id) {
		Cursor c = db().rawQuery("SELECT TermsTitle, Terms FROM AuditWorkScope WHERE ClientInformationID = ?", args(id));
		try {
			// With no scope row the result is two empty strings, not null.
			return c.moveToFirst() ? new String[]{s(c, "TermsTitle"), s(c, "Terms")} : new String[]{"", ""};
		} finally {
			c.close();
		}
	}

	/**
	 * Matches on the server number, so every local quote carrying that number gets the date;
	 * Synced is not changed.
	 */
	public void updateClientSchedule(String intCustNum, int date) {
		ContentValues cv = new ContentValues();
		cv.put("Schedule", date);
		db().update("ClientInformation", cv, "IntCustNum = ?", new String[]{intCustNum});
	}

	/**
	 * Deletes the quote with its work scope, items, taxes, notes and photo rows. With
	 * recordDeletion the server is told on the next sync. Files on disk are not touched here.
	 */
	public void deleteQuote(int id, boolean deleteItems, boolean deletePhotos, boolean recordDeletion, boolean keepFiles) {
		// The server number must be read before the row is deleted, or it could not be queued for
		// the server.
		String intCustNum = queryString("SELECT IntCustNum FROM ClientInformation WHERE _id = ?", args(id));
		db().delete("ClientInformation", "_id = ?", args(id));
		// The work scope is deleted whatever the flags say.
		db().delete("AuditWorkScope", "ClientInformationID = ?", args(id));
		if (deleteItems) {
			db().delete("AuditLineItems", "ClientInformationID = ?", args(id));
			db().delete("AuditTax", "ClientInformationID = ?", args(id));
		}
		if (deletePhotos) {
			db().delete("takePhoto", "ClientInformationID = ?", args(id));
		}
		// The > 0 test keeps id 0 from deleting customer and invoice notes, whose
		// ClientInformationID is the default 0.
		db().delete("Notes", "ClientInformationID = ? AND ClientInformationID > 0", args(id));
		// A quote never uploaded has no server number, so there is nothing for the server to
		// delete.
		if (recordDeletion && !intCustNum.equals("")) {
			addDeletedItem("quote", intCustNum);
		}
	}

	/**
	 * Quotes (type 0), invoices (1) or both (2) that archiveQuotes / archiveInvoices would remove.
	 */
	public int getArchiveCount(int cutoff, int type) {
		// Type 0 adds only quotes and 1 only invoices; 2 passes both tests and adds both counts.
		int count = 0;
		if (type != 1) {
			// These conditions match archiveQuotes, except that archiveQuotes also keeps keepID,
			// so the count can be one higher than the rows removed.
			count += queryInt("SELECT COUNT(*) FROM ClientInformation WHERE Synced = 1 AND IntCustNum <> '' AND Modified < ?", args(cutoff));
		}
		if (type != 0) {
			count += queryInt("SELECT COUNT(*) FROM Invoices WHERE Synced = 1 AND InvoiceID <> '' AND Modified < ?", args(cutoff));
		}
		return count;
	}

	/**
	 * Removes the local copies of synced quotes not changed since cutoff, except keepID. They stay
	 * on the server and can be downloaded again.
	 */
	public void archiveQuotes(int cutoff, int keepID) {
		// Only synced quotes with a server number qualify, since only those can be downloaded
		// again.
		List<Integer> ids = readAll("SELECT _id FROM ClientInformation WHERE Synced = 1 AND IntCustNum <> '' AND Modified < ? AND _id <> ?", args(cutoff, keepID), c -> c.getInt(0));
		for (int id : ids) {
			// recordDeletion is false, so the server keeps its copy; items, taxes and photo rows
			// go too.
			deleteQuote(id, true, true, false, false);
		}
	}

	/**
	 * Copies the quote into a new unsynced quote (customer, work scope, items, taxes; not photos or
	 * the customer's signature) off the main thread, then calls onCopied on the main thread with
	 * the new id, or 0 on failure.
	 */
	public void copyQuote(final int id, final Application_Globals session, final Action1<Integer> onCopied) {
		// The copy runs on a new thread so the database work stays off the main thread.
		new Thread(() -> {
			int newID = 0;
			// Any exception leaves newID at 0, which onCopied receives as the failure result.
			try {
				newID = copyQuote(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final int result = newID;
			// The callback is posted to the main looper so it can touch views.
			new Handler(Looper.getMainLooper()).post(() -> onCopied.call(result));
		}).start();
	}

	private int copyQuote(int id) {
		ClientInformation ci = getClientInformation(id);
		// getClientInformation returns _id 0 for a missing quote, so there is nothing to copy.
		if (ci._id == 0) {
			return 0;
		}
		// Clearing the server number and revisions makes the copy a new quote for the server
		// instead of an update of the original.
		ci._IntCustNum = "";
		// The copy gets the next free numeric quote number, e.g. 13 when the highest is 12.
		ci._QuoteNum = String.valueOf(getTempQuoteNum());
		ci._LastUpdate = "";
		ci._LastSync = "";
		ci.hasContent = "yes";
		// audit true counts the copy as created here, leaves it unsynced and moves lastChange; the
		// folder is named from the customer and the new id.
		int newID = addClientInformation(ci, "", false, true);
		// The copy's quote date is the time of copying, as epoch seconds in text.
		setCustomerDate(String.valueOf(now()), newID);

		AuditWorkScope scope = getAuditWorkScope(id);
		if (scope._id > 0) {
			// The scope object is reused with its owner changed, and the portal token, cover photo
			// and signature fields reset so none carry over.
			scope._ClientInformationID = String.valueOf(newID);
			scope._PortalToken = "";
			scope._CoverPhoto = "";
			scope._SignedProposal = "no";
			scope.CustSignature = "";
			scope.CustSignAmt = "";
			scope.CustSignDate = "";
			addAuditWorkScope(scope);
		}
		// Package 1 includes headings, ordered by order1; each item keeps all three package flags
		// and orders.
		ArrayList<LineItems> items = getAllAuditLineItemsByClientID(id, 1);
		if (items != null) {
			for (LineItems item : items) {
				// audit is false because the new quote is already unsynced and counted.
				addAuditLineItems(item, newID, false);
			}
		}
		ArrayList<TaxRate> taxes = getQuoteTaxes(id);
		for (TaxRate tax : taxes) {
			// The private addAuditTax copies the three package amounts and the selected amount.
			addAuditTax(tax, newID);
		}
		return newID;
	}

	/**
	 * Makes an invoice from the quote's package packageID (1 to 3): the customer, the checked
	 * items and headings of that package, the taxes with that package's amounts and its discount.
	 * The invoice number is the quote number when keepQuoteNum and the quote has one. Returns the
	 * new invoice id.
	 */
	public int copyInvoiceFromQuote(int quoteID, Application_Globals session, int packageID, boolean keepQuoteNum) {
		ClientInformation quote = getClientInformation(quoteID);
		ClientInformation invoice = new ClientInformation();
		invoice._IntCustNum = quote._IntCustNum;
		invoice._CustMastID = quote._CustMastID;
		// quotes keep the mobile number in _Phone1, invoices the phone number
		invoice.main = new Location(quote.main._Company, quote.main._First, quote.main._Last, quote.main._Address,
				quote.main._AddressTwo, quote.main._City, quote.main._State, quote.main._Zip, quote.main._Phone2,
				quote.main._Phone1, quote.main._Email);
		invoice.second = new Location(quote.second._Company, quote.second._First, quote.second._Last,
				quote.second._Address, quote.second._AddressTwo, quote.second._City, quote.second._State,
				quote.second._Zip, quote.second._Phone2, quote.second._Phone1, quote.second._Email);
		// audit true makes the invoice unsynced with total 0 and raises the invoice counter.
		int invoiceID = addInvoice(invoice, "", false, true, session.getCompany());

		// Reads items and headings in the chosen package's order, so the invoice keeps that order.
		ArrayList<LineItems> items = getAllAuditLineItemsByClientID(quoteID, packageID);
		int order = 0;
		if (items != null) {
			for (LineItems item : items) {
				// packageID 2 and 3 pick their flags; any other value uses package 1.
				String checked = packageID == 2 ? item._p2checked : packageID == 3 ? item._p3checked : item._p1checked;
				// Headings (Type not 0) are always kept; an item is kept only when its flag for
				// the package is "1".
				if (item._Type == 0 && !"1".equals(checked)) {
					continue;
				}
				// Kept rows are renumbered 0, 1, 2 in order1 with no gaps, since invoices sort by
				// order1 alone.
				item._order1 = order++;
				item._p1checked = "1";
				// The chosen package's show-quantity flag moves into slot 1, the only one invoices
				// use.
				item._showQuantity1 = packageID == 2 ? item._showQuantity2 : packageID == 3 ? item._showQuantity3 : item._showQuantity1;
				// audit is false because the new invoice is already unsynced.
				addInvoiceLineItems(item, invoiceID, false);
			}
		}
		for (TaxRate tax : getQuoteTaxes(quoteID)) {
			// The tax amount for the chosen package is passed as the last constructor argument,
			// where the array overloads pass the selected amount.
			double amount = packageID == 2 ? tax.p2 : packageID == 3 ? tax.p3 : tax.p1;
			addInvoiceTax(new TaxRate(0, tax.name, tax.rate, tax.taxID, amount), invoiceID);
		}

		// getAuditWorkScope gives an empty scope when the quote has none, so the discount lookups
		// still have an object.
		AuditWorkScope quoteScope = getAuditWorkScope(quoteID);
		AuditWorkScope scope = new AuditWorkScope();
		scope._ClientInformationID = String.valueOf(invoiceID);
		// New invoices start with the company's terms note.
		scope._Terms = getDefaultInvoiceTerms();
		scope._Discounts = String.valueOf(quoteScope.getDiscounts(packageID));
		scope._DiscountTypes = String.valueOf(quoteScope.getDiscountType(packageID));
		// The invoice date is the time of creation in epoch seconds.
		scope._EstimatedStartDate = String.valueOf(now());
		scope._ContactPerson = quoteScope._ContactPerson;
		scope._Locale = quoteScope._Locale;
		// With keepQuoteNum and a quote number the invoice takes that number; otherwise the next
		// numeric invoice number.
		scope._InvoiceNum = keepQuoteNum && !quote._QuoteNum.equals("") ? quote._QuoteNum : String.valueOf(getTempInvNum());
		// updateInvoice finds the invoice through _ClientInformationID and writes these settings.
		updateInvoice(scope, true);
		// Writes the same number again directly, without touching Synced.
		updateInvoiceNumber(invoiceID, scope._InvoiceNum);
		return invoiceID;
	}

	// ---------------------------------------------------------------- quote work scope

	private ContentValues workScopeValues(AuditWorkScope a) {
		ContentValues cv = new ContentValues();
		// The owner id is stored as an integer; a null or non-numeric id becomes 0.
		cv.put("ClientInformationID", parseInt(a._ClientInformationID == null ? "" : a._ClientInformationID));
		cv.put("FinancingLender", a._FinancingLender);
		cv.put("FinancingInterest", a._FinancingInterest);
		cv.put("FinancingTerm", a._FinancingTerm);
		cv.put("SavingsType", a._SavingsType);
		cv.put("PackageID", a._PackageID);
		cv.put("AnnualSavings", a._AnnualSavings);
		cv.put("CostOfService", a._CostOfService);
		cv.put("MonthlyLoanPayment", a._MonthlyLoanPayment);
		cv.put("PayBack", a._PayBack);
		cv.put("Air_Infiltration", a._Air_Infiltration);
		cv.put("Air_Infiltration2", a._Air_Infiltration2);
		cv.put("Ceiling_Insulation", a._Ceiling_Insulation);
		cv.put("Ceiling_Insulation2", a._Ceiling_Insulation2);
		cv.put("Wall_Insulation", a._Wall_Insulation);
		cv.put("Wall_Insulation2", a._Wall_Insulation2);
		cv.put("Foundation_Insulation", a._Foundation_Insulation);
		cv.put("Foundation_Insulation2", a._Foundation_Insulation2);
		cv.put("Rim_Joist_Insulation", a._Rim_Joist_Insulation);
		cv.put("Rim_Joist_Insulation2", a._Rim_Joist_Insulation2);
		cv.put("Crawl_Wall", a._Crawl_Wall);
		cv.put("Crawl_Wall2", a._Crawl_Wall2);
		cv.put("Floor_Insulation", a._Floor_Insulation);
		cv.put("Floor_Insulation2", a._Floor_Insulation2);
		cv.put("Water_Heater", a._Water_Heater);
		cv.put("Water_Heater2", a._Water_Heater2);
		cv.put("AC", a._AC);
		cv.put("AC2", a._AC2);
		cv.put("Furnace", a._Furnace);
		cv.put("Furnace2", a._Furnace2);
		cv.put("SignedProposal", a._SignedProposal);
		cv.put("EstimatedStartDate", a._EstimatedStartDate);
		cv.put("ShowStartDate", a._ShowStartDate);
		cv.put("Discounts", a._Discounts);
		cv.put("DiscountTypes", a._DiscountTypes);
		cv.put("ShowCoverPage", a._ShowCoverPage);
		cv.put("CoverPhoto", a._CoverPhoto);
		cv.put("CoverText", a._CoverText);
		cv.put("UseHeadings", a._UseHeadings);
		cv.put("QuoteNotes", a._QuoteNotes);
		cv.put("Terms", a._Terms);
		cv.put("TermsTitle", a._TermsTitle);
		// The two booleans are stored as 1 or 0 and read back with b.
		cv.put("UseTerms", a._useTerms ? 1 : 0);
		cv.put("IncludeSignature", a._includeSignature ? 1 : 0);
		cv.put("PortalToken", a._PortalToken);
		cv.put("Locale", a._Locale);
		cv.put("SignatureCount", a._SignatureCount);
		cv.put("CustSignature", a.CustSignature);
		cv.put("CustSignAmt", a.CustSignAmt);
		cv.put("CustSignDate", a.CustSignDate);
		cv.put("ContactPerson", a._ContactPerson);
		cv.put("InvoiceNum", a._InvoiceNum);
		return cv;
	}

	private static AuditWorkScope readWorkScope(Cursor c) {
		// The id passed to the constructor is the row's _id, which updateAuditWorkScope uses to
		// find the row.
		AuditWorkScope a = new AuditWorkScope(n(c, "_id"));
		a._ClientInformationID = s(c, "ClientInformationID");
		a._FinancingLender = s(c, "FinancingLender");
		a._FinancingInterest = s(c, "FinancingInterest");
		a._FinancingTerm = s(c, "FinancingTerm");
		a._SavingsType = s(c, "SavingsType");
		a._PackageID = s(c, "PackageID");
		a._AnnualSavings = s(c, "AnnualSavings");
		a._CostOfService = s(c, "CostOfService");
		a._MonthlyLoanPayment = s(c, "MonthlyLoanPayment");
		a._PayBack = s(c, "PayBack");
		a._Air_Infiltration = s(c, "Air_Infiltration");
		a._Air_Infiltration2 = s(c, "Air_Infiltration2");
		a._Ceiling_Insulation = s(c, "Ceiling_Insulation");
		a._Ceiling_Insulation2 = s(c, "Ceiling_Insulation2");
		a._Wall_Insulation = s(c, "Wall_Insulation");
		a._Wall_Insulation2 = s(c, "Wall_Insulation2");
		a._Foundation_Insulation = s(c, "Foundation_Insulation");
		a._Foundation_Insulation2 = s(c, "Foundation_Insulation2");
		a._Rim_Joist_Insulation = s(c, "Rim_Joist_Insulation");
		a._Rim_Joist_Insulation2 = s(c, "Rim_Joist_Insulation2");
		a._Crawl_Wall = s(c, "Crawl_Wall");
		a._Crawl_Wall2 = s(c, "Crawl_Wall2");
		a._Floor_Insulation = s(c, "Floor_Insulation");
		a._Floor_Insulation2 = s(c, "Floor_Insulation2");
		a._Water_Heater = s(c, "Water_Heater");
		a._Water_Heater2 = s(c, "Water_Heater2");
		a._AC = s(c, "AC");
		a._AC2 = s(c, "AC2");
		a._Furnace = s(c, "Furnace");
		a._Furnace2 = s(c, "Furnace2");
		a._SignedProposal = s(c, "SignedProposal");
		a._EstimatedStartDate = s(c, "EstimatedStartDate");
		a._ShowStartDate = s(c, "ShowStartDate");
		a._Discounts = s(c, "Discounts");
		a._DiscountTypes = s(c, "DiscountTypes");
		a._ShowCoverPage = s(c, "ShowCoverPage");
		a._CoverPhoto = s(c, "CoverPhoto");
		a._CoverText = s(c, "CoverText");
		// UseHeadings and SignatureCount are read as integers; the rest of the scope is text.
		a._UseHeadings = n(c, "UseHeadings");
		a._QuoteNotes = s(c, "QuoteNotes");
		a._Terms = s(c, "Terms");
		a._TermsTitle = s(c, "TermsTitle");
		a._useTerms = b(c, "UseTerms");
		a._includeSignature = b(c, "IncludeSignature");
		a._PortalToken = s(c, "PortalToken");
		a._Locale = s(c, "Locale");
		a._SignatureCount = n(c, "SignatureCount");
		a.CustSignature = s(c, "CustSignature");
		a.CustSignAmt = s(c, "CustSignAmt");
		a.CustSignDate = s(c, "CustSignDate");
		a._ContactPerson = s(c, "ContactPerson");
		a._InvoiceNum = s(c, "InvoiceNum");
		return a;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public int addAuditWorkScope(AuditWorkScope scope) {
		return (int) db().insert("AuditWorkScope", null, workScopeValues(scope));
	}

	/**
	 * Stores the work scope by its _id. A null or empty cover photo, terms, terms title or portal
	 * token keeps what is stored: those are kept by setCoverPhoto, saveQuoteTerms and the upload.
	 */
	public void updateAuditWorkScope(AuditWorkScope scope) {
		ContentValues cv = workScopeValues(scope);
		// These columns are dropped from the update when empty, so a save from a screen that did
		// not load them does not blank them.
		for (String column : new String[]{"CoverPhoto", "Terms", "TermsTitle", "PortalToken"}) {
			String value = cv.getAsString(column);
			if (value == null || value.equals("")) {
				cv.remove(column);
			}
		}
		// Matches the scope by its own _id, not by the owning quote.
		db().update("AuditWorkScope", cv, "_id = ?", args(scope._id));
	}

	/** The quote's work scope, or an empty one with _id 0 when there is none. */
	public AuditWorkScope getAuditWorkScope(int clientID) {
		// LIMIT 1 with ORDER BY _id picks the oldest scope row when a quote has more than one.
		List<AuditWorkScope> found = readAll("SELECT * FROM AuditWorkScope WHERE ClientInformationID = ? ORDER BY _id LIMIT 1", args(clientID), c -> readWorkScope(c));
		if (!found.isEmpty()) {
			return found.get(0);
		}
		AuditWorkScope empty = new AuditWorkScope(0);
		// The empty scope already carries the requested owner id, so a caller can fill it and pass
		// it to addAuditWorkScope.
		empty._ClientInformationID = String.valueOf(clientID);
		empty._SignedProposal = "";
		return empty;
	}

	// ---------------------------------------------------------------- line items (all three tables)

	private ContentValues lineValues(LineItems li) {
		// The owner column and LastUpdated are not part of these values; each caller adds the ones
		// its table needs.
		ContentValues cv = new ContentValues();
		cv.put("LineItemID", li._LineItemID);
		cv.put("UserID", li._UserID);
		cv.put("ItemName", li._ItemName);
		cv.put("ItemDesc", li._ItemDesc);
		cv.put("ProposalDesc", li._ProposalDesc);
		cv.put("Category", li._Category);
		cv.put("SubCategory", li._SubCategory);
		cv.put("SubSubCategory", li._SubSubCategory);
		cv.put("ItemCategory", li._ItemCategory);
		cv.put("ItemUnits", li._ItemUnits);
		cv.put("BasePrice", li._BasePrice);
		cv.put("PricePerUnit", li._PricePerUnit);
		cv.put("MinVal", li._MinVal);
		cv.put("MaxVal", li._MaxVal);
		cv.put("Increment", li._Increment);
		cv.put("Quantity", li._Quantity);
		cv.put("Total", li._Total);
		cv.put("Notes", li._Notes);
		cv.put("MaterialNotes", li._materialNotes);
		cv.put("PartNumber", li._PartNumber);
		cv.put("PackageUnits", li._PackageUnits);
		cv.put("UnitRatio", li._UnitRatio);
		cv.put("Taxable", li._taxable);
		cv.put("Type", li._Type);
		cv.put("p1checked", li._p1checked);
		cv.put("p2checked", li._p2checked);
		cv.put("p3checked", li._p3checked);
		cv.put("order1", li._order1);
		cv.put("order2", li._order2);
		cv.put("order3", li._order3);
		cv.put("showQuantity1", li._showQuantity1);
		cv.put("showQuantity2", li._showQuantity2);
		cv.put("showQuantity3", li._showQuantity3);
		return cv;
	}

	private static LineItems readLine(Cursor c) {
		// readLine serves all three line tables, since they share LINE_COLUMNS.
		LineItems li = new LineItems(n(c, "_id"));
		li._LineItemID = s(c, "LineItemID");
		li._UserID = s(c, "UserID");
		li._ItemName = s(c, "ItemName");
		li._ItemDesc = s(c, "ItemDesc");
		li._ProposalDesc = s(c, "ProposalDesc");
		li._Category = s(c, "Category");
		li._SubCategory = s(c, "SubCategory");
		li._SubSubCategory = s(c, "SubSubCategory");
		li._ItemCategory = s(c, "ItemCategory");
		li._ItemUnits = s(c, "ItemUnits");
		li._BasePrice = s(c, "BasePrice");
		li._PricePerUnit = s(c, "PricePerUnit");
		li._MinVal = s(c, "MinVal");
		li._MaxVal = s(c, "MaxVal");
		li._Increment = s(c, "Increment");
		li._Quantity = s(c, "Quantity");
		li._Total = s(c, "Total");
		li._Notes = s(c, "Notes");
		li._materialNotes = s(c, "MaterialNotes");
		li._PartNumber = s(c, "PartNumber");
		li._PackageUnits = s(c, "PackageUnits");
		li._UnitRatio = s(c, "UnitRatio");
		li._taxable = s(c, "Taxable");
		li._Type = n(c, "Type");
		li._p1checked = s(c, "p1checked");
		li._p2checked = s(c, "p2checked");
		li._p3checked = s(c, "p3checked");
		li._order1 = n(c, "order1");
		li._order2 = n(c, "order2");
		li._order3 = n(c, "order3");
		li._showQuantity1 = s(c, "showQuantity1");
		li._showQuantity2 = s(c, "showQuantity2");
		li._showQuantity3 = s(c, "showQuantity3");
		// LastUpdated is an integer column turned into text; a missing column gives "0".
		li._LastUpdated = String.valueOf(n(c, "LastUpdated"));
		return li;
	}

	/**
	 * Runs the query and reads every row into a LineItems.
	 */
	private ArrayList<LineItems> lines(String sql, String... selectionArgs) {
		ArrayList<LineItems> list = readAll(sql, selectionArgs, c -> readLine(c));
		return list;
	}

	/**
	 * The table name is built into the SQL, so only the three fixed table names belong here.
	 */
	private LineItems line(String table, int id) {
		ArrayList<LineItems> list = lines("SELECT * FROM " + table + " WHERE _id = ?", args(id));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Packages 2 and 3 have their own order columns; every other number, including 0, uses order1.
	 */
	private static String orderColumn(int packageNumber) {
		return packageNumber == 2 ? "order2" : packageNumber == 3 ? "order3" : "order1";
	}

	/** Marks the quote or invoice owning a changed row as not yet synced. */
	private void parentChanged(String table, int id) {
		// Stamping Modified also restarts the archive clock for the quote or invoice.
		ContentValues cv = new ContentValues();
		cv.put("Modified", now());
		// update with audit true clears Synced on the parent and moves lastChange.
		update(table, cv, id, true);
	}

	// ---------------------------------------------------------------- quote items and headings

	public int addAuditLineItems(LineItems li, int clientID, boolean audit) {
		// The quote id is added to the shared line values before the insert.
		ContentValues cv = lineValues(li);
		cv.put("ClientInformationID", clientID);
		int id = (int) db().insert("AuditLineItems", null, cv);
		// A user's new item makes the owning quote unsynced, since items are uploaded as part of
		// it.
		if (audit) {
			parentChanged("ClientInformation", clientID);
		}
		return id;
	}

	public void updateAuditLineItems(LineItems li, boolean audit) {
		// Every line column is written; the owning quote is not changed by this update.
		db().update("AuditLineItems", lineValues(li), "_id = ?", args(li._id));
		if (audit) {
			// The owner is looked up after the update; when the item is missing the lookup gives 0
			// and parentChanged updates no row.
			parentChanged("ClientInformation", queryInt("SELECT ClientInformationID FROM AuditLineItems WHERE _id = ?", args(li._id)));
		}
	}

	/** The quote item, null when there is none. */
	public LineItems getAuditLineItems(int id) {
		return line("AuditLineItems", id);
	}

	/**
	 * Removes one item without marking its quote unsynced.
	 */
	public void deleteAuditLineItems(int id) {
		db().delete("AuditLineItems", "_id = ?", args(id));
	}

	/**
	 * Removes every item and heading of the quote without marking it unsynced.
	 */
	public void deleteAuditLineItemsByClient(int clientID) {
		db().delete("AuditLineItems", "ClientInformationID = ?", args(clientID));
	}

	/**
	 * The quote's items and headings in the order of package 1 to 3; package 0 gives the items
	 * alone (no headings) in the order of package 1.
	 */
	public ArrayList<LineItems> getAllAuditLineItemsByClientID(int clientID, int packageNumber) {
		// Ties in the order column fall back to _id, so rows added with the same order keep their
		// insertion order.
		return lines("SELECT * FROM AuditLineItems WHERE ClientInformationID = ?" + (packageNumber == 0 ? " AND Type = 0" : "")
				+ " ORDER BY " + orderColumn(packageNumber) + ", _id", args(clientID));
	}

	/** Sets the package check flags; a null flag is left as stored. */
	public void updateItemSelection(int id, String p1, String p2, String p3) {
		ContentValues cv = new ContentValues();
		if (p1 != null) {
			cv.put("p1checked", p1);
		}
		if (p2 != null) {
			cv.put("p2checked", p2);
		}
		if (p3 != null) {
			cv.put("p3checked", p3);
		}
		// When all three flags are null nothing is written.
		if (cv.size() > 0) {
			db().update("AuditLineItems", cv, "_id = ?", args(id));
		}
	}

	/**
	 * Writes the order for one package only; the other two order columns stay as they are.
	 */
	public void updateItemOrder(int id, int order, int packageNumber) {
		ContentValues cv = new ContentValues();
		cv.put(orderColumn(packageNumber), order);
		db().update("AuditLineItems", cv, "_id = ?", args(id));
	}

	/** Moves every item of the quote at or after fromOrder one place down, in all packages. */
	public void increaseQuoteItemOrder(int clientID, int fromOrder) {
		// Each package's order column is shifted separately, so an item is moved in a package only
		// when its own order there is at least fromOrder: with fromOrder 3, orders 3 and 4 become
		// 4 and 5 while 0 to 2 stay.
		for (String column : new String[]{"order1", "order2", "order3"}) {
			db().execSQL("UPDATE AuditLineItems SET " + column + " = " + column + " + 1 WHERE ClientInformationID = ? AND "
					+ column + " >= ?", args(clientID, fromOrder));
		}
	}

	/**
	 * The ids of the quote's headings (Type not 0) in package 1's order.
	 */
	public int[] getHeadingIDsByClientID(int clientID) {
		Cursor c = db().rawQuery("SELECT _id FROM AuditLineItems WHERE ClientInformationID = ? AND Type <> 0 ORDER BY order1", args(clientID));
		try {
			// The array is sized from the row count, then filled as the cursor moves through.
			int[] ids = new int[c.getCount()];
			int i = 0;
			while (c.moveToNext()) {
				ids[i++] = c.getInt(0);
			}
			return ids;
		} finally {
			c.close();
		}
	}

	// ---------------------------------------------------------------- quote taxes

	private void addAuditTax(TaxRate tax, int clientID) {
		// Stores the full tax with its three package amounts; used when copying a quote.
		ContentValues cv = new ContentValues();
		cv.put("ClientInformationID", clientID);
		cv.put("TaxName", tax.name);
		cv.put("TaxRate", tax.rate);
		cv.put("TaxID", tax.taxID);
		cv.put("p1Rate", tax.p1);
		cv.put("p2Rate", tax.p2);
		cv.put("p3Rate", tax.p3);
		cv.put("selectedRate", tax.pSelected);
		db().insert("AuditTax", null, cv);
	}

	/**
	 * Stores the taxes applied to the quote: rate and the amounts for packages 1 to 3 and the sold
	 * one. replace drops the quote's taxes first.
	 */
	public void addAuditTax(String[] names, double[] rates, double[] p1, double[] p2, double[] p3, double[] selected,
			String[] taxIDs, int clientID, boolean replace) {
		// replace clears the quote's taxes first, so the arrays become its whole tax list.
		if (replace) {
			db().delete("AuditTax", "ClientInformationID = ?", args(clientID));
		}
		// All seven arrays are read by index up to names.length, so each must be at least that
		// long.
		for (int i = 0; i < names.length; i++) {
			// The selected amount is passed to the constructor; the three package amounts are set
			// after.
			TaxRate tax = new TaxRate(0, names[i], rates[i], taxIDs[i], selected[i]);
			tax.p1 = p1[i];
			tax.p2 = p2[i];
			tax.p3 = p3[i];
			addAuditTax(tax, clientID);
		}
	}

	/** The quote's applied taxes (checked); id is the tax id as a number. */
	public ArrayList<TaxRate> getQuoteTaxes(int clientID) {
		ArrayList<TaxRate> list = readAll("SELECT * FROM AuditTax WHERE ClientInformationID = ? ORDER BY _id", args(clientID), c -> {
			// The local id is the server tax id parsed as a number, 0 when it is not numeric.
			TaxRate tax = new TaxRate(parseInt(s(c, "TaxID")), s(c, "TaxName"), d(c, "TaxRate"), s(c, "TaxID"), true, 0);
			tax.p1 = d(c, "p1Rate");
			tax.p2 = d(c, "p2Rate");
			tax.p3 = d(c, "p3Rate");
			tax.pSelected = d(c, "selectedRate");
			return tax;
		});
		return list;
	}

	// ---------------------------------------------------------------- invoices

	private ContentValues invoiceValues(ClientInformation ci) {
		// Used for both inserting and updating an invoice's customer; the invoice settings have
		// their own columns, written by updateInvoice.
		ContentValues cv = new ContentValues();
		cv.put("InvoiceID", ci._InvoiceID);
		cv.put("IntCustNum", ci._IntCustNum);
		cv.put("CustMasterID", ci._CustMastID);
		putLocation(cv, "main", ci.main);
		putLocation(cv, "second", ci.second);
		cv.put("LastUpdate", ci._LastUpdate);
		cv.put("LastSync", ci._LastSync);
		// Modified is stamped on every save, as for quotes, for the archive cutoff.
		cv.put("Modified", now());
		return cv;
	}

	/**
	 * Reads the customer part of an invoice; getInvoice reads the settings part.
	 */
	private static ClientInformation readInvoice(Cursor c) {
		ClientInformation ci = new ClientInformation();
		ci._id = n(c, "_id");
		ci._InvoiceID = s(c, "InvoiceID");
		ci._IntCustNum = s(c, "IntCustNum");
		ci._CustMastID = s(c, "CustMasterID");
		ci.main = readLocation(c, "main");
		ci.second = readLocation(c, "second");
		ci._LastUpdate = s(c, "LastUpdate");
		ci._LastSync = s(c, "LastSync");
		return ci;
	}

	/**
	 * A null where lists every invoice in id order.
	 */
	private List<ClientInformation> invoices(String where, String... selectionArgs) {
		List<ClientInformation> list = readAll("SELECT * FROM Invoices" + (where == null ? "" : " WHERE " + where) + " ORDER BY _id", selectionArgs, c -> readInvoice(c));
		return list;
	}

	/**
	 * Adds an invoice and returns its id; see addClientInformation for the folder. An invoice
	 * made here (audit) starts with total 0 and counts as created; a downloaded one has total -1
	 * until it is saved here.
	 */
	public int addInvoice(ClientInformation ci, String androidFileDir, boolean hasFolder, boolean audit, ContInfo company) {
		ContentValues cv = invoiceValues(ci);
		cv.put("Synced", audit ? 0 : 1);
		// Total 0 for an invoice made here, -1 for a downloaded one, which the readers show as
		// unknown.
		cv.put("Total", audit ? 0 : -1);
		int id = insertWithDirectory("Invoices", cv, ci, androidFileDir, hasFolder);
		if (audit) {
			// The counter rises only for invoices created on the device.
			increment("InvoiceIncrement");
			changed();
		}
		return id;
	}

	/** The invoice's customer, or an empty one with _id 0 when there is none. */
	public ClientInformation getInvoiceClientInformation(int id) {
		// Reads by local id; a missing invoice gives an empty ClientInformation.
		List<ClientInformation> list = invoices("_id = ?", args(id));
		return list.isEmpty() ? new ClientInformation() : list.get(0);
	}

	/**
	 * update marks the invoice unsynced and moves lastChange when audit is true.
	 */
	public void updateInvoiceCustomerInfo(ClientInformation ci, boolean audit) {
		update("Invoices", invoiceValues(ci), ci._id, audit);
	}

	/** Drops the invoice's items, taxes, payments and notes. */
	public void clearInvoiceInfo(int id) {
		db().delete("InvoiceLineItems", "InvoiceID = ?", args(id));
		db().delete("InvoiceTax", "InvoiceID = ?", args(id));
		db().delete("Payments", "InvoiceID = ?", args(id));
		// The > 0 test keeps id 0 from deleting quote and customer notes, whose InvoiceID is the
		// default 0.
		db().delete("Notes", "InvoiceID = ? AND InvoiceID > 0", args(id));
	}

	/** The local id of the invoice with this server id, 0 when there is none. */
	public int InvoiceIDExists(String serverInvoiceID) {
		// The <> '' test keeps an empty search from matching invoices not yet uploaded.
		return queryInt("SELECT _id FROM Invoices WHERE InvoiceID = ? AND InvoiceID <> ''", serverInvoiceID);
	}

	/**
	 * The invoice's settings: _id and _ClientInformationID are the invoice id, _EstimatedStartDate
	 * the invoice date, _QuoteNotes the notes; invoiceTotal is "" while unknown and invoicePaid the
	 * sum of the payments.
	 */
	public AuditWorkScope getInvoice(int id) {
		AuditWorkScope a = new AuditWorkScope(0);
		// The owner id is filled even when the invoice is missing, so a caller can still save
		// settings for that id.
		a._ClientInformationID = String.valueOf(id);
		Cursor c = db().rawQuery("SELECT * FROM Invoices WHERE _id = ?", args(id));
		try {
			if (c.moveToFirst()) {
				a._id = id;
				a._InvoiceNum = s(c, "InvoiceNum");
				a._EstimatedStartDate = s(c, "InvoiceDate");
				a._Discounts = s(c, "Discounts");
				a._DiscountTypes = s(c, "DiscountTypes");
				a._QuoteNotes = s(c, "Notes");
				a._Terms = s(c, "Terms");
				a._PortalToken = s(c, "PortalToken");
				a._Locale = s(c, "Locale");
				a._ContactPerson = s(c, "ContactPerson");
				double total = d(c, "Total");
				// The stored -1 (or any negative) becomes "", so an unknown total shows blank.
				a.invoiceTotal = total >= 0 ? String.valueOf(total) : "";
				// The paid amount is summed from the payment rows on each read, not stored.
				a.invoicePaid = String.valueOf(paid(id));
			}
		} finally {
			c.close();
		}
		return a;
	}

	/**
	 * Adds up the invoice's payment amounts from getAllPayments.
	 */
	private double paid(int invoiceID) {
		double sum = 0;
		for (Payment p : getAllPayments(invoiceID)) {
			try {
				// Amounts are text: "60" and "40" sum to 100.0.
				sum += Double.valueOf(p.amount);
			} catch (Exception e) {
				// an amount that is not a number counts as 0
			}
		}
		return sum;
	}

	/**
	 * Stores the invoice settings for the invoice _ClientInformationID. Null fields, an empty
	 * invoice number or portal token are left as stored; a non-empty invoiceTotal sets the total.
	 */
	public void updateInvoice(AuditWorkScope a, boolean audit) {
		// The invoice is found through _ClientInformationID; null or non-numeric text gives 0,
		// which matches no row.
		int id = parseInt(a._ClientInformationID == null ? "" : a._ClientInformationID);
		ContentValues cv = new ContentValues();
		if (a._InvoiceNum != null && !a._InvoiceNum.equals("")) {
			cv.put("InvoiceNum", a._InvoiceNum);
		}
		if (a._PortalToken != null && !a._PortalToken.equals("")) {
			cv.put("PortalToken", a._PortalToken);
		}
		if (a._EstimatedStartDate != null) {
			cv.put("InvoiceDate", a._EstimatedStartDate);
		}
		if (a._Discounts != null) {
			cv.put("Discounts", a._Discounts);
		}
		if (a._DiscountTypes != null) {
			cv.put("DiscountTypes", a._DiscountTypes);
		}
		if (a._QuoteNotes != null) {
			cv.put("Notes", a._QuoteNotes);
		}
		if (a._Terms != null) {
			cv.put("Terms", a._Terms);
		}
		if (a._Locale != null) {
			cv.put("Locale", a._Locale);
		}
		if (a._ContactPerson != null) {
			cv.put("ContactPerson", a._ContactPerson);
		}
		if (a.invoiceTotal != null && !a.invoiceTotal.equals("")) {
			try {
				// A plain number such as "125.50" is stored as 125.5.
				cv.put("Total", Double.valueOf(a.invoiceTotal));
			} catch (NumberFormatException e) {
				// Other text is parsed by Format's currencyStringToDouble.
				cv.put("Total", new Format(context).currencyStringToDouble(a.invoiceTotal));
			}
		}
		// Modified is set on every save so the archive cutoff counts from the latest change.
		cv.put("Modified", now());
		update("Invoices", cv, id, audit);
	}

	/**
	 * Written directly, leaving Synced and lastChange as they are.
	 */
	public void updateInvoiceNumber(int id, String invoiceNum) {
		ContentValues cv = new ContentValues();
		cv.put("InvoiceNum", invoiceNum);
		db().update("Invoices", cv, "_id = ?", args(id));
	}

	/** One more than the highest numeric invoice number stored. */
	public int getTempInvNum() {
		// Same rule as getTempQuoteNum: the highest leading number plus one, 1 when there are no
		// invoices.
		return queryInt("SELECT MAX(CAST(InvoiceNum AS INTEGER)) FROM Invoices") + 1;
	}

	/** The company's terms note, used for new invoices. */
	public String getDefaultInvoiceTerms() {
		// Reads the company's TermsNote; "" when there is no company row.
		return queryString("SELECT TermsNote FROM ContInfo WHERE _id = 1");
	}

	/**
	 * Invoices waiting to upload, in id order.
	 */
	public List<ClientInformation> getUnsyncedInvoices() {
		return invoices("Synced = 0");
	}

	/**
	 * Stores the ids the server gave the invoice and marks it synced with a new Modified time.
	 */
	public void setInvoiceSynced(int id, String invoiceID, String invoiceNum, String portalToken) {
		ContentValues cv = new ContentValues();
		cv.put("InvoiceID", invoiceID);
		cv.put("InvoiceNum", invoiceNum);
		cv.put("PortalToken", portalToken);
		cv.put("Synced", 1);
		cv.put("Modified", now());
		db().update("Invoices", cv, "_id = ?", args(id));
		// A second statement copies LastUpdate into LastSync inside SQL, so the value is not read
		// into Java first.
		db().execSQL("UPDATE Invoices SET LastSync = LastUpdate WHERE _id = ?", args(id));
	}

	/**
	 * LastUpdate text parsed as a number; 0 when missing or not a number.
	 */
	public int getInvoiceLastUpdated(int id) {
		return parseInt(queryString("SELECT LastUpdate FROM Invoices WHERE _id = ?", args(id)));
	}

	/** The invoice total, -1 while unknown (downloaded and not yet saved here, or no invoice). */
	public double getInvoiceTotal(int id) {
		Cursor c = db().rawQuery("SELECT Total FROM Invoices WHERE _id = ?", args(id));
		try {
			// With no row this returns -1; a NULL Total reads as 0 through d.
			return c.moveToFirst() ? d(c, "Total") : -1;
		} finally {
			c.close();
		}
	}

	/**
	 * List rows: [0] section letter, [1] id, [2] customer, [3] total ("" while unknown), [4]
	 * invoice date, [5] invoice number, [6] job address, [7] "1" when synced, [8] "1" when paid.
	 * hidePaid leaves paid invoices out.
	 */
	public String[][] getAllInvoices(String search, Resources resources, Format format, boolean hidePaid) {
		// The subquery adds up the invoice's payments in SQL; with no payments SUM is NULL, which
		// d reads as 0.
		String sql = "SELECT i.*, (SELECT SUM(CAST(p.Amount AS REAL)) FROM Payments p WHERE p.InvoiceID = i._id) AS PaidSum FROM Invoices i";
		String[] selectionArgs = null;
		if (hasSearch(search)) {
			sql += " WHERE i.main_First LIKE ? OR i.main_Last LIKE ? OR i.main_Company LIKE ? OR i.InvoiceNum LIKE ? "
					+ "OR i.main_Address LIKE ? OR i.second_Address LIKE ?";
			String l = like(search.trim());
			selectionArgs = new String[]{l, l, l, l, l, l};
		}
		List<String[]> rows = new ArrayList<>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		try {
			while (c.moveToNext()) {
				ClientInformation ci = readInvoice(c);
				double total = d(c, "Total");
				// Only a positive total can count as paid, so invoices with total 0 or an unknown
				// -1 are never marked paid: total 100 with payments 60 and 40 is paid.
				boolean paid = total > 0 && d(c, "PaidSum") >= total;
				// Paid invoices are skipped before the row is built, so they do not reach the
				// list.
				if (hidePaid && paid) {
					continue;
				}
				String name = name(ci.main);
				// InvoiceDate holds epoch seconds as text; a value that does not parse shows no
				// date.
				int date = parseInt(s(c, "InvoiceDate"));
				String job = jobAddress(ci);
				// A negative total shows as ""; the column order must match what the list rows are
				// documented to hold.
				rows.add(new String[]{letter(name), String.valueOf(ci._id), name, total >= 0 ? format.currency(total) : "",
						date > 0 ? format.date(date * 1000L) : "", s(c, "InvoiceNum"), job, n(c, "Synced") == 1 ? "1" : "0",
						paid ? "1" : "0"});
			}
		} finally {
			c.close();
		}
		// Rows are ordered by section letter and name, as for quotes.
		return sorted(rows);
	}

	/**
	 * Deletes the invoice with its items, taxes, payments and notes. With recordDeletion the server
	 * is told on the next sync. Files on disk are not touched here.
	 */
	public void deleteInvoice(int id, boolean deleteItems, boolean deletePayments, boolean recordDeletion, boolean keepFiles) {
		// The server id is read before the row is deleted so the deletion can still be queued.
		String invoiceID = queryString("SELECT InvoiceID FROM Invoices WHERE _id = ?", args(id));
		db().delete("Invoices", "_id = ?", args(id));
		// Items, taxes, payments and notes go with the invoice through clearInvoiceInfo.
		clearInvoiceInfo(id);
		if (recordDeletion && !invoiceID.equals("")) {
			addDeletedItem("invoice", invoiceID);
		}
	}

	/**
	 * Removes every invoice and all invoice children; nothing is queued for the server.
	 */
	public void deleteAllInvoices() {
		db().delete("Invoices", null, null);
		db().delete("InvoiceLineItems", null, null);
		db().delete("InvoiceTax", null, null);
		db().delete("Payments", null, null);
		// Only notes tied to an invoice are removed; quote and customer notes keep InvoiceID 0.
		db().delete("Notes", "InvoiceID > 0", null);
	}

	/** As archiveQuotes, for invoices. */
	public void archiveInvoices(int cutoff, int keepID) {
		// Same rule as archiveQuotes: only synced invoices with a server id, left unchanged since
		// cutoff, except keepID.
		List<Integer> ids = readAll("SELECT _id FROM Invoices WHERE Synced = 1 AND InvoiceID <> '' AND Modified < ? AND _id <> ?", args(cutoff, keepID), c -> c.getInt(0));
		for (int id : ids) {
			// recordDeletion is false so the server keeps its copy.
			deleteInvoice(id, true, true, false, false);
		}
	}

	// ---------------------------------------------------------------- invoice items and taxes

	public void addInvoiceLineItems(LineItems li, int invoiceID, boolean audit) {
		// The invoice id is added to the shared line values before the insert.
		ContentValues cv = lineValues(li);
		cv.put("InvoiceID", invoiceID);
		db().insert("InvoiceLineItems", null, cv);
		// A user's new item makes the invoice unsynced, since items are uploaded as part of it.
		if (audit) {
			parentChanged("Invoices", invoiceID);
		}
	}

	public void updateInvoiceLineItems(LineItems li, boolean audit) {
		// Every line column is written from li.
		db().update("InvoiceLineItems", lineValues(li), "_id = ?", args(li._id));
		if (audit) {
			// The owner is found after the update; a missing item gives 0, which matches no
			// invoice.
			parentChanged("Invoices", queryInt("SELECT InvoiceID FROM InvoiceLineItems WHERE _id = ?", args(li._id)));
		}
	}

	/** The invoice item, null when there is none. */
	public LineItems getInvoiceLineItems(int id) {
		return line("InvoiceLineItems", id);
	}

	/**
	 * Removes one item without marking its invoice unsynced.
	 */
	public void deleteInvoiceLineItems(int id) {
		db().delete("InvoiceLineItems", "_id = ?", args(id));
	}

	/**
	 * Invoices sort by order1 only, with _id breaking ties.
	 */
	public ArrayList<LineItems> getAllInvoiceItemsByInvID(int invoiceID) {
		return lines("SELECT * FROM InvoiceLineItems WHERE InvoiceID = ? ORDER BY order1, _id", args(invoiceID));
	}

	/**
	 * Invoice items keep a single order in order1.
	 */
	public void updateInvItemOrder(int id, int order) {
		ContentValues cv = new ContentValues();
		cv.put("order1", order);
		db().update("InvoiceLineItems", cv, "_id = ?", args(id));
	}

	/**
	 * Shifts every item at or after fromOrder one place down, e.g. orders 2 and 3 become 3 and 4
	 * when fromOrder is 2.
	 */
	public void increaseInvoiceItemOrder(int invoiceID, int fromOrder) {
		db().execSQL("UPDATE InvoiceLineItems SET order1 = order1 + 1 WHERE InvoiceID = ? AND order1 >= ?", args(invoiceID, fromOrder));
	}

	/**
	 * Only the selected amount is stored; invoice taxes have no per-package columns.
	 */
	public void addInvoiceTax(TaxRate tax, int invoiceID) {
		ContentValues cv = new ContentValues();
		cv.put("InvoiceID", invoiceID);
		cv.put("TaxName", tax.name);
		cv.put("TaxRate", tax.rate);
		cv.put("TaxID", tax.taxID);
		cv.put("selectedRate", tax.pSelected);
		db().insert("InvoiceTax", null, cv);
	}

	/** Stores the taxes applied to the invoice; replace drops its taxes first. */
	public void addInvoiceTax(String[] names, double[] rates, double[] selected, String[] taxIDs, int invoiceID, boolean replace) {
		// replace clears the invoice's taxes first, so the arrays become its whole tax list.
		if (replace) {
			db().delete("InvoiceTax", "InvoiceID = ?", args(invoiceID));
		}
		for (int i = 0; i < names.length; i++) {
			// rates, selected and taxIDs are read by index up to names.length, so each must be at
			// least that long.
			addInvoiceTax(new TaxRate(0, names[i], rates[i], taxIDs[i], selected[i]), invoiceID);
		}
	}

	/** The invoice's applied taxes (checked); id is the tax id as a number. */
	public ArrayList<TaxRate> getInvoiceTaxes(int invoiceID) {
		// The local id is the server tax id parsed as a number, 0 when not numeric.
		ArrayList<TaxRate> list = readAll("SELECT * FROM InvoiceTax WHERE InvoiceID = ? ORDER BY _id", args(invoiceID), c -> new TaxRate(parseInt(s(c, "TaxID")), s(c, "TaxName"), d(c, "TaxRate"), s(c, "TaxID"), d(c, "selectedRate")));
		return list;
	}

	// ---------------------------------------------------------------- payments

	private ContentValues paymentValues(Payment p) {
		// Used for both insert and update; the invoice link comes from the payment's _invID.
		ContentValues cv = new ContentValues();
		cv.put("InvoiceID", p._invID);
		cv.put("PaymentID", p._paymentID);
		cv.put("Date", p.date);
		cv.put("Amount", p.amount);
		cv.put("Method", p.method);
		cv.put("Notes", p.notes);
		return cv;
	}

	/**
	 * Date is read with getLong directly, so a Payments cursor without the Date column would fail
	 * here.
	 */
	private static Payment readPayment(Cursor c) {
		return new Payment(n(c, "_id"), n(c, "InvoiceID"), n(c, "PaymentID"), c.getLong(c.getColumnIndex("Date")),
				s(c, "Amount"), s(c, "Method"), s(c, "Notes"));
	}

	/**
	 * A user's payment makes its invoice unsynced so the payment is uploaded with it.
	 */
	public void addPayment(Payment p, boolean audit) {
		db().insert("Payments", null, paymentValues(p));
		if (audit) {
			parentChanged("Invoices", p._invID);
		}
	}

	/**
	 * Matches the payment by _id; the invoice named in p is the one marked changed.
	 */
	public void updatePayment(Payment p, boolean audit) {
		db().update("Payments", paymentValues(p), "_id = ?", args(p._id));
		if (audit) {
			parentChanged("Invoices", p._invID);
		}
	}

	/** A user's delete: the invoice is marked not yet synced. */
	public void deletePayment(int id) {
		// The invoice id is read before the delete, since the row is gone afterwards.
		int invoiceID = queryInt("SELECT InvoiceID FROM Payments WHERE _id = ?", args(id));
		db().delete("Payments", "_id = ?", args(id));
		// A missing payment gives 0, and no invoice is marked.
		if (invoiceID > 0) {
			parentChanged("Invoices", invoiceID);
		}
	}

	/** The payment, or an empty one when there is none. */
	public Payment getPayment(int id) {
		// A missing payment gives a new Payment rather than null.
		List<Payment> list = readAll("SELECT * FROM Payments WHERE _id = ?", args(id), c -> readPayment(c));
		return list.isEmpty() ? new Payment() : list.get(0);
	}

	/**
	 * Payments in date order, ties by _id; an invoice with none gives an empty array.
	 */
	public Payment[] getAllPayments(int invoiceID) {
		List<Payment> list = readAll("SELECT * FROM Payments WHERE InvoiceID = ? ORDER BY Date, _id", args(invoiceID), c -> readPayment(c));
		return list.toArray(new Payment[list.size()]);
	}

	// ---------------------------------------------------------------- customers

	private ContentValues customerValues(ClientInformation ci) {
		// Customers store only the main location and the schedule.
		ContentValues cv = new ContentValues();
		cv.put("CustMasterID", ci._CustMastID);
		putLocation(cv, "main", ci.main);
		cv.put("Schedule", ci._schedule);
		return cv;
	}

	/**
	 * Reads the customer row into a ClientInformation, with LastUpdate and LastSync as text.
	 */
	private static ClientInformation readCustomer(Cursor c) {
		ClientInformation ci = new ClientInformation();
		ci._id = n(c, "_id");
		ci._CustMastID = s(c, "CustMasterID");
		ci.main = readLocation(c, "main");
		ci._schedule = n(c, "Schedule");
		ci._LastUpdate = s(c, "LastUpdate");
		ci._LastSync = s(c, "LastSync");
		return ci;
	}

	/**
	 * Returns the new local id, or -1 when the insert fails.
	 */
	public int addCustomer(ClientInformation ci, boolean audit) {
		ContentValues cv = customerValues(ci);
		cv.put("Synced", audit ? 0 : 1);
		// A user's customer gets the current time as its revision; a downloaded one keeps the
		// server's.
		cv.put("LastUpdate", audit ? String.valueOf(now()) : ci._LastUpdate);
		int id = (int) db().insert("Customers", null, cv);
		if (audit) {
			changed();
		}
		return id;
	}

	/**
	 * The revision time is moved only for a user's edit; a sync write leaves LastUpdate as stored.
	 */
	public void updateCustomer(ClientInformation ci, boolean audit) {
		ContentValues cv = customerValues(ci);
		if (audit) {
			cv.put("LastUpdate", String.valueOf(now()));
		}
		// update clears Synced and moves lastChange when audit is true.
		update("Customers", cv, ci._id, audit);
	}

	/** The local id of the customer with this master id, 0 when there is none. */
	public int getCustomerID(String custMasterID) {
		// The <> '' test keeps an empty search from matching customers not yet uploaded.
		return queryInt("SELECT _id FROM Customers WHERE CustMasterID = ? AND CustMasterID <> ''", custMasterID);
	}

	/** Deletes the customer and its notes; with audit the server is told on the next sync. */
	public void deleteCustomer(int id, boolean audit) {
		// The master id is read before the delete so the deletion can still be queued.
		String masterID = getCustMastIDFromCustomerID(id);
		db().delete("Customers", "_id = ?", args(id));
		// The > 0 test keeps id 0 from deleting quote and invoice notes, whose CustomerID is 0.
		db().delete("Notes", "CustomerID = ? AND CustomerID > 0", args(id));
		if (audit && !masterID.equals("")) {
			addDeletedItem("customer", masterID);
		}
	}

	/**
	 * Deletes customers one by one so each can queue its server deletion when audit is true.
	 */
	public void deleteAllCustomers(boolean audit) {
		List<Integer> ids = readAll("SELECT _id FROM Customers", null, c -> c.getInt(0));
		for (int id : ids) {
			deleteCustomer(id, audit);
		}
	}

	/**
	 * Customers waiting to upload, in id order.
	 */
	public ArrayList<ClientInformation> getUnsyncedCustomers() {
		ArrayList<ClientInformation> list = readAll("SELECT * FROM Customers WHERE Synced = 0 ORDER BY _id", null, c -> readCustomer(c));
		return list;
	}

	/**
	 * Stores the master id the server gave the customer and marks it synced at time.
	 */
	public void updateCustomerSync(int id, String custMasterID, int time) {
		ContentValues cv = new ContentValues();
		cv.put("CustMasterID", custMasterID);
		cv.put("Synced", 1);
		cv.put("LastSync", time);
		db().update("Customers", cv, "_id = ?", args(id));
	}

	/**
	 * "" when the customer is missing or has no master id.
	 */
	public String getCustMastIDFromCustomerID(int id) {
		return queryString("SELECT CustMasterID FROM Customers WHERE _id = ?", args(id));
	}

	/** The customer, or an empty one with _id 0 when there is none. */
	public ClientInformation getCustomer(int id) {
		List<ClientInformation> list = readAll("SELECT * FROM Customers WHERE _id = ?", args(id), c -> readCustomer(c));
		return list.isEmpty() ? new ClientInformation() : list.get(0);
	}

	/** List rows: [0] section letter, [1] id, [2] name, [3] address. */
	public String[][] getAllCustomers(String search, Resources resources) {
		String sql = "SELECT * FROM Customers";
		String[] selectionArgs = null;
		if (hasSearch(search)) {
			// The search covers first name, last name, company and street address of the main
			// location.
			sql += " WHERE main_First LIKE ? OR main_Last LIKE ? OR main_Company LIKE ? OR main_Address LIKE ?";
			String l = like(search.trim());
			selectionArgs = new String[]{l, l, l, l};
		}
		List<String[]> rows = readAll(sql, selectionArgs, c -> {
			ClientInformation ci = readCustomer(c);
			String name = name(ci.main);
			return new String[]{letter(name), String.valueOf(ci._id), name, address(ci.main)};
		});
		return sorted(rows);
	}

	// ---------------------------------------------------------------- notes

	private static Notes readNote(Cursor c) {
		// CreationDate is read with getLong directly rather than through n, so its full long value
		// is kept.
		Notes note = new Notes(n(c, "_id"), c.getLong(c.getColumnIndex("CreationDate")), s(c, "NoteID"), s(c, "UserID"),
				n(c, "ClientInformationID"), n(c, "CustomerID"), n(c, "InvoiceID"), s(c, "UserName"), s(c, "Notes"));
		note._LastUpdate = n(c, "LastUpdate");
		return note;
	}

	/**
	 * where must not be null here, unlike the quote and invoice readers; notes come oldest first.
	 */
	private Notes[] notes(String where, String... selectionArgs) {
		List<Notes> list = readAll("SELECT * FROM Notes WHERE " + where + " ORDER BY CreationDate, _id", selectionArgs, c -> readNote(c));
		return list.toArray(new Notes[list.size()]);
	}

	/**
	 * Adds a note on the quote, customer or invoice whose id the note carries and returns its id.
	 * With audit it waits to be uploaded.
	 */
	public int addNote(Notes note, boolean quoteNote, boolean audit, boolean invoiceNote) {
		ContentValues cv = new ContentValues();
		// The owner columns are written from the note's three id fields as given.
		cv.put("CreationDate", note._timestamp);
		cv.put("NoteID", note._NoteID);
		cv.put("UserID", note._UserID);
		cv.put("UserName", note._UserName);
		cv.put("Notes", note._Notes);
		cv.put("ClientInformationID", note._quoteID);
		cv.put("CustomerID", note._tabMastID);
		cv.put("InvoiceID", note._invoiceID);
		// A user's note gets the current time; a downloaded note keeps its own time.
		cv.put("LastUpdate", audit ? now() : note._LastUpdate);
		// Synced 0 puts a user's note on the list getUnsyncedNotes returns.
		cv.put("Synced", audit ? 0 : 1);
		int id = (int) db().insert("Notes", null, cv);
		if (audit) {
			changed();
		}
		return id;
	}

	/**
	 * Stores the server's id for an uploaded note and marks it synced.
	 */
	public void updateNoteSync(int id, String serverNoteID) {
		ContentValues cv = new ContentValues();
		cv.put("NoteID", serverNoteID);
		cv.put("Synced", 1);
		db().update("Notes", cv, "_id = ?", args(id));
	}

	/** The note with this server id, null when there is none. */
	public Notes getNoteByNoteID(String noteID) {
		// The <> '' test keeps an empty id from matching notes not yet uploaded.
		Notes[] found = notes("NoteID = ? AND NoteID <> ''", noteID);
		return found.length > 0 ? found[0] : null;
	}

	/**
	 * Removes one note without queuing anything for the server.
	 */
	public void deleteNote(int id) {
		db().delete("Notes", "_id = ?", args(id));
	}

	/** Drops the customer's sent notes; notes not yet sent (Synced = 0) stay. */
	public void deleteCustomerNotes(int customerID) {
		db().delete("Notes", "CustomerID = ? AND CustomerID > 0 AND Synced <> 0", args(customerID));
	}

	/**
	 * The > 0 test keeps id 0 from deleting customer and invoice notes.
	 */
	public void deleteQuoteNotes(int quoteID) {
		db().delete("Notes", "ClientInformationID = ? AND ClientInformationID > 0", args(quoteID));
	}

	/** Notes not yet uploaded: type 0 customer notes, 1 quote notes, 2 invoice notes. */
	public Notes[] getUnsyncedNotes(int type) {
		// Any type other than 1 or 2 reads customer notes.
		String column = type == 1 ? "ClientInformationID" : type == 2 ? "InvoiceID" : "CustomerID";
		// The owner test picks notes of one kind: a quote note has ClientInformationID above 0.
		return notes("Synced = 0 AND " + column + " > 0");
	}

	/** The notes of the customer, quote or invoice whose id is given (the others 0). */
	public Notes[] getAllNotes(int customerID, int quoteID, int invoiceID) {
		// A quote id wins over an invoice id, and both win over the customer id.
		if (quoteID > 0) {
			return notes("ClientInformationID = ?", args(quoteID));
		}
		if (invoiceID > 0) {
			return notes("InvoiceID = ?", args(invoiceID));
		}
		// With customerID 0 the > 0 test returns no notes instead of every note whose CustomerID
		// is 0.
		return notes("CustomerID = ? AND CustomerID > 0", args(customerID));
	}

	// ---------------------------------------------------------------- material list (table LineItems)

	public void addLineItems(LineItems li, boolean audit) {
		// LastUpdated is not part of lineValues, so it is added here: the local time for a user's
		// item, 0 for a downloaded one.
		ContentValues cv = lineValues(li);
		cv.put("LastUpdated", audit ? now() : 0);
		db().insert("LineItems", null, cv);
		if (audit) {
			changed();
		}
	}

	/**
	 * A sync write leaves LastUpdated as stored; a user's edit stamps it and moves lastChange.
	 */
	public void updateMaterialItem(LineItems li, boolean audit) {
		ContentValues cv = lineValues(li);
		if (audit) {
			cv.put("LastUpdated", now());
		}
		db().update("LineItems", cv, "_id = ?", args(li._id));
		if (audit) {
			changed();
		}
	}

	/** Stores the server id given to the item by the upload. */
	public void updateMaterialItemID(LineItems li) {
		// Writes only the server id, so no edit time is stamped and getLastMaterialUpdate is
		// unaffected.
		ContentValues cv = new ContentValues();
		cv.put("LineItemID", li._LineItemID);
		db().update("LineItems", cv, "_id = ?", args(li._id));
	}

	/** The material item, null when there is none. */
	public LineItems getLineItems(int id) {
		return line("LineItems", id);
	}

	/**
	 * The whole material list in id order.
	 */
	public LineItems[] getAllLineItems() {
		ArrayList<LineItems> list = lines("SELECT * FROM LineItems ORDER BY _id");
		return list.toArray(new LineItems[list.size()]);
	}

	/** The local id of the material item with this server id, 0 when there is none. */
	public int getLineItemID(String serverID) {
		// The <> '' test keeps an empty id from matching items not yet uploaded.
		return queryInt("SELECT _id FROM LineItems WHERE LineItemID = ? AND LineItemID <> ''", serverID);
	}

	/** A user's delete: the server is told on the next sync. */
	public void deleteLineItems(int id) {
		String serverID = queryString("SELECT LineItemID FROM LineItems WHERE _id = ?", args(id));
		db().delete("LineItems", "_id = ?", args(id));
		// Items never uploaded have "" or "0" as server id, and nothing is queued for them.
		if (!serverID.equals("") && !serverID.equals("0")) {
			addDeletedItem("material", serverID);
		}
	}

	/**
	 * Used by the sync to drop items the server removed; nothing is queued back.
	 */
	public void deleteLineItemsByLineItemID(String serverID) {
		db().delete("LineItems", "LineItemID = ?", new String[]{serverID});
	}

	/** List rows: [0] section letter, [1] id, [2] name, [3] description. */
	public String[][] getItemList(String search) {
		String sql = "SELECT * FROM LineItems";
		String[] selectionArgs = null;
		if (hasSearch(search)) {
			sql += " WHERE ItemName LIKE ? OR ItemDesc LIKE ? OR Category LIKE ? OR PartNumber LIKE ?";
			String l = like(search.trim());
			selectionArgs = new String[]{l, l, l, l};
		}
		List<String[]> rows = new ArrayList<>();
		for (LineItems li : lines(sql, selectionArgs)) {
			// Items with no name are listed, sectioned and sorted by their description.
			String name = li._ItemName.equals("") ? li._ItemDesc : li._ItemName;
			rows.add(new String[]{letter(name), String.valueOf(li._id), name, li._ItemDesc});
		}
		return sorted(rows);
	}

	// ---------------------------------------------------------------- contractor taxes (table Taxes)

	public int addTax(String name, String rate, String serverTaxID, boolean audit) {
		// rate is text but lands in a REAL column, where SQLite stores it as a number when it
		// looks like one.
		ContentValues cv = new ContentValues();
		cv.put("Name", name);
		cv.put("Rate", rate);
		cv.put("TaxID", serverTaxID);
		// LastModified is the local time for a user's tax and 0 for a downloaded one, as
		// getLastTaxUpdate expects.
		cv.put("LastModified", audit ? now() : 0);
		int id = (int) db().insert("Taxes", null, cv);
		if (audit) {
			changed();
		}
		return id;
	}

	/**
	 * The tax is found by local id, passed as text.
	 */
	public void updateTax(String localID, String name, String rate, boolean audit) {
		ContentValues cv = new ContentValues();
		cv.put("Name", name);
		cv.put("Rate", rate);
		if (audit) {
			cv.put("LastModified", now());
		}
		// Only name, rate and, for a user's edit, LastModified are written.
		db().update("Taxes", cv, "_id = ?", new String[]{localID});
		if (audit) {
			changed();
		}
	}

	/**
	 * Stores the server id after an upload without stamping LastModified.
	 */
	public void updateTaxID(String localID, String serverID) {
		ContentValues cv = new ContentValues();
		cv.put("TaxID", serverID);
		db().update("Taxes", cv, "_id = ?", new String[]{localID});
	}

	/**
	 * Removes one tax by local id; nothing is queued for the server.
	 */
	public void deleteTax(String localID) {
		db().delete("Taxes", "_id = ?", new String[]{localID});
	}

	/**
	 * Used for taxes removed on the server, matched by server id.
	 */
	public void deleteTaxByTaxID(String serverID) {
		db().delete("Taxes", "TaxID = ?", new String[]{serverID});
	}

	/**
	 * Clears the contractor's tax list; quote and invoice taxes are kept.
	 */
	public void deleteAllTaxes() {
		db().delete("Taxes", null, null);
	}

	/** The local id of the tax with this server id, 0 when there is none. */
	public int getTaxID(String serverID) {
		return queryInt("SELECT _id FROM Taxes WHERE TaxID = ? AND TaxID <> ''", serverID);
	}

	/** The server id of the tax, "" when there is none. */
	public String getTaxTaxID(String localID) {
		// The local id is bound as given, without conversion.
		return queryString("SELECT TaxID FROM Taxes WHERE _id = ?", localID);
	}

	/** The contractor's taxes, none checked. */
	public ArrayList<TaxRate> getTaxRates() {
		// Each row becomes an unchecked TaxRate keyed by its local id, carrying its LastModified
		// time.
		ArrayList<TaxRate> list = readAll("SELECT * FROM Taxes ORDER BY _id", null, c -> new TaxRate(n(c, "_id"), s(c, "Name"), d(c, "Rate"), s(c, "TaxID"), false, n(c, "LastModified")));
		return list;
	}

	// ---------------------------------------------------------------- contract terms (table cterms)

	private ContentValues termsValues(Terms t, boolean audit) {
		// IsDefault is stored as 1 or 0.
		ContentValues cv = new ContentValues();
		cv.put("IntContNum", t._IntContNum);
		cv.put("TermsID", t._TermsID);
		cv.put("TermsContent", t._TermsContent);
		cv.put("TermTitle", t._TermTitle);
		cv.put("IsDefault", t._isDefault ? 1 : 0);
		// A user's change stamps LastUpdated and clears Synced; a sync write leaves both out of
		// the update.
		if (audit) {
			cv.put("LastUpdated", now());
			cv.put("Synced", 0);
		}
		return cv;
	}

	/**
	 * IsDefault is read back through b, so only 1 counts as default.
	 */
	private static Terms readTerms(Cursor c) {
		Terms t = new Terms(n(c, "_id"), s(c, "IntContNum"), s(c, "TermsID"), s(c, "TermsContent"), s(c, "TermTitle"), b(c, "IsDefault"));
		t._LastUpdated = n(c, "LastUpdated");
		return t;
	}

	/**
	 * A null where lists every term in id order.
	 */
	private Terms[] terms(String where, String... selectionArgs) {
		List<Terms> list = readAll("SELECT * FROM cterms" + (where == null ? "" : " WHERE " + where) + " ORDER BY _id", selectionArgs, c -> readTerms(c));
		return list.toArray(new Terms[list.size()]);
	}

	/** A default term takes the default mark from the others. */
	private void onlyDefault(Terms t, int id) {
		// Only a term marked default clears the mark on every other row; saving a non-default term
		// changes no other row.
		if (t._isDefault) {
			db().execSQL("UPDATE cterms SET IsDefault = 0 WHERE _id <> ?", args(id));
		}
	}

	/**
	 * A downloaded term is stored as synced; a user's term gets Synced 0 from termsValues.
	 */
	public int addcterms(Terms t, boolean audit) {
		ContentValues cv = termsValues(t, audit);
		if (!audit) {
			cv.put("Synced", 1);
		}
		int id = (int) db().insert("cterms", null, cv);
		// Runs after the insert so the new row's own id is the one kept as default.
		onlyDefault(t, id);
		if (audit) {
			changed();
		}
		return id;
	}

	/**
	 * Without audit the Synced and LastUpdated columns are not in the values, so they keep their
	 * stored state.
	 */
	public void updatecterms(Terms t, boolean audit) {
		db().update("cterms", termsValues(t, audit), "_id = ?", args(t._id));
		// A term saved as default takes the mark from every other term.
		onlyDefault(t, t._id);
		if (audit) {
			changed();
		}
	}

	/** The term, null when there is none. */
	public Terms getTerms(int id) {
		// Returns the term with this local id, or null.
		Terms[] found = terms("_id = ?", args(id));
		return found.length > 0 ? found[0] : null;
	}

	/** The term with this server id, null when there is none. */
	public Terms getTermsByTermID(String termsID) {
		// The <> '' test keeps an empty id from matching terms not yet uploaded.
		Terms[] found = terms("TermsID = ? AND TermsID <> ''", termsID);
		return found.length > 0 ? found[0] : null;
	}

	/**
	 * All terms; with withCurrent and a quote id, first an entry with _id 0 holding the quote's
	 * current terms.
	 */
	public Terms[] getAllcterms(boolean withCurrent, int clientID) {
		Terms[] stored = terms(null);
		// A false withCurrent or a quote id of 0 or less returns only the stored terms.
		if (!withCurrent || clientID <= 0) {
			return stored;
		}
		String[] current = getQuoteTerms(clientID);
		Terms[] out = new Terms[stored.length + 1];
		// getQuoteTerms returns [title, content], so index 1 goes in the content slot and index 0
		// in the title slot.
		out[0] = new Terms(0, "", "", current[1], current[0], false);
		// The stored terms follow the current entry, shifted one place.
		System.arraycopy(stored, 0, out, 1, stored.length);
		return out;
	}

	/** The default term, or an empty one with _id 0 when there is none. */
	public Terms getDefaultTerms() {
		// When more than one row is marked default, the one with the lowest _id is returned.
		Terms[] found = terms("IsDefault = 1");
		return found.length > 0 ? found[0] : new Terms(0, "", "", "", "", false);
	}

	/** A user's delete: an uploaded term is also deleted on the server on the next sync. */
	public void deleteTerm(int id) {
		// The server id is read before the delete so it can still be queued.
		String termsID = queryString("SELECT TermsID FROM cterms WHERE _id = ?", args(id));
		db().delete("cterms", "_id = ?", args(id));
		// Terms never uploaded have "" or "0" as server id, and nothing is queued for them.
		if (!termsID.equals("") && !termsID.equals("0")) {
			addDeletedItem("contract", termsID);
		}
	}

	/** syncedOnly keeps terms not yet uploaded. */
	public void deleteAllTerms(boolean syncedOnly) {
		// A null where deletes every term, including ones not yet uploaded.
		db().delete("cterms", syncedOnly ? "Synced = 1" : null, null);
	}

	/**
	 * Terms still to upload, in id order.
	 */
	public Terms[] getUnsyncedTerms() {
		return terms("Synced = 0");
	}

	/**
	 * Stores the server's id for an uploaded term and marks it synced.
	 */
	public void updateTermsSync(int id, String termsID) {
		ContentValues cv = new ContentValues();
		cv.put("TermsID", termsID);
		cv.put("Synced", 1);
		db().update("cterms", cv, "_id = ?", args(id));
	}

	// ---------------------------------------------------------------- photos (table takePhoto)

	private static Photo readPhoto(Cursor c) {
		// FileSynced is read through b, so only 1 counts as uploaded.
		return new Photo(n(c, "_id"), s(c, "Location"), s(c, "Notes"), s(c, "ClientInformationID"), s(c, "Proposal"),
				s(c, "PhotoOrder"), b(c, "FileSynced"));
	}

	/**
	 * Casting PhotoOrder to an integer sorts "10" after "9"; as text it would sort first.
	 */
	private List<Photo> photos(String where, String... selectionArgs) {
		List<Photo> list = readAll("SELECT * FROM takePhoto WHERE " + where + " ORDER BY CAST(PhotoOrder AS INTEGER), _id", selectionArgs, c -> readPhoto(c));
		return list;
	}

	/** Adds a photo of quote _ClientID; a user's new photo waits to be uploaded. */
	public void addtakePhoto(Photo photo, boolean audit) {
		ContentValues cv = new ContentValues();
		// The owner id is stored as an integer; a null or non-numeric _ClientID gives 0.
		int clientID = parseInt(photo._ClientID == null ? "" : photo._ClientID);
		cv.put("ClientInformationID", clientID);
		cv.put("Location", photo._Location);
		cv.put("Notes", photo._Notes);
		cv.put("Proposal", photo._Proposal);
		cv.put("PhotoOrder", photo._Order);
		// A user's new photo is stored as not uploaded whatever the object says; a downloaded
		// photo keeps its own flag.
		cv.put("FileSynced", !audit && photo._FileSynced ? 1 : 0);
		db().insert("takePhoto", null, cv);
		// The owning quote becomes unsynced for a user's new photo.
		if (audit) {
			parentChanged("ClientInformation", clientID);
		}
	}

	/** Stores the photo's details; the file's upload state changes only to uploaded here. */
	public void updatetakePhoto(Photo photo, boolean audit) {
		ContentValues cv = new ContentValues();
		int clientID = parseInt(photo._ClientID == null ? "" : photo._ClientID);
		cv.put("ClientInformationID", clientID);
		cv.put("Location", photo._Location);
		cv.put("Notes", photo._Notes);
		cv.put("Proposal", photo._Proposal);
		cv.put("PhotoOrder", photo._Order);
		// The flag is set only when the object says uploaded; false leaves the stored flag as it
		// is.
		if (photo._FileSynced) {
			cv.put("FileSynced", 1);
		}
		db().update("takePhoto", cv, "_id = ?", args(photo._id));
		// The owning quote becomes unsynced for a user's edit.
		if (audit) {
			parentChanged("ClientInformation", clientID);
		}
	}

	/** The photo, null when there is none. */
	public Photo gettakePhoto(int id) {
		// Returns the photo with this id, or null.
		List<Photo> found = photos("_id = ?", args(id));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The quote's photos by their order, in a list the caller may change. */
	public List<Photo> getAlltakePhoto(int clientID) {
		return photos("ClientInformationID = ?", args(clientID));
	}

	/** Deletes the photo row and its file; with audit the server is told on the next sync. */
	public void deletePhoto(int id, String filePath, boolean audit) {
		// The row is read before the delete so its file name and quote are known afterwards.
		Photo photo = gettakePhoto(id);
		db().delete("takePhoto", "_id = ?", args(id));
		if (filePath != null) {
			// A null path leaves the file alone; the delete result is not checked.
			new File(filePath).delete();
		}
		if (audit && photo != null) {
			// The file name is the id the server receives for a photo deletion.
			addDeletedItem("photo", photo._Location);
			// The photo's quote id is parsed here; parseInt gives 0 for a missing id.
			parentChanged("ClientInformation", parseInt(photo._ClientID));
		}
	}

	/**
	 * Removes photo rows by file name; nothing is queued for the server and no file is deleted.
	 */
	public void deletePhotoByName(String location) {
		db().delete("takePhoto", "Location = ?", new String[]{location});
	}

	/** The id of the photo with this file name, 0 when there is none. */
	public int getPhotoIDFromLocation(String location) {
		// When several rows share the file name, the first one found is returned.
		return queryInt("SELECT _id FROM takePhoto WHERE Location = ?", location);
	}

	/**
	 * Marks one photo's file uploaded.
	 */
	public void setPhotoFileSynced(int id) {
		db().execSQL("UPDATE takePhoto SET FileSynced = 1 WHERE _id = ?", args(id));
	}

	/**
	 * Photos waiting for their file upload, in photo order.
	 */
	public List<Photo> getUnsyncedPhotos() {
		return photos("FileSynced = 0");
	}

	/**
	 * Marks every photo file uploaded.
	 */
	public void markAllPhotosSynced() {
		db().execSQL("UPDATE takePhoto SET FileSynced = 1");
	}

	/** Marks every photo uploaded except the ones whose ids the server listed as missing. */
	public void markAllPhotosSynced(String[] missingIDs) {
		// Starting with "1 = 1" lets each missing id be added with " AND _id <> ?"; with {"3",
		// "8"} the clause is "1 = 1 AND _id <> ? AND _id <> ?", and with no ids every photo is
		// marked.
		StringBuilder where = new StringBuilder("1 = 1");
		for (int i = 0; i < missingIDs.length; i++) {
			where.append(" AND _id <> ?");
		}
		ContentValues cv = new ContentValues();
		cv.put("FileSynced", 1);
		// The ids are bound as the clause's arguments, one for each placeholder added above.
		db().update("takePhoto", cv, where.toString(), missingIDs);
	}

	// ---------------------------------------------------------------- key/value store (photo descriptions)

	/** Stores a value; a user's change to "photoDesc" waits to be uploaded. */
	public void addSpinner(String key, String value, boolean audit) {
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		// REPLACE on the key primary key stores a value or overwrites the old one.
		db().insertWithOnConflict("Spinner", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		if (audit) {
			// With audit, any key stamps photoDescUpdated as well as lastChange.
			updateSyncInfo("photoDescUpdated", now());
			changed();
		}
	}

	/** The stored value, "" when there is none. */
	public String getSpinnerValues(String key) {
		// "" when the key was never stored.
		return queryString("SELECT value FROM Spinner WHERE key = ?", key);
	}

	/**
	 * Removes the key without recording anything for the sync.
	 */
	public void deleteSpinner(String key) {
		db().delete("Spinner", "key = ?", new String[]{key});
	}

	/** Removes the photo description with this server id. */
	public void deletePhotoDescByID(String serverID) {
		String value = getSpinnerValues("photoDesc");
		// Nothing is stored under photoDesc, so there is nothing to remove.
		if (value.equals("")) {
			return;
		}
		StringBuilder kept = new StringBuilder();
		// The stored value is a list of entries split by "|X|", each with fields split by "|Y|".
		for (String entry : value.split("\\|X\\|")) {
			// The -1 limit keeps trailing empty fields, so the field count stays the same when the
			// last ones are empty.
			String[] parts = entry.split("\\|Y\\|", -1);
			// The third field is compared with the server id: with "a|Y|b|Y|5|X|c|Y|d|Y|6" and id
			// "6", only "a|Y|b|Y|5" is kept.
			if (parts.length > 2 && parts[2].equals(serverID)) {
				continue;
			}
			// The separator goes only between kept entries, so the result has none at either end.
			if (kept.length() > 0) {
				kept.append("|X|");
			}
			kept.append(entry);
		}
		// The shortened list is written with audit false, so the removal stamps neither
		// photoDescUpdated nor lastChange; removing the last entry stores "".
		addSpinner("photoDesc", kept.toString(), false);
	}
}
