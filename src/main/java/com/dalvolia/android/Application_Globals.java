package com.dalvolia.android;

import android.app.Application;
import android.content.Context;

/**
 * The running application and the session state shared by the screens and the sync code.
 */
public class Application_Globals extends Application {

	public static String subdomain = BuildConfig.SUBDOMAIN;
	public static boolean testMode = BuildConfig.TEST_MODE;
	/**
	 * Base address of the app's server; every request to it is built from this. The system
	 * property dalvolia.server points it elsewhere, e.g. at the stand-in in stubs/server.
	 */
	public static String server = System.getProperty("dalvolia.server", "https://" + subdomain + ".appserver.example");

	/** The running application, for objects created without a context (see getCompany). */
	private static Application_Globals instance;

	public int ClientInformationID = 0;
	public int InvoiceID = 0;
	public int CustomerID = 0;
	public int ReturnID = 0;
	public int itemOrder = 0;
	public int LastChild = 0;
	public int preventBack = 0;
	public int itemChangeCount = 0;
	public int scrollToAddItem = 0;

	public boolean dlFail = false;
	public boolean loggedin = false;
	public boolean toLogin = false;
	public boolean isSyncing = false;
	public boolean isInForeground = false;
	public boolean quoteIsDirty = false;
	public boolean loadPhotosSync = false;
	public boolean expectingPhoto = false;
	public boolean clickedEmail = false;
	public boolean hidePaidInvoices = false;
	public boolean showConnectionPopup = true;
	public boolean showPasswordErrorPopup = false;
	public boolean viewedPasswordErrorPopup = false;

	public String dlErrors = "";
	public String username = "";
	public String password = "";
	public String currentReport;

	public long reportStart = 0;
	public long reportEnd = 0;
	public long startTime = 0;
	public MTimer timer;

	public Rights hasRight = new Rights();

	private ContInfo company;

	public Application_Globals() {
		super();
	}

	/**
	 * Called by the framework for the running application only, not for objects created with new.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	/**
	 * The stored company, read once and then cached until resetCompany. Never null: with no row
	 * stored, or no context to read it with, an empty ContInfo is returned. An object created with
	 * new (no attached context) reads through the running application.
	 */
	public ContInfo getCompany() {
		if (company == null) {
			Context context = getBaseContext() != null ? this : instance;
			company = context != null ? DBConnect.getInstance(context).getContInfo() : new ContInfo();
		}
		return company;
	}

	/**
	 * Drops the cached company so the next getCompany reads it again.
	 */
	public void resetCompany() {
		company = null;
	}
}
