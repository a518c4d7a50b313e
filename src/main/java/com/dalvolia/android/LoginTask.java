/*
 * Runs a user's login as a background task: it checks for internet access, pushes any unsynced
 * local data, downloads the contractor's company record and then pulls the rest of their data. The
 * server's answer decides whether the session is logged in, the trial has expired, or the user
 * goes back to login. Results flow through the shared session flags dlFail and dlErrors, which
 * each download step checks before it runs. After the work ends, onPostExecute shows dialogs on
 * the UI thread using the archive and account-type state saved during the run.
 */
package com.dalvolia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Controllers.DocumentSettingsController;
import com.dalvolia.android.Screens.DocumentSettingsScreen;
import com.dalvolia.android.Screens.LoginScreen;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.dalvolia.android.Utils.JFFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Boolean parameter says whether a live server connection is required, and the String result
 * is the login route handed to onPostExecute.
 */
public class LoginTask extends AsyncTask<Boolean, String, String> {


	/**
	 * The constructor sets only baseActivity, so session, mContext, db, uEmail and uPass must be
	 * assigned before execute is called; doInBackground reads all of them without a null check.
	 */
	public Application_Globals session;



	public Context mContext;
	public DBConnect db;
	boolean accountInactive = false;
	/**
	 * connectionLost is set only when the device is offline or the outer request throws, and
	 * ignoreAllErrors clears dlFail and dlErrors at the very end of the run.
	 */
	boolean connectionLost = false, ignoreAllErrors=false, userRedirected = false, connectionRequired = false;
	/**
	 * These are the possible route values returned from doInBackground, alongside "" and
	 * "LoginAnyway".
	 */
	public static String CANCEL_LOGIN_EXPIRED_PASSWORD = "ExpiredPassword", CANCEL_LOGIN_EXPIRED_PAYMENT_INFO = "CancelLogin", CONTINUE_IN_BACKGROUND = "continueInBackground";
	public String uEmail = "", uPass = "", errorText;
	public String PROPERTY_REG_ID = "Reg_id", version = "";
	public String trialExpired = "TRIALEXPIRED";
	long timeInterval = 0, startTime = 0, endTime = 0;
	public final BaseActivity baseActivity;
	/**
	 * This placeholder is overwritten in onPreExecute with the stored company's account type, so
	 * that onPostExecute can tell whether the account type changed.
	 */
	private String preLoginAccountType = "9";
	/**
	 * Both values are written by the archiving step in doInBackground and read again in
	 * onPostExecute's manual-archive dialog.
	 */
	private boolean tooManyItemsToArchive = false;
	private int archiveTime = 0;

	public LoginTask (BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	/**
	 * The check resolves the target and the folder to canonical paths and rejects any name that
	 * leads outside the folder. For example, a name like "../x.png" resolves above the folder, so
	 * an IOException is thrown and nothing is written.
	 */
	private static File fileInFolder(File folder, String name) throws IOException {
		File file = new File(folder, name);
		String base = folder.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base))
			throw new IOException("Invalid file name: " + name);
		return file;
	}


	/**
	 * Runs on a worker thread. Every outcome is reported through session fields and errorText, and
	 * the returned route is "LoginAnyway" when no connection was required, "" when one was, or a
	 * cancel constant if the server rejected the account.
	 */
	@Override
	protected String doInBackground(Boolean... params) {
		MTimer timer = new MTimer("Timer", "Login");
		errorText = mContext.getString(R.string.errorLogin);
		startTime = System.currentTimeMillis();
		session.isSyncing = true;
		String normalLoginRoute = "";

		// If params is empty this throws before any work starts; a false value lets the user
		// continue offline when the server cannot be reached.
		connectionRequired = params[0];
		if (!connectionRequired)
			normalLoginRoute = "LoginAnyway";

		SharedPreferences prefs = session.getSharedPreferences(
				Activity_Login.class.getSimpleName(), Context.MODE_PRIVATE);
		// The counter goes up on every attempt and is set back to 1 when a different user logs in.
		int numOfLogins = prefs.getInt("NumOfLogins", 0);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("NumOfLogins", numOfLogins + 1);
		editor.apply();


		// Online path: local changes are sent first, so that the downloads which follow see the
		// server's up-to-date data.
		if (DataSync.isInternetAvailable()) {
			timer.addSplit("internet check ok");
			session.dlFail = false;
			session.dlErrors = "";

			String regid = prefs.getString(PROPERTY_REG_ID, "");

			// The stored registration id, if there is one, is given to DataSync and also sent as
			// REGID on the contractor-info request.
			DataSync gd = new DataSync(session, db, uEmail, uPass);


			gd.setActivityContext(mContext);
			if ( !regid.isEmpty())
				gd.gcmRegID = regid;


			boolean doItems = true, doPhotos = true, doTaxes = true;    // these items may already be in database (in which case, we don't need to download them again.  doXXX = true means that we need to download XXX
			// Upload checks run only for a session that is already logged in. Each upload that
			// runs clears its do flag, so the matching download later is skipped.
			if (session.loggedin) {
				boolean [] syncData = gd.requireSync();
				if (syncData[0]) {
					//sync company info
					if (syncData[1]) {
						gd.sendContractorInfo(false, mContext);
						timer.addSplit("send company info");
					}

					//Sync Taxes
					if (syncData[2]) {
						gd.syncTaxes();
						timer.addSplit("sync taxes");
						doTaxes = false;
					}

					//send materials
					if (syncData[4]) {
						gd.sendMaterials();
						timer.addSplit("send items list");
						doItems = false;
					}

					//send photo info
					if (syncData[5])
					{
						gd.sendPhotoDescriptions();
						timer.addSplit("send photo descriptions");
						doPhotos = false;
					}
				}
			}
			// Unsynced quotes, customers, invoices and deletions are sent on every online login,
			// whether or not the user was logged in.
			gd.sendQuotes(0, false);
			timer.addSplit("send unsynced quotes");
			gd.sendCustomers();
			timer.addSplit("send unsynced customers");
			gd.sendInvoices(0);
			timer.addSplit("send unsynced invoices");
			gd.sendDeletedItems();
			timer.addSplit("send deleted invoices");
			try {

				String toConnect = Application_Globals.server + "/Android8.0/downloadContractorInfo.php";


				HttpURLConnection connection = (HttpURLConnection) (new URL(
						toConnect)).openConnection();


				// The email and password are joined with a fixed separator into a single
				// parameter, and the instance id is always included.
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("year", uEmail + "|JF|" + uPass)
						.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
				if (!regid.isEmpty())
					builder.appendQueryParameter("REGID", regid);

				String query = builder.build().getEncodedQuery();
				Log.d("query", "contractorinfo " + toConnect);

				connection = DataSync.prepConnection(connection, query);
				connection.connect();


				InputStream in;
				try {
					in = connection.getInputStream();
					in= new BufferedInputStream(in);
					String result = "";
					// If an earlier upload already set dlFail, the response is not read and the
					// download steps below are skipped.
					if (!session.dlFail) {
						try {
							InputStreamReader isr = new InputStreamReader(in);

							BufferedReader reader = new BufferedReader(isr);

							StringBuilder sb = new StringBuilder();

							String line = null;
							while ((line = reader.readLine()) != null) {
								sb.append(line + "\n");
							}
							in.close();
							result = sb.toString();

						} catch (Exception e) {
							e.printStackTrace();
							// The failure is recorded only when a connection is required. The
							// empty result then fails JSON parsing, which leads into the
							// error-message handling below.
							if (!session.dlFail && connectionRequired) {
								session.dlFail = true;
								session.dlErrors = mContext.getString(R.string.errorGeneralDownload);
							}
							result = "";
						}

						try {  // parse result

							JSONArray jArray = new JSONArray(result);

							boolean shouldSave = false;
							// Each element is a full company record; a missing key makes getString
							// throw, which sends control to the error path.
							for (int i=0;i<jArray.length();i++){

								JSONObject json_data = jArray.getJSONObject(i);

								//download logo

								byte[] byteArray;

								File filefolder;
								String jdata_String = "", filepath;

								//Create folder if it doesn't already exist
								filepath = Environment.getExternalStorageDirectory()+"/DalvoLia";
								// The logo folder is created on external storage before each
								// record's logo and footer files are written into it.
								if(!(filefolder =new File(filepath)).exists()){
									filefolder.mkdir();
								}

								// Decode or write failures are swallowed, so a bad logo never
								// blocks login. The company record below still points at the
								// expected file path.
								try {
									jdata_String = json_data.getString("LogoBlob");
									byteArray = Base64.decode(jdata_String);

									filepath = Environment.getExternalStorageDirectory()+"/DalvoLia/CompanyLogo."+json_data.getString("CorpLogo");
									File file = fileInFolder(filefolder, "CompanyLogo."+json_data.getString("CorpLogo"));
									FileOutputStream out = new FileOutputStream(file);
									try {
										out.write(byteArray);
										out.flush();
									} finally {
										out.close();
									}

								}
								catch (Exception ex){

								}

								try {
									jdata_String = json_data.getString("FooterLogo");
									byteArray = Base64.decode(jdata_String);

									filepath = Environment.getExternalStorageDirectory() + "/DalvoLia/footerlogo." + json_data.getString("FooterExt");
									File file = fileInFolder(filefolder, "footerlogo." + json_data.getString("FooterExt"));
									FileOutputStream out = new FileOutputStream(file);
									out.write(byteArray);
									out.flush();
									out.close();
								}
								catch (Exception ex){

								}

								// The stored company is read before addContInfo overwrites it, so
								// the old user id and account type can be compared with the new
								// ones.
								ContInfo old = session.getCompany();

								//Update current company info
								ContInfo cInfo = new ContInfo(0,
										json_data.getString("AccountType"), json_data.getString("IntContNum"), json_data.getString("ContractorStatus"), json_data.getString("ContBusNam"),
										json_data.getString("SecondBusLine"), json_data.getString("DBAName"), json_data.getString("ContAddr"), json_data.getString("ContAddrTwo"),
										json_data.getString("ContCity"), json_data.getString("ContState"), json_data.getString("ContZip"), json_data.getString("ContPhone"),
										json_data.getString("ContMobile"), json_data.getString("ContEmail"), json_data.getString("ContFax"), json_data.getString("WebSite"), json_data.getString("lat"),
										json_data.getString("lng"), json_data.getString("CorpLogo"), (json_data.getString("CorpLogo").equals("") ? "" : JFFileUtils.getFileDir(false) +"/CompanyLogo."+json_data.getString("CorpLogo")), json_data.getString("DateCreated"), json_data.getString("ProgramID"),
										json_data.getString("UserID"), json_data.getString("CompanyMoto"), json_data.getString("UseDBA"),
										json_data.getString("Terms"), JFFileUtils.getFileDir(false) +"/footerlogo."+json_data.getString("FooterExt"), json_data.getString("ContContactFirst"), json_data.getString("ContContactLast")
										, "", uEmail, uPass, json_data.getString("IsTrial"), json_data.getString("TrialExpires"));


								String industry = json_data.getString("Industry");
								String soldCount = json_data.getString("SoldCount");


								Events.userAttribute(mContext, "NumSold", soldCount);

								Events.userAttribute(mContext, "Industry", industry);

								Events.customDimension(session, 5, industry);
								Events.customDimension(session, 7, soldCount);

								if (old._UserID == null || !cInfo._UserID.equals(old._UserID)) {
									shouldSave = true;    // logged in user is unknown or has changed
								}
								else {
									// The purchase event fires only when the same user's account
									// type moves from 9 or 1 to any other value.
									if (old._AccountType != null && (old._AccountType.equals("9") || old._AccountType.equals("1")) && (!cInfo._AccountType.equals("9") && !cInfo._AccountType.equals("1"))) {
										Events.log(baseActivity, "User Purchase", "Purchase");
									}
								}
								db.addContInfo(cInfo);

								db.setPackageInfo(json_data.getString("BasicPackageID"), json_data.getString("ProPackageID"),json_data.getString("BasicPackageIDAnnual"), json_data.getString("ProPackageIDAnnual"),json_data.getString("SubscriptionID"));

								db.setLoginRequired(false);   // logged in again, so disable login required variable

								// Clears the cached company, so the next getCompany call reflects
								// the record just saved.
								session.resetCompany();


								// Stores the sync time in whole seconds since the epoch, narrowed
								// to int.
								long now = System.currentTimeMillis();
								int t = (int) (now / 1000L);
								db.updateSyncInfo("LastUpdated", t);

								Calendar cal = Calendar.getInstance();
								// Builds a yyyymmdd number, for example year Y, month 3 and day 5
								// give Y*10000 + 305, so it can be compared directly with the
								// server's TrialExpires value.
								int todayint = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DATE);

								// If TrialExpires is not a number, trialExp stays 1 and the check
								// below treats the trial as expired.
								int trialExp = 1;
								try {
									trialExp = Integer.valueOf(cInfo._TrialExpires);
								}
								catch (Exception ex) {

								}

								// On a forced online login, these cached lookup tables are emptied
								// so the downloads that follow reload them.
								if (connectionRequired) {
									//delete cached info
									db.runQuery("delete from ProgramCal");
									db.runQuery("delete from cterms");
									db.runQuery("delete from LineItems");
									db.runQuery("delete from InspectionTypes");
									db.deleteSpinner("photoDesc");
									db.deleteAllTaxes();
								}

								// An expired trial sets dlFail, so every later download step is
								// skipped and the session is not marked logged in.
								if(trialExp <= todayint || trialExp <= 1) {

									Log.i ("trial expired", todayint + " < " + trialExp);
									errorText = trialExpired;
									session.dlFail = true;
									session.dlErrors = errorText;

								}
								else {
									boolean testMode = Application_Globals.testMode;

									session.loggedin=true;
									session.username = uEmail;
									session.password = uPass;

									// For a new or different user, the local sync info, customers
									// and invoices are wiped, and the deletion checkpoint is set
									// to this run's start time in seconds.
									if (shouldSave) {

										editor.putInt("NumOfLogins", 1);
										editor.apply();


										AppsFlyerLib.getInstance().setCustomerUserId(cInfo._UserID);

										db.clearSyncInfo();
										db.deleteAllCustomers(false);
										db.deleteAllInvoices();
										db.updateSyncInfo("deleteUpdated2", (int) (startTime / 1000L));

									}
									else {
										publishProgress(new String[]{CONTINUE_IN_BACKGROUND});
									}

									// Accounts in either listed email domain are tagged as test
									// users for analytics.
									if (uEmail.endsWith("@appmaker.example") || uEmail.endsWith("@partnerfirm.example"))
										Events.userAttribute(baseActivity, "IsTestUser", "Yes");
									else
										Events.userAttribute(baseActivity, "IsTestUser", "No");


								}


							}


						} catch (Exception e) {

							// Any failure while handling the records, including a parse failure,
							// lands here. The result is then read as the server's error array,
							// with ErrorMessage in its first object.
							e.printStackTrace();
							Log.d("cont info result", result);
							try {
								// the server reports a failed login as an array holding an error message
								JSONObject errorData = new JSONArray(result).getJSONObject(0);
								errorText = errorData.getString("ErrorMessage");
								if (errorData.has("deactivate")) {
									accountInactive = true;
									db.setLoginRequired(true);
									session.resetCompany();
								}
								else if (errorText.trim().equals("Uh oh. Please make sure your email and password are correct and your account is still active.")) {
									// This exact message marks wrong credentials, and the flag
									// later chooses CANCEL_LOGIN_EXPIRED_PASSWORD as the route.
									session.showPasswordErrorPopup = true;
								}
								session.dlErrors = errorText;
								if (connectionRequired) {
									session.dlFail = true;
								}
								else if (!connectionLost || accountInactive) {
									session.loggedin = false;
									session.toLogin = true;
									session.dlFail = true;
									if (session.showPasswordErrorPopup)
										normalLoginRoute = CANCEL_LOGIN_EXPIRED_PASSWORD;
									else
										normalLoginRoute = CANCEL_LOGIN_EXPIRED_PAYMENT_INFO;
								}
							} catch (Exception ex) {
								// The response was neither company data nor a readable error, so a
								// generic message is kept.
								ex.printStackTrace();
								errorText = mContext.getString(R.string.errorGeneralDownload);


								if (connectionRequired) {
									session.dlFail = true;
									session.dlErrors = mContext.getString(R.string.errorLogin);
								}
							}
						}
					}

					timer.addSplit("company info download");
					// The download chain runs in a fixed order, and each step checks dlFail first,
					// so a failure flagged before any step skips that step and everything after
					// it.
					if (!session.dlFail)
					{
						session.showPasswordErrorPopup = false;
						gd.getRights(connectionRequired, false, version,
								baseActivity.getResources().getConfiguration().locale.getLanguage());
						Log.d("locale", "send rights logintask: " + baseActivity.getResources().getConfiguration().locale.getLanguage());
						timer.addSplit("get rights");
						DataSync.syncPurchaseInfo(session, db);
						timer.addSplit("check purchase info");
					}
					if (!session.dlFail) {
						gd.getCustomersAndNotes();
						timer.addSplit("get customers and notes");
					}
					if (!session.dlFail) {
						gd.getQuotes("","");
						timer.addSplit("get quotes");
					}
					if (!session.dlFail) {
						gd.getInvoices("","", false);
						timer.addSplit("get invoices");
					}
					if (!session.dlFail) {
						gd.getTerms("", connectionRequired);
						timer.addSplit("get terms");
					}
					// Items, photo descriptions and taxes are downloaded only if they were not
					// already uploaded during the sync above.
					if (!session.dlFail && doItems) {
						gd.getContractorLineItems("", !connectionRequired);
						timer.addSplit("get items list");
					}
					if (!session.dlFail && doPhotos) {
						gd.getPhotoDescriptions("", connectionRequired);
						timer.addSplit("get photo descriptions");
					}
					if (!session.dlFail && doTaxes) {
						gd.getTaxes("", !connectionRequired);
						timer.addSplit("get taxes");
					}
					if (!session.dlFail) {
						int [] photoSyncInfo = gd.sendUnsyncedPhotos();
						timer.addSplit("send unsynced photos [" + photoSyncInfo[0] + "][" + photoSyncInfo[1] + "]");
					}
					if (!session.dlFail) {
						gd.syncClientSchedule(false);
						timer.addSplit("sync Schedules");
					}

					if (!session.dlFail) {
						//start archiving
						SharedPreferences docSettings = PreferenceManager.getDefaultSharedPreferences(session);
						// The cutoff is now in seconds minus the archive-days setting times 86400.
						// For example, 30 days moves the cutoff back by 2,592,000 seconds.
						archiveTime = (int) (System.currentTimeMillis() / 1000L) - (docSettings.getInt("pref_archive_days", DocumentSettingsController.DEFAULT_ARCHIVE_DAYS) * 60 * 60 * 24);
						Log.d("archive", "use date of " + archiveTime);
						int archiveCount = db.getArchiveCount(archiveTime, 2);
						// With more than 20 candidates, nothing is archived here; the flag makes
						// onPostExecute ask the user instead.
						if (archiveCount <= 20) { //only archive automatically when there are at most 20
							db.archiveQuotes(archiveTime, session.ClientInformationID);
							db.archiveInvoices(archiveTime, session.InvoiceID);
							timer.addSplit("remove archived quotes/invoices");
						}
						else {
							tooManyItemsToArchive = true;
							timer.addSplit("skipped archiving " + archiveCount + " things");
						}
					}


				} finally {
					// Runs whether reading succeeded or threw, before the outer catch handles the
					// failure.
					connection.disconnect();
				}
			} catch (Exception e) {
				// Any exception from opening, reading or downloading marks the connection as lost,
				// but the session is failed only when a connection was required.
				connectionLost = true;
				if (connectionRequired) {
					session.dlFail = true;
					session.dlErrors = mContext.getString(R.string.errorConnection);
				}
			}

		}
		else
		{
			errorText = mContext.getString(R.string.connectionRequired);
			timer.addSplit("low or no connection");
			connectionLost = true;
			// Offline, a user who is already logged in may carry on with local data; otherwise the
			// login fails with a connection error.
			if (session.loggedin && !connectionRequired) {
				Events.log(baseActivity, "User Login", "Misc");
			}
			else {
				session.dlFail = true;
				session.dlErrors = mContext.getString(R.string.errorConnection);
			}
		}

		// Clearing errors after every branch means the caller sees a successful run, whatever
		// happened.
		if (ignoreAllErrors)
		{
			session.dlErrors = "";
			session.dlFail = false;
		}

		session.isSyncing = false;
		endTime = System.currentTimeMillis();


		// Records the seconds elapsed since the session's startTime.
		Events.userAttribute(baseActivity, "LastLoginTime", String.valueOf((System.currentTimeMillis() - session.startTime) / 1000));


		timer.dumpToLog();
		return (normalLoginRoute);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, capturing the account type as it was before
		// the login.
		preLoginAccountType = session.getCompany()._AccountType;
		super.onPreExecute();

	}

	@Override
	protected void onProgressUpdate(String...progress) {
		super.onProgressUpdate(progress);




	}

	/**
	 * Runs on the UI thread. The whole body is inside a try block, so a failure while building or
	 * showing a dialog is only printed and is never thrown.
	 */
	@Override
	protected void onPostExecute(String type) {
		super.onPostExecute(type);

		try {
			// A company flagged forceLogin on a login that did not require a connection is sent
			// back to the login screen with a suspension notice.
			if (session.getCompany().forceLogin && !connectionRequired) {

				MainActivity.getMainInstance().mainRouter.resetTo(new LoginScreen(LoginScreen.ViewState.LOG_IN));
				MaterialDialog md =
						new MaterialDialog.Builder(MainActivity.getMainInstance())
								.title(R.string.suspensionTitle)
								.content(R.string.errorAccountDeactivated)
								.positiveText(R.string.ok)
								.build();
				DialogUtils.setDefaultsOnDialog(md, MainActivity.getMainInstance());
				md.show();
			} else {
				String newAccountType = session.getCompany()._AccountType;
				// If the account type changed during the login, the side menu is rebuilt.
				if (preLoginAccountType != null && !preLoginAccountType.equals(newAccountType)) {
					MainActivity.getMainInstance().resetSideMenu(null);
				}
				// The user is asked whether to archive the many items that were skipped, using the
				// same cutoff computed in doInBackground.
				if (tooManyItemsToArchive) {
					MaterialDialog md =
							new MaterialDialog.Builder(baseActivity)
									.title(R.string.manualArchiveTitle)
									.content(R.string.manualArchiveContent)
									.positiveText(R.string.yes)
									.onPositive(new MaterialDialog.SingleButtonCallback() {
										@Override
										public void onClick(MaterialDialog dialog, DialogAction which) {
											final MaterialDialog loadingDialog =
													new MaterialDialog.Builder(baseActivity)
															.title(R.string.archivingPleaseWait)
															.progress(true, 0)
															.progressIndeterminateStyle(true)
															.cancelable(false)
															.build();
											DialogUtils.setDefaultsOnDialog(loadingDialog, baseActivity);
											// Dialogs are shown only while the activity is still
											// alive, which avoids showing a window on a finishing
											// activity.
											if (baseActivity != null && !baseActivity.isFinishing()) {
												loadingDialog.show();
											}
											// The archive runs off the UI thread, with the saved
											// cutoff in seconds passed in as params[0].
											new AsyncTask<Integer, String, String>() {
												@Override
												protected String doInBackground(Integer... params) {
													db.archiveQuotes(params[0], session.ClientInformationID);
													db.archiveInvoices(params[0], session.InvoiceID);
													return null;
												}

												@Override
												protected void onPostExecute(String s) {
													super.onPostExecute(s);
													// The loading dialog is dismissed only if it is
													// still showing and its activity has not finished.
													if (loadingDialog != null && loadingDialog.isShowing() && baseActivity != null && !baseActivity.isFinishing())
														loadingDialog.dismiss();
												}
											}.execute(archiveTime);
										}
									})
									.negativeText(R.string.no)
									.neutralText(R.string.settings)
									.onNeutral((materialDialog, dialogAction) -> {
										// The neutral button opens document settings, where the
										// archive-days preference lives.
										MainActivity.getMainInstance().mainRouter.goTo(new DocumentSettingsScreen());
									})
									.build();
					DialogUtils.setDefaultsOnDialog(md, baseActivity);
					if (baseActivity != null && !baseActivity.isFinishing())
						md.show();
				}
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
