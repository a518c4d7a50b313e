/*
 * Keeps a contractor's local database in step with a remote server through form-encoded POST
 * requests. Every request goes through prepConnection, carries the stored credentials joined by
 * |JF| in a parameter named year plus the Firebase installation id as SID, and reads the whole
 * reply into text before parsing it as JSON or as a short status word. Upload methods push local
 * rows changed since a stored sync time and usually end by calling the matching download. Download
 * methods rewrite local rows and advance their own sync-time keys through
 * DBConnect.updateSyncInfo. Most failures are reported through the session's dlFail and dlErrors
 * fields rather than thrown, and the instance fields is and result are shared by nearly every
 * method, so calls on one instance must run one at a time.
 */
package com.dalvolia.android;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Utils.Events;
import com.dalvolia.android.Utils.JFFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import java.io.IOException;
import java.util.ArrayList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.ByteArrayOutputStream;
import java.util.List;
import org.json.JSONException;
import com.dalvolia.android.Models.Payment;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.dalvolia.android.Controllers.DocumentSettingsController;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URLConnection;

// Talks to the server: prepares HTTP connections, downloads contractor info and user rights,
// uploads terms, and stores the results locally.

public class DataSync {

    /**
     * Threshold in kilobits per second that the checkSpeed result must exceed for
     * isInternetAvailable to return true. It is public and not final, so any other class can
     * change it at run time, and the new value applies to the next check.
     */
    public static int MIN_CONNECTION_SPEED = 200;

    /**
     * Local database used both to find unsynced rows to upload and to store what the server sends
     * back; set once by either constructor and never replaced.
     */
    DBConnect db;
    /**
     * Application-wide session. Its dlFail and dlErrors fields collect download failures for the
     * caller to show, its hasRight flags decide which uploads may run, and its company record
     * supplies credentials and trial data.
     */
    Application_Globals session;
    /**
     * Credentials as username, then |JF|, then password, sent as the year parameter on most
     * requests. sendQuotes, sendInvoices, sendPhoto, sendUnsyncedPhotos and syncPurchaseInfo build
     * the same text from the company record at call time instead of using this field.
     */
    String usernamePass;
    /**
     * Reply stream shared by the methods. Each method assigns a fresh stream before reading, so
     * nothing useful carries over between calls, but two calls running at once on one instance
     * would replace each other's stream.
     */
    InputStream is = null;
    /**
     * Text of the latest reply, shared by the methods. Most methods set it to an empty string
     * before reading, so a failed read leaves empty text that the JSON parser then rejects;
     * getRights is one that does not reset it first.
     */
    String result = null;

    /**
     * Multiplying by 0.0078125 is the same as dividing by 128, and multiplying by 0.0009765625 the
     * same as dividing by 1024; calculate applies the same two factors written out as literals.
     */
    private static final double BYTE_TO_KILOBIT = 0.0078125d;
    private static final double KILOBIT_TO_MEGABIT = 0.0009765625d;

    /**
     * Context used to look up error strings; it stays null until setActivityContext is called, and
     * getActivity then falls back to the main activity instance.
     */
    private Context activity;
    /**
     * Registration id appended as REGID to the contractor info request, only when it is not empty;
     * it starts empty.
     */
    String gcmRegID="";

    /**
     * Builds the credential string from the session's company record, so that record must already
     * hold a username and password when the object is created. Example: username "a" and password
     * "b" give "a|JF|b".
     */
    public DataSync(Application_Globals sess, DBConnect dbConn) {
        session = sess;
        db = dbConn;
        usernamePass = sess.getCompany()._Username + "|JF|" + sess.getCompany()._Password;
    }

    /**
     * Takes the credentials directly instead of from the company record, so it can be used before
     * that record is filled. The parts are joined with |JF| exactly as in the other constructor.
     */
    public DataSync(Application_Globals sess, DBConnect dbConn, String Username, String Password) {
        session = sess;
        String username = Username;
        String password = Password;
        usernamePass = username + "|JF|" + password;
        db = dbConn;
    }

    // falls back to the main activity when no context has been set
    private Context getActivity()
    {
        if (activity==null)
        {
            // The main instance found here is kept in activity, so later calls reuse it without
            // another lookup until setActivityContext replaces it.
            activity= MainActivity.getMainInstance();
        }
        return activity;
    }
    /**
     * Sets the context used for error strings. Passing null makes the next getActivity call look
     * up the main activity instance again.
     */
    public void setActivityContext(Context ctx)
    {
        activity=ctx;
    }

    /**
     * Convenience overload that applies a 15000 ms limit to both connecting and reading, the
     * default for every request that does not pass its own limit.
     */
    public static HttpURLConnection prepConnection (HttpURLConnection connection, String parameters)
    {
        return  prepConnection(connection, parameters, 15000);
    }
    /**
     * Configures the connection for POST with the given limit on both connecting and reading, then
     * writes parameters as the UTF-8 request body. Because getOutputStream opens the connection, a
     * later connect() call from the caller is ignored by HttpURLConnection. Any exception here,
     * such as an unreachable host or a timeout while opening, is swallowed and the method returns
     * null, so a caller must check for null before using the result.
     */
    public static HttpURLConnection prepConnection (HttpURLConnection connection, String parameters, int time)
    {
        try
        {
            connection.setReadTimeout(time);
            connection.setConnectTimeout(time);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The parameters text has already been form-encoded by Uri.Builder.getEncodedQuery, so
            // it is written unchanged and the server reads it as ordinary form fields.
            writer.write(parameters);

            writer.flush();
            // Closing the writer flushes and ends the request body; the reply can only be read
            // after the body is complete.
            writer.close();
            os.close();
        }
        catch (Exception e)
        {
            return null;
        }
        return connection;

    }

    /**
     * Downloads the company record, writes the main and footer logo files, stores the record and
     * package ids, sends user attributes to Events and checks the trial expiry. It returns
     * returnValue unchanged; outcomes show only in session.dlFail, session.dlErrors, the session
     * credentials and the database. showError decides whether most failures set dlFail, and the
     * first recorded error message is kept.
     */
    public String getContractorInfo(String returnValue, boolean showError, Context context) {
        Log.i("sync", "get contractor info");
        try {
            URL url;

            HttpURLConnection connection;
            url = new URL(Application_Globals.server + "/Android8.0/downloadContractorInfo.php");

            connection = (HttpURLConnection) url.openConnection();

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("year", usernamePass)
                    .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
            // REGID is only sent once gcmRegID holds a non-empty value; otherwise the request
            // carries just year and SID.
            if (!gcmRegID.isEmpty()) builder.appendQueryParameter("REGID", gcmRegID);

            String parameters = builder.build().getEncodedQuery();
            // prepConnection has already sent the body here. If it returned null, the connect call
            // throws and the outermost catch records errorConnection when showError is true.
            connection = prepConnection(connection, parameters);

            connection.connect();
            try {

                JSONArray jArray;
                JSONObject jObject;

                try {
                    result = "";
                    is = connection.getInputStream();
                    is = new BufferedInputStream(is);
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                        StringBuilder sb = new StringBuilder();

                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        is.close();

                        // result is a field shared by every call; if reading throws before this
                        // line, parsing below runs on the empty text set above.
                        result = sb.toString();

                    } catch (Exception e) {
                        // A read failure records errorGeneralDownload only when no earlier failure
                        // is recorded and showError is set, so an earlier, more specific message
                        // is never replaced.
                        if (!session.dlFail) {
                            if (showError) {
                                session.dlFail = true;
                                session.dlErrors = getActivity().getString(R.string.errorGeneralDownload);
                            }
                        }
                    }
                    try {
                        // The reply is expected to be a JSON array of company objects. A missing
                        // key makes getString throw for the whole reply, which then goes to the
                        // catch below where it is tried as an error object with an ErrorMessage.
                        jArray = new JSONArray(result);
                        for (int i = 0; i < jArray.length(); i++) {
                            jObject = jArray.getJSONObject(i);

                            try {
                                // A missing or undecodable LogoBlob throws here and is ignored,
                                // leaving any logo file written earlier and the LogoSync time as
                                // they were.
                                byte[] logo = Base64.decode(jObject.getString("LogoBlob"));
                                // The file name takes its extension from CorpLogo, the same path
                                // stored in corpLogo below.
                                // now write the file

                                File Logo = fileInside(new File(JFFileUtils.getFileDir(false)), "CompanyLogo." + jObject.getString("CorpLogo"));
                                FileOutputStream stream = null;
                                // fileInside, called just above, throws when CorpLogo would place
                                // the file outside the files directory, and the catch then skips
                                // the write and the sync stamp.
                                stream = new FileOutputStream(Logo);
                                stream.write(logo);
                                stream.flush();
                                stream.close();
                                // LogoSync is stamped with the current Unix time in seconds only
                                // after the file was written; syncCompanyLogo compares it with
                                // LogoUpdated to decide whether the logo needs uploading.
                                db.updateSyncInfo("LogoSync", (int) (System.currentTimeMillis() / 1000));

                            } catch (Exception e) {
                                //no logo
                            }
                            try {
                                // The footer logo goes through the same decode, path check and
                                // write as the main logo, using FooterLogo and FooterExt, but does
                                // not touch any sync time.
                                byte[] footerLogo = Base64.decode(jObject.getString("FooterLogo"));
                                // now write the file

                                File Logo = fileInside(new File(JFFileUtils.getFileDir(false)), "footerlogo." + jObject.getString("FooterExt"));
                                FileOutputStream stream = null;
                                stream = new FileOutputStream(Logo);
                                stream.write(footerLogo);
                                stream.flush();
                                stream.close();

                            } catch (Exception e) {
                                //no logo
                            }

                            // companyId is passed as an empty string and the record id as 0 to the
                            // ContInfo constructor below; the other values come straight from the
                            // reply.
                            String companyId = "";
                            String acctType = jObject.getString("AccountType");
                            String intCont = jObject.getString("IntContNum");
                            String contStatus = jObject.getString("ContractorStatus");
                            String contBusNam = jObject.getString("ContBusNam");
                            String secondBusLine = jObject.getString("SecondBusLine");
                            String dbaName = jObject.getString("DBAName");
                            String contAddr = jObject.getString("ContAddr");
                            String contAddr2 = jObject.getString("ContAddrTwo");
                            String contCity = jObject.getString("ContCity");
                            String contState = jObject.getString("ContState");
                            String contZip = jObject.getString("ContZip");
                            String contPhone = jObject.getString("ContPhone");
                            String contMobile = jObject.getString("ContMobile");
                            String contEmail = jObject.getString("ContEmail");
                            String contFax = jObject.getString("ContFax");
                            String webSite = jObject.getString("WebSite");
                            String lat = jObject.getString("lat");
                            String lng = jObject.getString("lng");
                            String contCorpLogo = jObject.getString("CorpLogo");
                            String corpLogo;
                            // CorpLogo holds only the file extension. An empty one means there is
                            // no logo, so corpLogo stays empty instead of naming a file. Example:
                            // "png" gives the files directory followed by /CompanyLogo.png.
                            if  (jObject.getString("CorpLogo").equals("")) {
                                corpLogo="";

                            }
                            else {
                                corpLogo = JFFileUtils.getFileDir(false) + "/" + "CompanyLogo." + jObject.getString("CorpLogo");

                            }
                            String dateCreated = jObject.getString("DateCreated");
                            String programID = jObject.getString("ProgramID");
                            String userID = jObject.getString("UserID");
                            String companyMoto = jObject.getString("CompanyMoto");
                            String useDBA = jObject.getString("UseDBA");
                            String terms = jObject.getString("Terms");
                            // Unlike corpLogo, the footer path is built even when FooterExt is
                            // empty, giving a name that ends in "footerlogo.".
                            String footerlogo = JFFileUtils.getFileDir(false) + "/" + "footerlogo." + jObject.getString("FooterExt");
                            String firstname = jObject.getString("ContContactFirst");
                            String lastname = jObject.getString("ContContactLast");

                            // The credentials come from the session rather than the reply, so the
                            // stored record keeps the ones the user signed in with.
                            String username = session.username;
                            String password = session.password;
                            String isTrial = jObject.getString("IsTrial");
                            String trialExpires = jObject.getString("TrialExpires");

                            ContInfo contInfo = new ContInfo(0, acctType, intCont, contStatus, contBusNam, secondBusLine, dbaName, contAddr, contAddr2, contCity, contState, contZip, contPhone, contMobile, contEmail, contFax, webSite, lat, lng, contCorpLogo, corpLogo, dateCreated, programID, userID, companyMoto, useDBA, terms, footerlogo, firstname, lastname, companyId, username, password, isTrial, trialExpires);
                            // The counts and industry are passed to Events.userAttribute as text
                            // exactly as the reply holds them, one attribute per value.
                            String nQuotes = jObject.getString("QuoteCount");
                            Events.userAttribute(context, "NumOfQuotes", nQuotes);
                            String nClosed = jObject.getString("SoldCount");
                            Events.userAttribute(context, "NumSold", nClosed);
                            String nInvoices = jObject.getString("InvCount");
                            Events.userAttribute(context, "NumOfInvoices", nInvoices);
                            String nQuotesAndInvoices = jObject.getString("QuoteAndInvoiceCount");
                            Events.userAttribute(context, "NumOfQuotesAndInvoices", nQuotesAndInvoices);
                            String industry = jObject.getString("Industry");
                            Events.userAttribute(context, "Industry", industry);

                            // The old account type has to be read before addContInfo and
                            // resetCompany below replace the company record; read afterwards it
                            // would just be the new value.
                            String oldAccountType = session.getCompany()._AccountType;
                            Events.userAttribute(context, "AccountType", acctType);
                            // A move from account type "1" or "9" to any other type logs a
                            // purchase event. A null old type, or a change between "1" and "9",
                            // logs nothing.
                            if (oldAccountType !=null && (oldAccountType.equals("1") || oldAccountType.equals("9")) && !contInfo._AccountType.equals("1") && !contInfo._AccountType.equals("9"))
                            {
                                Events.log(context, "User Purchase", "Purchase");
                            }

                            // addContInfo stores the new record before resetCompany is called, and
                            // both run for each object in the array, so with several objects the
                            // last one is what stays.
                            db.addContInfo(contInfo);

                            // We need to update package info
                            String basicID = jObject.getString("BasicPackageID");
                            String proID = jObject.getString("ProPackageID");
                            String basicAnnual = jObject.getString("BasicPackageIDAnnual");
                            String proAnnual = jObject.getString("ProPackageIDAnnual");
                            String subscriptionID = jObject.getString("SubscriptionID");
                            // Package and subscription ids are stored through setPackageInfo,
                            // separately from the company record.
                            db.setPackageInfo(basicID,proID,basicAnnual,proAnnual,subscriptionID);

                            session.resetCompany();
                            Events.appBoyEvent(context, "Attributes Synced");

                            int time = (int) (System.currentTimeMillis() / 1000);
                            // LastUpdated is the value requireSync compares with lastChange to
                            // decide whether company details need uploading again.
                            db.updateSyncInfo("LastUpdated", time);


                            Calendar now = Calendar.getInstance();
                            // add up today's year, month and day, so we can determine if really expired

                            int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
                            // next we need to find what the trial is, and if it's with todays date

                            int trialExp=1;
                            // trialExp stays 1 when TrialExpires is not a whole number, and the
                            // test below treats 1 as expired. Example: in year Y, month 3, day 7,
                            // today is Y*10000+307; an expiry of Y*10000+307 is already expired,
                            // while Y*10000+308 is not.
                            try
                            {
                                trialExp=Integer.valueOf(contInfo._TrialExpires);

                            }
                            catch (Exception e)
                            {

                            }
                            if (trialExp<=today || trialExp==1)
                            {
                                // trial expired, so clear out username and password so they have to log in again
                                session.username="";
                                session.password="";

                                // The expiry message is recorded only when no earlier failure is
                                // recorded and showError is set, but the session credentials above
                                // are cleared in either case.
                                if (!session.dlFail) {
                                    if (showError) {
                                        session.dlFail = true;
                                        session.dlErrors = getActivity().getString(R.string.errorAccountExpired);
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {

                        // The fallback expects an array whose first object carries ErrorMessage.
                        // When that holds, the session is logged out, sent to the login screen,
                        // and the company record is saved with a fixed expiry value.
                        try {
                            jArray = new JSONArray(result);
                            jObject = jArray.getJSONObject(0);
                            // Unlike the other failure paths in this method, this one sets
                            // dlErrors and dlFail even when showError is false.
                            session.dlErrors = jObject.getString("ErrorMessage");
                            session.dlFail = true;
                            session.username = "";
                            session.password = "";
                            session.loggedin = false;
                            session.toLogin = true;
                            // The fixed expiry value is saved with updateContInfo, so the trial
                            // checks here and in getQuotes compare it against today until a
                            // successful download replaces it.
                            session.getCompany()._TrialExpires = "20100101";
                            db.updateContInfo(session.getCompany(), false);
                            session.resetCompany();
                            // Only the exact text "Account Suspended" sets the login-required flag
                            // in the database; any other message just logs the session out.
                            if (jObject.getString("ErrorMessage").equals("Account Suspended")) db.setLoginRequired(true);
                        } catch (Exception f) {
                            // If even the fallback cannot parse an error object, the message is
                            // errorLogin, recorded only when showError is set.
                            if (showError) {
                                session.dlFail = true;
                                session.dlErrors = getActivity().getString(R.string.errorLogin);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures opening the reply stream land here, including an HTTP error status,
                    // which makes getInputStream throw.
                    if (showError) {
                        session.dlFail = true;
                        session.dlErrors = getActivity().getString(R.string.errorConnection);
                    }
                }
            } finally {
                // disconnect runs whatever the parse outcome, releasing the connection before the
                // method returns.
                connection.disconnect();
            }
        } catch (Exception e) {
            if (showError) {
                session.dlFail = true;
                session.dlErrors = getActivity().getString(R.string.errorConnection);
            }

        }
        return returnValue;
    }

    /**
     * Sends local record counts and increments with the credentials, sets every session.hasRight
     * flag from the reply, stores the customer limit and the rights, and then runs
     * syncClientSchedule when sync is true, even if this download failed, since that call sits
     * outside every try block. versionNum is sent only when not empty, and Language always goes as
     * lang.
     */
    public void getRights(boolean showError, boolean sync, String versionNum, String Language) {
        Log.d("sync", "get rights");

        try {

            URL url;

            HttpURLConnection connection=null;

            url = new URL(Application_Globals.server + "/Android8.0/syncRights.php");

            connection = (HttpURLConnection) url.openConnection();

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("year", usernamePass)
                    .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
                    .appendQueryParameter("CustCount",String.valueOf(db.getContactsCount()))
                    .appendQueryParameter("CustIncrement",String.valueOf(db.getCustIncrement()))
                    .appendQueryParameter("InvCount",String.valueOf(db.getInvoiceCount()))
                    .appendQueryParameter("lang",Language)
                    .appendQueryParameter("InvIncrement",String.valueOf(db.getInvoiceIncrement()));

            if (!versionNum.equals(""))  builder.appendQueryParameter("VersionNum",String.valueOf(versionNum));

            String parameters = builder.build().getEncodedQuery();
            connection = prepConnection(connection, parameters);


            connection.connect();
            try
            {
                JSONArray jArray;
                JSONObject jObject;

                is = connection.getInputStream();
                is = new BufferedInputStream(is);
                try {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                    StringBuilder sb = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    // result is not cleared before this read, so after a read failure the parse
                    // below works on whatever text the previous request left in the field.
                    is.close();

                    result = sb.toString();
                } catch (Exception e) {
                    if (!session.dlFail) {
                        if (showError) {
                            session.dlFail = true;
                            session.dlErrors = getActivity().getString(R.string.errorGeneralDownload);
                        }
                    }
                }
                try{
                    jArray = new JSONArray(result);

                    for (int i = 0; i < jArray.length(); i++)
                    {
                        jObject = jArray.getJSONObject(i);
                        // Each flag is true only for the exact text "1"; "0", an empty string or
                        // anything else gives false, and a missing key throws and sends the reply
                        // to the error handling below.
                        session.hasRight.editCompany=jObject.getString("CompanySetupAccess").equals("1");
                        session.hasRight.editFinancing=jObject.getString("FinancingAccess").equals("1");
                        session.hasRight.editHeadings=jObject.getString("ServiceHeaderAccess").equals("1");
                        session.hasRight.editMaterials=jObject.getString("MaterialsListAccess").equals("1");
                        session.hasRight.editPhotoDesc=jObject.getString("PhotoDescAccess").equals("1");
                        session.hasRight.editTaxes=jObject.getString("TaxesAccess").equals("1");
                        session.hasRight.editTerms=jObject.getString("TermCondAccess").equals("1");
                        session.hasRight.isMultiUser=jObject.getString("IsMultiUser").equals("1");
                        session.hasRight.overridePricing=jObject.getString("OverRideAccess").equals("1");
                        session.hasRight.uploadData=jObject.getString("UploadData").equals("1");
                        session.hasRight.showUpgradeInMenu=jObject.getString("ShowUpgrade").equals("1");
                        session.hasRight.calendarAccess=jObject.getString("CalendarAccess").equals("1");
                        session.hasRight.controlPanelAccess=jObject.getString("ControlPanelAccess").equals("1");
                        session.hasRight.ccUpToDate=jObject.getString("CCUpToDate").equals("1");
                        session.hasRight.primaryUser=jObject.getString("PrimaryUser").equals("1");
                        // IsSalesPerson is stored as an int rather than a flag; getInt also
                        // accepts a numeric string and throws for anything else.
                        session.hasRight.isSalesPerson=jObject.getInt("IsSalesPerson");
                        session.hasRight.manageUsers=jObject.getString("ManageUsersAccess").equals("1");


                        // The customer limit is saved before updateRights. With several objects in
                        // the array each pass overwrites the flags, so the last object's values
                        // are the ones stored.
                        db.updateCustLimit(jObject.getString("CustLimit"));
                        db.getCustIncrement();
                        db.getCustLimit();

                        db.updateRights(session.hasRight);

                    }
                }
                catch (Exception e)
                {
                    // that didn't work, something else happened
                    try
                    {
                        // As in getContractorInfo, a reply that is not a rights array is tried as
                        // an error object. Here dlErrors and dlFail are set only when showError is
                        // true, but the logout and the expiry reset always happen.
                        jArray = new JSONArray(result);
                        jObject = jArray.getJSONObject(0);
                        if (showError)
                            {
                            session.dlErrors = jObject.getString("ErrorMessage");
                            session.dlFail = true;
                        }
                        session.username="";
                        session.password="";
                        session.loggedin=false;
                        session.toLogin =true;
                        session.getCompany()._TrialExpires="20100101";
                        db.updateContInfo(session.getCompany(),false);
                        session.resetCompany();

                    }
                    catch (Exception f)
                    {
                        // errorLogin is used when the reply is neither a rights array nor an error
                        // object, for example empty text after a failed read.
                        if (showError)
                            {
                            session.dlFail = true;
                            session.dlErrors = getActivity().getString(R.string.errorLogin);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Failures opening the reply stream are reported as connection errors, only when
                // showError is set.
                if (showError)
                    {
                    session.dlFail = true;
                    session.dlErrors = getActivity().getString(R.string.errorConnection);
                }

            }

            finally{
                connection.disconnect();
            }
            boolean lang = Language.equals("");
        }
        catch (Exception e)
        {
            if (showError)
                {
                session.dlFail = true;
                session.dlErrors = getActivity().getString(R.string.errorConnection);
            }
        }

        // next is to sync the client schedule
        if (sync) syncClientSchedule(showError);
    }

    /**
     * Uploads each term marked unsynced, one request per term, only when the user may edit terms,
     * and then always replaces the local terms with the server's list through getTerms. A term
     * counts as synced only when the reply is a whole number; any other reply or failure leaves it
     * for the next run.
     */
    public void syncTerms()
    {
        Log.i("sync", "sync terms");
        Terms unsynced[];
        if (session.hasRight.editTerms) {

            unsynced=db.getUnsyncedTerms();

            if (unsynced.length>0) {
                for (Terms t : unsynced) {

                    try {
                        URL url;

                        HttpURLConnection connection = null;

                        url = new URL(Application_Globals.server + "/Android8.0/syncTerms.php");

                        connection = (HttpURLConnection) url.openConnection();


                        // IsDefault is sent as "1" or "0", and Date carries the term's local
                        // _LastUpdated time.
                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("year", usernamePass)
                                .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
                                .appendQueryParameter("Date", String.valueOf(t._LastUpdated))
                                .appendQueryParameter("TermsID", t._TermsID)
                                .appendQueryParameter("TermsNote", t._TermsContent)
                                .appendQueryParameter("TermCode", t._TermTitle)
                                .appendQueryParameter("IsDefault", t._isDefault? "1" : "0");

                        String parameters = builder.build().getEncodedQuery();

                        connection = prepConnection(connection, parameters);

                        connection.connect();
                        try {

                            is = connection.getInputStream();
                            is = new BufferedInputStream(is);
                            result = "";
                            try {


                                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                                StringBuilder sb = new StringBuilder();

                                String line;
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line).append("\n");
                                }
                                is.close();

                                result = sb.toString();
                                if (!result.equals("")) {
                                    // a numeric result means the server accepted the terms, so mark them synced
                                    try {
                                        // Integer.valueOf only checks that the reply is a number;
                                        // its value is discarded and the trimmed text itself is
                                        // stored as the TermsID. Example: reply "42\n" is trimmed
                                        // to "42" and saved.
                                        Integer.valueOf(result.trim());
                                        db.updateTermsSync(t._id, result.trim());
                                    } catch (NumberFormatException e) {
                                        // didn't update
                                    }

                                }

                            } catch (Exception e) {
                                // the terms were not uploaded successfully
                            }
                        } finally
                        {
                            connection.disconnect();
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
            }

        }

        // Runs even without the edit right and after failed uploads, so local terms are rebuilt
        // from the server every time. An empty errorString and forSync false mean a read failure
        // sets no session error.
        getTerms("", false);


    }

	/**
	 * Downloads every term and replaces the local set with it. Parse and connection failures
	 * append "Failure!" to errorString, and the result is returned; forSync decides whether a read
	 * failure is also recorded in the session.
	 */
	public String getTerms(String errorString, boolean forSync){
		Log.i("sync", "get terms");
		is = null;
		result = "";
		try {
			HttpURLConnection conn = prepConnection((HttpURLConnection)new URL(Application_Globals.server + "/Android8.0/downloadTerms.php").openConnection(), new Uri.Builder().appendQueryParameter("year", usernamePass).appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId()).build().getEncodedQuery());
			// A null connection from prepConnection ends the call at once with errorString
			// unchanged.
			if (conn == null) { return errorString; }; conn.connect();
			try {
				is = new BufferedInputStream(conn.getInputStream());
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder(); String line = null;
					while ((line = reader.readLine()) != null) { sb.append(line + "\n"); }
					is.close(); result = sb.toString();
				} catch (Exception e) {
					// Uses the non-short-circuit &, which gives the same result here: the failure
					// is recorded only when forSync is true and no earlier failure exists.
					if(!session.dlFail & forSync){ session.dlFail = true; session.dlErrors = getActivity().getString(R.string.errorGeneralDownload); } }

				JSONArray jArray = new JSONArray(result);
				// deleteAllTerms runs only after the reply has parsed as an array, so a malformed
				// reply keeps the old terms, while an empty array clears them all.
				JSONObject json_data; db.deleteAllTerms(true); String[] fields;
				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					// Joining the fields with " |JF| " and splitting again yields an array of
					// trimmed values. The spaces around each separator keep every piece non-empty,
					// so String.split never drops a trailing empty field such as an empty
					// IsDefault.
					String line = json_data.getString("EntityMaster") + " |JF| " + json_data.getString("IntContNum")
							+ " |JF| " + json_data.getString("TermsID") + " |JF| " + json_data.getString("TermsNote") +
							" |JF| " + json_data.getString("TermCode") + " |JF| " + json_data.getString("IsDefault");
					fields = line.split("\\|JF\\|"); String[] f2 = new String[fields.length];
					for(int j = 0; j < fields.length; j++){ f2[j] = fields[j].trim(); }
					// f2[0], the EntityMaster value, is not used; the other five map to the Terms
					// constructor in order, and IsDefault is true only for "1".
					Terms t = new Terms(0, f2[1], f2[2], f2[3], f2[4], f2[5].equals("1") ? true : false);
					// Each row is marked synced at once with the server's TermsID, so syncTerms
					// will not upload it back.
					int rowID = db.addcterms(t, false); db.updateTermsSync(rowID, t._TermsID);
				}
			} catch (Exception e) { errorString += "Failure!";
			} finally { conn.disconnect(); }
		} catch (IOException e) { errorString += "Failure!"; }
		return errorString;
	}

	/**
	 * Downloads the materials list in pages of up to 1000 rows, sending the last download time as
	 * date and the page offset as startingRow. Each row is matched by its AutoIncre value: an
	 * existing local row is updated, otherwise a new one is added. materialsUpdated moves forward
	 * only when at least one row arrived, and failures append "Failure!" to errorString.
	 */
	public String getContractorLineItems(String errorString, boolean forSync) {
		Log.i("sync", "get material list");
		is = null; result = "";
		int timeStamp = db.getSyncInfo("materialsUpdated"); String[] fields;
		int max = 0; boolean hasMax = false; int recordCount = 0;
		// The loop asks for another page while the last page held exactly 1000 rows. Example: 2500
		// rows arrive as pages at offsets 0, 1000 and 2000 holding 1000, 1000 and 500, and the
		// third page ends the loop; with exactly 2000 rows a third request returns an empty page.
		do {
			hasMax = false; HttpURLConnection connection;
			try {
				connection = (HttpURLConnection)new URL(Application_Globals.server + "/Android8.0/downloadMaterialList.php").openConnection();
				Uri.Builder dataBuilder = new Uri.Builder().appendQueryParameter("year", usernamePass).appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId()).appendQueryParameter("date", String.valueOf(timeStamp)).appendQueryParameter("startingRow", String.valueOf(max));
				// sync=1 is added only for a sync run; a full download leaves it out.
				if(forSync){ dataBuilder = dataBuilder.appendQueryParameter("sync", "1"); }
				connection = prepConnection(connection, dataBuilder.build().getEncodedQuery());
				// A null connection leaves the paging loop at once, keeping any rows already
				// stored from earlier pages.
				if(connection == null){ break; } connection.connect();
				try { is = new BufferedInputStream(connection.getInputStream());
					try { BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder sb = new StringBuilder(); String line = null;
						while ((line = reader.readLine()) != null) { sb.append(line + "\n"); }
						is.close(); result = sb.toString();
					} catch (Exception e) {
						// A read failure is recorded in the session only when forSync is false,
						// the opposite condition from getTerms.
						if(!session.dlFail & !forSync){ session.dlFail = true; session.dlErrors = getActivity().getString(R.string.errorGeneralDownload); } }

					JSONArray jArray = new JSONArray(result); JSONObject json_data; int recID;
					// A full download empties LineItems only before the first page, so later pages
					// add to the fresh table; a sync run never clears, it only merges.
					if(!forSync && max == 0){ db.runQuery("delete from LineItems"); }
					for (int i = 0; i < jArray.length(); i++) {
						json_data = jArray.getJSONObject(i);
						String line = json_data.getString("AutoIncre") + " |JF| " + json_data.getString("UserID") +
								" |JF| " + json_data.getString("Category") + " |JF| " + json_data.getString("SubCategory") +
								" |JF| " + json_data.getString("SubSubCategory") + " |JF| " + json_data.getString("ItemDesc") +
								" |JF| " + json_data.getString("ItemCategory") + " |JF| " + json_data.getString("ItemUnits") +
								" |JF| " + json_data.getString("BasePrice") + " |JF| " + json_data.getString("PricePerUnit") +
								" |JF| " + json_data.getString("MinVal") + " |JF| " + json_data.getString("MaxVal") +
								" |JF| " + json_data.getString("Increment") + " |JF| " + json_data.getString("CustomRange") +
								" |JF| " + json_data.getString("Notes") + " |JF| " + json_data.getString("PartNumber") +
								" |JF| " + json_data.getString("PackageUnits") + " |JF| " + json_data.getString("UnitRatio") +
								" |JF| " + json_data.getString("Tax");
						fields = line.split("\\|JF\\|"); String[] f2 = new String[fields.length];
						for(int j = 0; j < fields.length; j++){ f2[j] = fields[j].trim(); }
						// AutoIncre is passed both as the first argument, as an integer, and as
						// the last, as text. A non-numeric AutoIncre throws here and ends this
						// page as a failure.
						LineItems l = new LineItems(Integer.valueOf(f2[0]), f2[1], f2[2], f2[3], f2[4],
								f2[5], f2[6], f2[7], f2[8], f2[9], f2[10], f2[11], f2[12], f2[13], f2[14],
								f2[15], f2[16], f2[17], f2[18], f2[0]);
						// getLineItemID returns 0 when no local row has this id, which selects the
						// add branch.
						recID = db.getLineItemID(f2[0]);	//check for this item
						if(recID != 0){		//if already in database, update it
							l._id = recID; db.updateMaterialItem(l, false);
						} else {	//if not, add it
							db.addLineItems(l, false);
						}
					}
					recordCount += jArray.length();
					// A page of fewer than 1000 rows, including an empty one, ends the loop after
					// this pass.
					hasMax = jArray.length() == 1000 ? true : false;
				} catch (Exception e) { errorString += "Failure!";
				} finally { connection.disconnect(); }
			} catch (Exception e) { errorString += "Failure!";
		} max += 1000;
		} while(hasMax == true);
		if(recordCount > 0) {	//only update if items were added
			// materialsUpdated is the date sent on the next call, so later downloads ask only for
			// rows changed after this moment.
			timeStamp = (int) (System.currentTimeMillis() / 1000L); db.updateSyncInfo("materialsUpdated", timeStamp);
		}
		return errorString;
	}

	/**
	 * Downloads all photo descriptions and stores them as one delimited string under the photoDesc
	 * spinner, replacing the old value. Failures append "Failure!" to errorString, and forSync
	 * decides whether a read failure is recorded in the session.
	 */
	public String getPhotoDescriptions(String errorString, boolean forSync){
		Log.i("sync", "get photo descriptions");
		is = null; result = "";
		try {
			HttpURLConnection conn = prepConnection((HttpURLConnection)new URL(Application_Globals.server + "/Android8.0/downloadPhotoDesc.php").openConnection(), new Uri.Builder().appendQueryParameter("year", usernamePass).appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId()).build().getEncodedQuery());
			conn.connect();
			try {
				is = new BufferedInputStream(conn.getInputStream());
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder(); String line = null;
					while ((line = reader.readLine()) != null) { sb.append(line + "\n"); }
					is.close(); result = sb.toString();
				} catch (Exception e) {
					if(!session.dlFail & forSync){ session.dlFail = true; session.dlErrors = getActivity().getString(R.string.errorGeneralDownload); } }
				JSONArray jArray = new JSONArray(result);
				// The local result declared here hides the field, so the field keeps the raw reply
				// while the local one collects the joined text. The old spinner value is deleted
				// only once the reply has parsed as an array.
				JSONObject json_data; String result = ""; db.deleteSpinner("photoDesc");
				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					// Each row adds |X| then Title, |Y|, Description, |Y|, AutoIncre, and
					// substring(3) then drops the leading |X|. Example: rows (A, a, 1) and (B, b,
					// 2) give "A|Y|a|Y|1|X|B|Y|b|Y|2".
					result += "|X|" + json_data.getString("Title") + "|Y|" + json_data.getString("Description") + "|Y|" + json_data.getString("AutoIncre");
				} db.addSpinner("photoDesc", result.substring(3), false);
			} catch (Exception e) { errorString += "Failure!";
			} finally { conn.disconnect(); }
		} catch (Exception e) { errorString += "Failure!"; }
		return errorString;
	}

	/**
	 * Sends taxesUpdated as date and merges the returned rates into the local table by AutoIncre.
	 * With forSync false all local taxes are deleted first. Only connection failures before the
	 * reply is read append "Failure!"; it does not change taxesUpdated itself.
	 */
	public String getTaxes(String errorString, boolean forSync) {
		Log.i("sync", "get tax rates");
		is = null; result = "";
		int timeStamp = db.getSyncInfo("taxesUpdated");
		try {
			HttpURLConnection connection = (HttpURLConnection)new URL(Application_Globals.server + "/Android8.0/downloadContractorTax.php").openConnection();
			Uri.Builder dataBuilder = new Uri.Builder().appendQueryParameter("year", usernamePass).appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId()).appendQueryParameter("date", String.valueOf(timeStamp));
			if(forSync){ dataBuilder = dataBuilder.appendQueryParameter("sync", forSync ? "1" : "0"); }
			connection = prepConnection(connection, dataBuilder.build().getEncodedQuery());
			if(connection == null){ return errorString; } connection.connect();
			try { is = new BufferedInputStream(connection.getInputStream());
				try { BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder(); String line = null;
					while ((line = reader.readLine()) != null) { sb.append(line + "\n"); }
					is.close(); result = sb.toString();
				} catch (Exception e) {
					if(!session.dlFail & !forSync){ session.dlFail = true; session.dlErrors = getActivity().getString(R.string.errorGeneralDownload); } }

				JSONArray jArray = new JSONArray(result);
				JSONObject json_data; int recID;
				// With forSync false the table is emptied first, so afterwards it holds exactly
				// the returned rows.
				if(!forSync){ db.deleteAllTaxes(); }
				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					// getTaxID returns a positive local id for a known AutoIncre, and that row is
					// updated; otherwise the rate is added under the server's AutoIncre.
					recID = db.getTaxID(json_data.getString("AutoIncre"));	//check for this item
					if(recID > 0){		//if already in database, update it
						db.updateTax(String.valueOf(recID), json_data.getString("TaxName"), json_data.getString("TaxRate"), false);
					} else {	//if not, add it
						db.addTax(json_data.getString("TaxName"), json_data.getString("TaxRate"), json_data.getString("AutoIncre"), false);
					}
				}
			} catch (Exception e) { /* parse errors here are not reported as a failure */
			} finally { connection.disconnect(); }
		} catch (IOException e) { errorString += "Failure!"; }
		return errorString;
	}

	/**
	 * Compares pairs of stored times to tell the caller what needs uploading: index 1 company
	 * details, 2 taxes, 4 materials and 5 photo descriptions, with index 0 true when any of those
	 * is. Example: LastUpdated 100 and lastChange 150 set indexes 0 and 1.
	 */
	public boolean[] requireSync(){
		boolean[] res = new boolean[6];
		if(db.getSyncInfo("LastUpdated") < db.getSyncInfo("lastChange")){ res[0] = true; res[1] = true; }
		if(db.getSyncInfo("taxesUpdated") < db.getLastTaxUpdate()){ res[0] = true; res[2] = true; }
		if(db.getSyncInfo("materialsSynced") < db.getLastMaterialUpdate()){ res[0] = true; res[4] = true; }
		if(db.getSyncInfo("photoDescSync") < db.getSyncInfo("photoDescUpdated")){ res[0] = true; res[5] = true; }
		return res;
	}
    
    /**
     * Uploads the company details when the user may edit company or financing information, then
     * optionally downloads the record again. Without either right only the download runs, and only
     * when getAfter is true. Date is the stored lastChange time and CurrentTime the moment of the
     * call.
     */
    public void sendContractorInfo(boolean getAfter, Context context)
	{
		Log.i("sync", "send contractor info");
		
		if(! session.hasRight.editCompany && ! session.hasRight.editFinancing)//need permission to edit company info or financing information
		{
			if(getAfter)
				this.getContractorInfo("", false, context);
		}
		else
		{
	    	ContInfo info = session.getCompany();
	    	
	    	int currentTime = (int) ((System.currentTimeMillis() / 1000));
	    	
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(Application_Globals.server + "/Android8.0/syncContInfo.php");
			    urlConnection = (HttpURLConnection) url.openConnection();
			    
			    Uri.Builder builder = new Uri.Builder()
			    		.appendQueryParameter("year", usernamePass)
						.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
        		    	.appendQueryParameter("Date", String.valueOf(db.getSyncInfo("lastChange")))
        		    	.appendQueryParameter("CurrentTime", String.valueOf(currentTime));
			    
        		// Company fields are added only with the editCompany right; a user with just
        		// editFinancing sends only the credentials and the two times.
        		if(session.hasRight.editCompany)
        		{
	        		builder = builder.appendQueryParameter("BusName", info._ContBusNam)
	        		    	.appendQueryParameter("SecondBusLine", info._SecondBusLine)
	        		    	.appendQueryParameter("Address", info._ContAddr)
	        		    	.appendQueryParameter("City", info._ContCity)
	        		    	.appendQueryParameter("State", info._ContState)
	        		    	.appendQueryParameter("Zip", info._ContZip)
	        		    	.appendQueryParameter("Phone", info._ContPhone)
	        		    	.appendQueryParameter("Fax", info._ContFax)
	        		    	.appendQueryParameter("Website", info._WebSite)
	        		    	.appendQueryParameter("Motto", info._CompanyMoto)
	        		    	.appendQueryParameter("ContContactFirst", info._FirstName)
	        		    	.appendQueryParameter("ContContactLast", info._LastName)
	        		    	.appendQueryParameter("ContEmail", info._ContEmail);
        		}
        		
        		Uri uri = builder.build();
        		
        		urlConnection = prepConnection(urlConnection, uri.getEncodedQuery());
        		
			    urlConnection.connect();
				
				try
				{
					is = new BufferedInputStream(urlConnection.getInputStream());
					
					// The time later saved as LastUpdated is taken before the reply is read.
					int updated = (int) ((System.currentTimeMillis() / 1000));
					
					//convert response to string
					try{
				        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				        StringBuilder sb = new StringBuilder();
				 
				        String line = null;
				        while ((line = reader.readLine()) != null)
				        {
				            sb.append(line + "\n");
				        }
				 
				        is.close();
				        result = sb.toString();
				    }
				    catch(Exception e)
				    {
				    	// The reply text is not checked; a failed read only empties result, and
				    	// the sync time is still stored below.
				    	result = "";
				    }
					
					// getContractorInfo also writes LastUpdated with its own time; the next line
					// then stores the earlier updated time over it.
					if (getAfter) {this.getContractorInfo("", false, context);}
					db.updateSyncInfo("LastUpdated", updated);
				}
				finally
				{
					urlConnection.disconnect();
				}
			} catch (Exception e) {
				// Any failure, including a null connection from prepConnection, is only printed,
				// and LastUpdated keeps its old value.
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Uploads each tax whose lastModified is later than taxesUpdated, one request per tax, and
     * stores a server id for each numeric reply. taxesUpdated moves forward only when every upload
     * worked, and the method always finishes by downloading taxes as a sync run.
     */
    public void syncTaxes()
	{
		//send new or updated taxes to the central database
		
		Log.i("sync", "sync taxes");
		
		//check if we have permission to send taxes
		if(session.hasRight.editTaxes)
		{
			int currentTime = (int) (System.currentTimeMillis() / 1000);//get current time for sync purposes
		
			ArrayList<TaxRate> taxes = db.getTaxRates(); //get list of taxes from local database
			
			boolean syncSuccess = true;
			
			for (int i = 0; i < taxes.size(); i++)
			{
				//see if each item needs to be synced to the server
				
				int itemUpdated = 0;
				
				try
				{
					// A failure reading lastModified leaves itemUpdated at 0, which is never later
					// than a stored sync time of 0 or more, so that tax is not uploaded.
					itemUpdated = taxes.get(i).lastModified;
				}
				catch(Exception e)
				{
					
				}
				
				// getSyncInfo is read again for each tax, but the value cannot change inside the
				// loop because it is written only after the loop ends.
				if (itemUpdated > db.getSyncInfo("taxesUpdated")) //see if the last modified date is more recent than the last sync
				{
					//send info to server
					HttpURLConnection urlConnection = null;
		
					try {
						URL url = new URL(Application_Globals.server + "/Android8.0/syncTaxes.php");
					    urlConnection = (HttpURLConnection) url.openConnection();
					    
					    //build the post request
					    Uri.Builder builder = new Uri.Builder()
					    		.appendQueryParameter("year", usernamePass)
        					    .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
        					    .appendQueryParameter("CurrentTime", String.valueOf(currentTime))
        					    .appendQueryParameter("Date", String.valueOf(itemUpdated))
        					    .appendQueryParameter("ID", taxes.get(i).taxID)
        					    .appendQueryParameter("Name", taxes.get(i).name)
        					    .appendQueryParameter("Rate", String.valueOf(taxes.get(i).rate));
        				
        				Uri uri = builder.build();
        				
        				urlConnection = prepConnection(urlConnection, uri.getEncodedQuery());
					    
					    urlConnection.connect();//connect to the server
		    			
		    			try //write post to the server
		    			{
		    				is = new BufferedInputStream(urlConnection.getInputStream());
		    				
		    				try{
		    					//get response from server
		    					
		    					//NOTE: This is crucial, taxes that are clientside will be new and need to have their IDs updated in the local DB
		    					
		    			        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				    	        StringBuilder sb = new StringBuilder();
				    	 
				    	        String line = null;
				    	        while ((line = reader.readLine()) != null)
				    	        {
				    	            sb.append(line + "\n");
				    	        }
				    	 
				    	        is.close();
				    	        result = sb.toString();
				    	    }
				    	    catch(Exception e)
				    	    {
				    	    	result = "";
				    	    	syncSuccess = false;
				    	    }
		    				
		    				result = result.trim();
		    				
		    				if(! result.equals("")) {
		    					try {
		    						// The number only checks the reply; the trimmed text is stored
		    						// as the server id through updateTaxID with the local id. A
		    						// non-numeric reply leaves the id unchanged and does not count
		    						// as a failure.
		    						int newID = Integer.valueOf(result);
                                    
                                    db.updateTaxID(String.valueOf(taxes.get(i).id), result);
		    					}
		    					catch (Exception ex) {
		    						
		    					}
		    				}
		    				
		    			}
		    			catch(Exception ex)
		    			{
		    				syncSuccess = false;
		    			}
		    			finally
		    			{
		    				urlConnection.disconnect();
		    			}
					}
					catch(Exception ex)
					{
						syncSuccess = false;
					}
				}
			}
		    
		    //finally, save the new sync time to the local DB, 
		    //if the sync was complete, the server now has all of the latest data and we won't need to sync again until we change things on the local DB
		    if (syncSuccess)
		    {
		    	int syncTime = (int) (System.currentTimeMillis() / 1000);
		    	// taxesUpdated is the date that getTaxes sends and the value requireSync compares
		    	// with getLastTaxUpdate.
		    	db.updateSyncInfo("taxesUpdated", syncTime);
		    }
		}
		
		//get the latest taxes from the server
		this.getTaxes("", true);
	}
	
	/**
	 * Uploads each material whose _LastUpdated is later than materialsSynced, one request per
	 * item, and records the server ids returned. materialsSynced is set only when every upload
	 * succeeded, and the method always ends with a sync-run download, which merges rows instead of
	 * clearing the table.
	 */
	public void sendMaterials()
	{
		//send new or updated material line items to the central database
		Log.i("sync", "send materials list");
		
		boolean syncSuccess = true;
		
		//check if we have permission to send materials
		if(session.hasRight.editMaterials)
		{
		
			int currentTime = (int) (System.currentTimeMillis() / 1000);//get current time for sync purposes
		
			LineItems[] items = db.getAllLineItems(); //get list of materials from local database
			
			// materialsSynced marks uploads; getContractorLineItems keeps a separate key,
			// materialsUpdated, for downloads.
			int lastUpdated = db.getSyncInfo("materialsSynced"); //at what point was material info in sync with the server
			
			for (int i = 0; i < items.length; i++)
			{
				//see if each item needs to be synced to the server
				if (Integer.valueOf(items[i]._LastUpdated) > lastUpdated) //see if the last modified date is more recent than the last sync
				{
					//send info to server
					HttpURLConnection urlConnection = null;
		
					try {
						URL url = new URL(Application_Globals.server + "/Android8.0/syncMaterials.php");
					    urlConnection = (HttpURLConnection) url.openConnection();
					    
					    //build the post request
					    Uri.Builder builder = new Uri.Builder()
					    		.appendQueryParameter("year", usernamePass)
        					    .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
        					    .appendQueryParameter("CurrentTime", String.valueOf(currentTime))
        					    .appendQueryParameter("Date", String.valueOf(items[i]._LastUpdated))
        					    .appendQueryParameter("ID", items[i]._LineItemID)
        					    .appendQueryParameter("Category", items[i]._Category)
        					    .appendQueryParameter("SubCategory", items[i]._SubCategory)
        					    .appendQueryParameter("SubSubCategory", items[i]._SubSubCategory)
        					    .appendQueryParameter("Desc", items[i]._ItemDesc)
        					    .appendQueryParameter("PartNumber", items[i]._PartNumber)
        					    .appendQueryParameter("Taxable", items[i]._taxable)
        					    .appendQueryParameter("Units", items[i]._ItemUnits)
        					    .appendQueryParameter("PricePerUnit", items[i]._PricePerUnit)
        					    .appendQueryParameter("Notes", items[i]._Notes)
        					    .appendQueryParameter("CustomRange", items[i]._ItemName);
        				
        				// The CustomRange parameter carries the item's _ItemName value, the same
        				// field sendQuotes puts under CustomRange.
        				Uri uri = builder.build();
        				
        				urlConnection = prepConnection(urlConnection, uri.getEncodedQuery());
        				
        				// When prepConnection returns null the item is skipped without marking the
        				// run as failed.
        				if(urlConnection != null)
        				{
						    urlConnection.connect();//connect to the server
		        			
		        			try //write post to the server
		        			{
		        				is = new BufferedInputStream(urlConnection.getInputStream());
		        				
		        				try{
		        					//get response from server
		        					
		        					//NOTE: This is crucial, materials that are clientside will be new and need to have their IDs updated in the local DB
		        					
		        			        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				        	        StringBuilder sb = new StringBuilder();
				        	 
				        	        String line = null;
				        	        while ((line = reader.readLine()) != null)
				        	        {
				        	            sb.append(line + "\n");
				        	        }
				        	 
				        	        is.close();
				        	        result = sb.toString();
				        	    }
				        	    catch(Exception e)
				        	    {
				        	    	result = "";
				        	    	syncSuccess = false;
				        	    }
		        				
		        				result = result.trim();
		        				
		        				if(! result.equals("")) {
		        					try {
		        						int newID = Integer.valueOf(result);
		        						
		        						// A positive number becomes the item's _LineItemID and is
		        						// saved with updateMaterialItemID; zero or a negative
		        						// number marks the run as failed, while non-numeric text
		        						// is ignored.
		        						if (newID > 0)
		        						{
		        							items[i]._LineItemID = result;
		        							
		        							//update the local item for the new ID
		        							
		        							db.updateMaterialItemID(items[i]);
		        						}
		        						else
		        						{
		        							syncSuccess = false; //if we did not get an ID back then that item failed to sync
		        						}
		        					}
		        					catch (Exception ex) {
		        						
		        					}
		        				}
		        				
		        			}
		        			catch(IOException ex)
		        			{
		        				// Only IOException is caught at this level; any other exception
		        				// from the reply handling reaches the outer catch, which also
		        				// marks the run as failed.
		        				syncSuccess = false;
		        			}
		        			finally
		        			{
		        				urlConnection.disconnect();
		        			}
        				}
					}
					catch(Exception ex)
					{
						syncSuccess = false;
					}
				}
			}
		    
		    //finally, save the new sync time to the local DB, 
		    //if the sync was complete, the server now has all of the latest data and we won't need to sync again until we change things on the local DB
		    if (syncSuccess)
		    {
		    	int syncTime = (int) (System.currentTimeMillis() / 1000);
		    	db.updateSyncInfo("materialsSynced", syncTime);
		    }
		}
		
		//get the latest materials list from the server
		this.getContractorLineItems("", true);
	}
	
	/**
	 * Without the editPhotoDesc right it only downloads. Otherwise, when photoDescUpdated is later
	 * than photoDescSync, it posts every entry after the first, replaces local ids with numeric
	 * replies, saves the list, downloads it again and then sets photoDescSync if every post
	 * worked.
	 */
	public void sendPhotoDescriptions()
	{
		Log.i("sync", "send photo descriptions");
		if(! session.hasRight.editPhotoDesc)//permission issues
		{
			this.getPhotoDescriptions("", false);
		}
		else
		{
		
			int currentTime = (int) (System.currentTimeMillis() / 1000);//get current time for sync purposes
		
			//check when photo descriptions were last changed and last synced
			int lastUpdated = db.getSyncInfo("photoDescUpdated");
			
			int lastSynced = db.getSyncInfo("photoDescSync");
			
			if(lastUpdated > lastSynced)//see if there are unsynced items
			{
				// PhotoDesc parses the stored spinner text; getIDs, getTitles and getDesc are then
				// read with the same index, so the three must line up entry for entry.
				PhotoDesc photoDesc = new PhotoDesc(db.getSpinnerValues("photoDesc"), false, "");
		    	
				boolean syncSuccess = true;
				
				//the first entry is not sent
				for(int i = 1; i < photoDesc.getIDs().length; i++)
				{
					//send info to server
					HttpURLConnection urlConnection = null;
		
					try {
						URL url = new URL(Application_Globals.server + "/Android8.0/syncPhotoDesc.php");
					    urlConnection = (HttpURLConnection) url.openConnection();
					    
					    //build the post request
					    Uri.Builder builder = new Uri.Builder()
					    		.appendQueryParameter("year", usernamePass)
        					    .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
        					    .appendQueryParameter("CurrentTime", String.valueOf(currentTime))
        					    .appendQueryParameter("Date", String.valueOf(lastUpdated))
        					    .appendQueryParameter("ID", photoDesc.getIDs()[i])
        					    .appendQueryParameter("Name", photoDesc.getTitles()[i])
        					    .appendQueryParameter("Desc", photoDesc.getDesc()[i]);
        					
						    // Only the request for the last entry carries sendSync=send. Example:
						    // with four entries, indexes 1 to 3 are posted and only index 3
						    // carries the flag; with a single entry nothing is posted.
						    if(i == (photoDesc.getIDs().length -1)) //set a flag on the last item
						    {
						    	builder = builder.appendQueryParameter("sendSync", "send");
						    }
						    
        				Uri uri = builder.build();
        				
        				urlConnection = prepConnection(urlConnection, uri.getEncodedQuery());
					    
					    urlConnection.connect();//connect to the server
		    			
		    			try //write post to the server
		    			{
		    				is = new BufferedInputStream(urlConnection.getInputStream());
		    				
		    				try{
		    					//get response from server
		    					
		    					//NOTE: This is crucial, photo desc that are clientside will be new and need to have their IDs updated in the local DB
		    					
		    			        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				    	        StringBuilder sb = new StringBuilder();
				    	 
				    	        String line = null;
				    	        while ((line = reader.readLine()) != null)
				    	        {
				    	            sb.append(line + "\n");
				    	        }
				    	 
				    	        is.close();
				    	        result = sb.toString();
				    	    }
				    	    catch(Exception e)
				    	    {
				    	    	result = "";
				    	    	syncSuccess = false;
				    	    }
		    				
		    				result = result.trim();
		    				
		    				if(! result.equals("")) {
		    					try {
		    						// After the numeric check the reply replaces this entry's id
		    						// in the array from getIDs, which getSaveValues writes back
		    						// below; this needs getIDs to hand back the same array each
		    						// time it is called.
		    						int newID = Integer.valueOf(result);
		    						
                                    photoDesc.getIDs()[i] = result;

		    					}
		    					catch (Exception ex) {
		    						
		    					}
		    				}
		    				
		    			}
		    			catch(Exception ex)
		    			{
		    				syncSuccess = false;
		    			}
		    			finally
		    			{
		    				urlConnection.disconnect();
		    			}
					}
					catch(Exception ex)
					{
						syncSuccess = false;
					}
				}
				
				// The list is saved even when some posts failed, so ids received before a failure
				// are kept.
				db.addSpinner("photoDesc", photoDesc.getSaveValues(true), false);//update local ID's
				
				// The download runs with forSync false, so a read failure records no session
				// error, and it replaces the spinner value that was just saved.
				this.getPhotoDescriptions("", false); //download changes from server
		    
		    //finally, save the new sync time to the local DB, 
		    //if the sync was complete, the server now has all of the latest data and we won't need to sync again until we change things on the local DB
		    if (syncSuccess)
		    {
		    	int syncTime = (int) (System.currentTimeMillis() / 1000);
		    	db.updateSyncInfo("photoDescSync", syncTime);
		    }
			}
		}
	}
	
	public void sendDeletedItems()
	{
		Log.d("sync", "send deleted items");

        int currentTime = (int) (System.currentTimeMillis() / 1000);
        
        //get the timestamp of the last deleted items sync
		int lastUpdated = db.getSyncInfo("deleteUpdated");
		
		// deleteUpdated, read just above, is sent as Date but is not changed by this method;
		// downloads of deletions keep their own key, deleteUpdated2.
		String[][] deletedItems = db.getDeletedItems();

		if(deletedItems.length > 0)
		{
			HttpURLConnection urlConnection = null;
		
			try {
				URL url = new URL(Application_Globals.server + "/Android8.0/syncDeletedItems.php");
			    urlConnection = (HttpURLConnection) url.openConnection();
			    
			    //add attributes that are the same for all item types
			    Uri.Builder builder = new Uri.Builder()
			    		.appendQueryParameter("year", usernamePass)
					    .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
					    .appendQueryParameter("CurrentTime", String.valueOf(currentTime))
					    .appendQueryParameter("Date", String.valueOf(lastUpdated));
			    
			    for(int i = 0; i < deletedItems.length; i++)
			    {
			    	// Columns 1 and 2 of each row are sent as the type and the id; column 0 is not
			    	// sent. Example: two rows give Types[0], IDs[0], Types[1] and IDs[1].
			    	builder = builder.appendQueryParameter("Types[" + i + "]", deletedItems[i][1])
						    		.appendQueryParameter("IDs[" + i + "]", deletedItems[i][2]);
			    }
			    
			    Uri uri = builder.build();
				
				urlConnection = prepConnection(urlConnection, uri.getEncodedQuery());
					    
			    if(urlConnection != null)
        		{
        			urlConnection.connect();
	    			
	    			try
	    			{
	    				is = new BufferedInputStream(urlConnection.getInputStream());
	    				
	    				//convert response to string
	    				try{
	    			        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    			        StringBuilder sb = new StringBuilder();
	    			 
	    			        String line = null;
	    			        while ((line = reader.readLine()) != null)
	    			        {
	    			            sb.append(line + "\n");
	    			        }
	    			 
	    			        is.close();
	    			        result = sb.toString();
	    			    }
	    			    catch(Exception e)
	    			    {
	    			    	result = "";
	    			    }
	    				
	    				result = result.trim();
	    				
	    				// Any other reply, including an empty one after a failed read, keeps the
	    				// local list for the next run.
	    				if(result.equals("success")) {
	    					
	    					db.clearDeletedItems();
	    				}
	    			}
	    			catch(Exception ex)
	    			{
	    			}
	    			finally
	    			{
	    				urlConnection.disconnect();
	    			}
        		}
			}
			catch(Exception ex)
			{
			}
		}
		
		//send the caller to get all the changes from the server
		this.getDeletedItems(false);
	}
	
	/**
	 * Asks the same endpoint, with send=1, for deletions made since deleteUpdated2 and removes the
	 * matching local rows by type. getAfter decides whether read, parse and connection failures
	 * are recorded in the session.
	 */
	public void getDeletedItems(boolean getAfter)
	{
	    Log.i("sync", "get deleted items");
	    
        is = null;
        result = "";
	    
	    // currentTime is taken before the request but stored as deleteUpdated2 only after the
	    // whole list was processed, so a failure part way makes the next call ask again from the
	    // old time.
	    int currentTime = (int) (System.currentTimeMillis() / 1000);
	    
	    //a separate time flag is used for downloading deleted items
	    int lastUpdated = db.getSyncInfo("deleteUpdated2");
	    
	    try {
			URL url = new URL(Application_Globals.server + "/Android8.0/syncDeletedItems.php");
		    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		    
		    Uri.Builder builder = new Uri.Builder()
		    		.appendQueryParameter("year", usernamePass)
		    		.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
		    		.appendQueryParameter("send", "1")//signal we want deleted items
        	        .appendQueryParameter("CurrentTime", String.valueOf(currentTime))
				    .appendQueryParameter("Date", String.valueOf(lastUpdated));
		    		
		    Uri uri = builder.build();
			
			urlConnection = prepConnection(urlConnection, uri.getEncodedQuery());
			
		    urlConnection.connect();
			
			try
			{
				is = new BufferedInputStream(urlConnection.getInputStream());
				
				//convert response to string
				try{
			        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			        StringBuilder sb = new StringBuilder();
			 
			        String line = null;
			        while ((line = reader.readLine()) != null)
			        {
			            sb.append(line + "\n");
			        }
			 
			        is.close();
			        result = sb.toString();
			    }
			    catch(Exception e)
			    {
					if(! session.dlFail && getAfter) {
						session.dlFail = true;
						session.dlErrors = getActivity().getString(R.string.errorGeneralDownload);
					}
			    }
				
				//parse the list of deleted items
    			JSONArray q_obj = new JSONArray(result);
    			
    			for(int i = 0 ; i < q_obj.length(); i++)
    			{
					JSONObject json_data = q_obj.getJSONObject(i);
					
					String type = json_data.getString("ItemType");
					String id = json_data.getString("ItemID");
					
					// Empty ids and "0" are skipped before the switch, and an unknown type matches
					// no case and is ignored.
					if(! id.equals("") && ! id.equals("0"))
					{
						switch(type){
						case "quote":{
							// IntCustNumExists maps the server's id to a local quote id, 0 when
							// there is none, and deleteQuote runs only for a positive id.
							int quoteID = db.IntCustNumExists(id);
							
							if(quoteID > 0){
								db.deleteQuote(quoteID, true, true, false, false);
							}
						}break;
						
						case "invoice":{
							int invoiceID = db.InvoiceIDExists(id);
							
							db.deleteInvoice(invoiceID, true, true, false, false);
						}break;
						
						case "customer":{
							int customerID = db.getCustomerID(id);
							
							if(customerID > 0){
								db.deleteCustomer(customerID, false);
							}
						}break;
						
						case "contract":{
							// Terms and notes are looked up as objects; null means there is no
							// local copy, and the delete uses the local _id.
							Terms term = db.getTermsByTermID(id);
							
							if(term != null){
								db.deleteTerm(term._id);
							}
						}break;
						
						case "note":{
							Notes note = db.getNoteByNoteID(id);
							
							if(note != null){
								db.deleteNote(note._id);
							}
						}break;
						
						case "material":{
							// Materials, taxes, photos and photo descriptions are deleted by the
							// server id directly, with the lookup left to DBConnect.
							db.deleteLineItemsByLineItemID(id);
						}break;
						
						case "tax":{
							db.deleteTaxByTaxID(id);
						}break;
						
						case "photo":{
							db.deletePhotoByName(id);
						}break;
						
						case "photoDesc":{
							db.deletePhotoDescByID(id);
						}break;
						
						}
					}
    			}
    			
			    db.updateSyncInfo("deleteUpdated2", currentTime);
			}
			catch(Exception ex)
			{
				if(! session.dlFail && getAfter) {
					session.dlFail = true;
					session.dlErrors = getActivity().getString(R.string.errorGeneralDownload);
				}
			}
			finally
			{
				urlConnection.disconnect();
			}
		}
		catch(Exception e)
		{
			if(! session.dlFail && getAfter) {
				session.dlFail = true;
				session.dlErrors = getActivity().getString(R.string.errorConnection);
			}
		}
	}
	
	/**
	 * When the logo changed after the last logo sync (LogoUpdated later than LogoSync) and the
	 * user may edit company details, uploads the logo, or asks for deletion when the stored path
	 * is empty. A reply of success stamps LogoSync; any other non-empty reply is read as an array
	 * of logos and written back to the files directory.
	 */
	public void syncCompanyLogo(){
		Log.i("sync","sync company logo");
		is = null;			   //input stream from returned connection
		result = "";		   //string to hold return values
		Bitmap photo;

		int currentSyncTime = (int)(System.currentTimeMillis()/1000);
		int syncInfofromDB = db.getSyncInfo("LogoSync");
		int updateInfofromDB = db.getSyncInfo("LogoUpdated");
		ContInfo tCompany = session.getCompany();
		// _LogoBlob holds a file path here, which decodeFile reads below, and an empty value
		// selects the delete request.
		String companyPhoto = tCompany._LogoBlob;
		///As long as the information that was loaded at the beginning is different from the 
		///current information, we need to update the information
		if( (updateInfofromDB > syncInfofromDB) && session.hasRight.editCompany){
			
			/////Sync the information to the server
			//build connection
			try{
				HttpURLConnection conn;				
				String targetURL = Application_Globals.server + "/Android8.0/syncLogo.php";
				URL url = new URL(targetURL);
				conn = (HttpURLConnection) url.openConnection();
				
				//build url information
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("year",  		usernamePass)	
						.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
						.appendQueryParameter("CurrentTime", String.valueOf(currentSyncTime))
						.appendQueryParameter("Date", String.valueOf(syncInfofromDB))
						.appendQueryParameter("UpdateDate", String.valueOf(updateInfofromDB));

				///Set the logo.  If it is blank, send a delete flag.  Otherwise encode the 
				///photo and send it up
				//set the image
				if (companyPhoto.equals("")) { //Delete photo
					builder.appendQueryParameter("deleteLogo", "delete");
				} else {					
					try{
						BitmapFactory.Options o = new BitmapFactory.Options();
						// inJustDecodeBounds fills only outWidth and outHeight without loading any
						// pixels, so the size can be checked cheaply first.
						o.inJustDecodeBounds = true;
						
						BitmapFactory.decodeFile(companyPhoto, o);
						final int REQUIRED_SIZE=400;
						int width_tmp=o.outWidth, height_tmp=o.outHeight;
						int scale=1;
						while(true){
							// The sample scale doubles while both halved sides stay at least 400
							// pixels. Example: 1600×1200 stops at scale 2 because 1200/2/2 = 300,
							// so the bitmap decodes at 800×600.
							if(width_tmp/scale/2<REQUIRED_SIZE || height_tmp/scale/2<REQUIRED_SIZE)
								break;
							scale*=2;
						}
						//Decode with inSampleSize
						BitmapFactory.Options o2 = new BitmapFactory.Options();
						o2.inSampleSize=scale;
						photo=BitmapFactory.decodeFile(companyPhoto, o2);
						
						//Encode photo into Base64 String
						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						try {
				            // png and PNG are kept as PNG and every other extension is sent as
				            // JPEG, both at quality 90; a null _CorpLogo throws on equals and the
				            // catch falls back to JPEG.
				            if (tCompany._CorpLogo.equals("png") || tCompany._CorpLogo.equals("PNG"))
				            	photo.compress(Bitmap.CompressFormat.PNG, 90, bOut);
				            else // default to JPG
				            	photo.compress(Bitmap.CompressFormat.JPEG, 90, bOut);
				        } catch (Exception e) {
				        	photo.compress(Bitmap.CompressFormat.JPEG, 90, bOut);
				        }
						// The encoded text goes in the body as logo with ext beside it. If
						// decoding or encoding fails, the empty catch below leaves both out and
						// the request still goes out with only the times.
						String pt = Base64.encodeBytes(bOut.toByteArray());

						builder.appendQueryParameter("ext", tCompany._CorpLogo);
						builder.appendQueryParameter("logo", pt);
					} catch (Exception ex) { }
				
				}
				
				//run connection function
				conn = prepConnection(conn,builder.build().getEncodedQuery());
				
				//start connection
				conn.connect();
				try{		  
				    //receive the response from the server
				    is = new BufferedInputStream(conn.getInputStream());		//receive the response from the server
					try {
						//	follow the stream and and transfer the data
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						result = sb.toString();
					} catch (Exception ignored) { }
				
					if (result.trim().equals("success")){
						// Stamping LogoSync with the current time clears the LogoUpdated >
						// LogoSync condition above until the logo is changed again.
						db.updateSyncInfo("LogoSync", (int)(System.currentTimeMillis()/1000));
						
					} else if (!result.trim().equals("")) {

						JSONArray jArray = new JSONArray(result);
						File gridDir = new File(JFFileUtils.getFileDir(false));
						if (!gridDir.exists())
							gridDir.mkdir();
						for (int i=0; i < jArray.length(); i++) {
							JSONObject jObj = jArray.getJSONObject(i);
								
							try{
								if(!jObj.getString("LogoBlob").equals("")) {
									byte [] imageBytes = Base64.decode(jObj.getString("LogoBlob"));
									
									File logoFile = new File(JFFileUtils.getFileDir(false) + "/CompanyLogo." + jObj.getString("CorpLogo"));
									// Each written file must resolve to a direct child of the
									// files directory; a CorpLogo that would place it anywhere
									// else is skipped with continue.
									File logoParent = logoFile.getCanonicalFile().getParentFile();
									if (logoParent == null || !logoParent.equals(gridDir.getCanonicalFile()))
										continue;
									
									FileOutputStream fOut;
									fOut = new FileOutputStream(logoFile);
										fOut.write(imageBytes);
										fOut.flush();
										fOut.close();
										
									// LogoSync is stamped after each logo written, so one stored
									// file is enough to mark the logo as synced.
									db.updateSyncInfo("LogoSync", (int)(System.currentTimeMillis()/1000));										
								}
							}catch(Exception ignored) { }
						}
						} 
				} catch (Exception ignored) {

	        	} finally {
				conn.disconnect();
				}
				
			/////Connection exceptions
			} catch (Exception ignored) { }
			
		} 
	}
	
	
	/////Returns the schedule for the client
	public void syncClientSchedule(boolean dialogFail){
		// Runs only when local quotes exist: sends their IntCustNum values as repeated icn[]
		// fields and stores each returned Date against its IntCustNum with updateClientSchedule.
		// dialogFail decides whether read and connection failures reach the session.
		Log.i("sync","get client Schedules");
		List<ClientInformation> quotes = db.getAllQuotes();

		if(quotes.size() > 0) {		
			result = "";       //string to hold return values
			
			/////Sync the information to the server
			//build connection
			try{
	
				JSONObject jObj;	//JSON Object to hold incoming data
				HttpURLConnection conn;
				
				String targetURL = Application_Globals.server + "/Android8.0/syncSchedule.php";
				URL url = new URL(targetURL);
				conn = (HttpURLConnection) url.openConnection();
				
				//build url information.
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("year",  		usernamePass)		
						.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
								
				for (int i=0; i < quotes.size(); i++) {
					// Quotes without an IntCustNum are not listed; if all are empty the request
					// carries only year and SID.
					if (!quotes.get(i)._IntCustNum.equals(""))
						builder.appendQueryParameter("icn[]",  quotes.get(i)._IntCustNum);
				}
	
				//run connection function
				conn = prepConnection(conn,(builder.build().getEncodedQuery()));
				
				//start connection
				conn.connect();
				try{		  		  
				    //receive the response from the server	
					is = new BufferedInputStream(conn.getInputStream());
						  
					try { 
						//	follow the stream and and transfer the data
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						result = sb.toString();
					} catch(Exception e){
						if (!session.dlFail && dialogFail) {
							session.dlFail		= true;
							session.dlErrors 	= getActivity().getString(R.string.errorGeneralDownload);
						}								
					}
					
					// JSON errors, including a Date that is not a number, are swallowed by the
					// catch below; only failures outside that handling, such as opening the reply
					// stream, record errorConnection.
					JSONArray jArray = new JSONArray(result);
					
					for (int i=0; i < jArray.length(); i++){
						jObj = jArray.getJSONObject(i);
						String 	icn 	= jObj.getString("IntCustNum");
						int 	date 	= jObj.getInt("Date");
						
						db.updateClientSchedule(icn, date);
					}
					
				
				} catch (JSONException ignored) {
					
				}  finally {
					conn.disconnect();
				}
				
			///connection exceptions.
			}catch(Exception e){
				if (dialogFail) {
					session.dlFail		= true;
					session.dlErrors 	= getActivity().getString(R.string.errorConnection);
				}
			}
		}	
	}
	
	/**
	 * Sends customers that are new or have been modified locally to the server
	 */
	public void sendCustomers() {
	
		// Each unsynced customer gets its own request. A numeric reply is stored through
		// updateCustomerSync with the local id and the time taken before reading, the same call
		// getCustomersAndNotes makes with a customer's master id.
		ArrayList<ClientInformation> newCustomers = db.getUnsyncedCustomers();
		Log.i("sync","send unsynced customers("+newCustomers.size()+")");
		
		if(newCustomers.size() > 0) {	
			for (ClientInformation customer: newCustomers) {
				//Sync the information to the server
				try {
					HttpURLConnection conn;
					String targetURL = Application_Globals.server + "/Android8.0/syncCustomers.php";
					URL url = new URL(targetURL);
					conn = (HttpURLConnection) url.openConnection();
					
					//build url information
					Uri.Builder builder = new Uri.Builder()
							.appendQueryParameter("year",  		usernamePass)
							.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
					
					// Date carries the customer's _LastUpdate text unchanged.
					builder.appendQueryParameter("Date", customer._LastUpdate);
					
					builder.appendQueryParameter("CustMasterID", customer._CustMastID)
						.appendQueryParameter("ContFirstName",  customer.main._First)
						.appendQueryParameter("ContLastName",   customer.main._Last)
						.appendQueryParameter("CustBusName",	customer.main._Company)
						.appendQueryParameter("CustMobile", 	customer.main._Phone1)
						.appendQueryParameter("CustPhone",   	customer.main._Phone2)
						.appendQueryParameter("CustAddr",  		customer.main._Address)
						.appendQueryParameter("CustAddrTwo",  	customer.main._AddressTwo)
						.appendQueryParameter("CustCity",  		customer.main._City)
						.appendQueryParameter("CustState",  	customer.main._State)
						.appendQueryParameter("CustZip",  		customer.main._Zip)
						.appendQueryParameter("CustEmail",  	customer.main._Email);				
					
					//run connection function
					conn = prepConnection(conn,builder.build().getEncodedQuery());
					
					//start connection
					conn.connect();
					try{
					  //receive the response from the server
					  is = new BufferedInputStream(conn.getInputStream());	
					  // The sync time is taken right after the reply stream opens, before any text
					  // is read.
					  int currentTime = (int)(System.currentTimeMillis()/1000);
					  
					  result = "";       //string to hold return values								
					  try {
						//follow the stream and and transfer the data
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							sb.append(line);
							sb.append("\n");
						}
						is.close();
						result = sb.toString().trim();
						if (!result.equals("")){
							try {
								Integer.valueOf(result);
								//we can update here
								db.updateCustomerSync(customer._id, result, currentTime);
							} catch (NumberFormatException e) { }
						}
					} catch (Exception ignore) { }
					} finally {
						//disconnect
						conn.disconnect();
					}
					
				
				///Connection exceptions
				} catch (Exception ignored) { }
			}
		}
	}
	
	/**
	 * Grabs the customer list from the server
	 */
	public void getCustomersAndNotes() {
		
		// Downloads customers with their notes in numbered pages, updating known customers and
		// adding new ones, and replaces each customer's notes with the server's list. Every stored
		// customer and note is marked synced, and CustomerSync advances after each page that
		// parses. All failures are swallowed; the timer splits are written to the log at the end.
		Log.i("sync","get customers and notes");
		MTimer timer = new MTimer("Timer","get Customers and Notes");
		try{
			JSONObject jObj;
			HttpURLConnection conn;
			int numCustomers;
			// CustomerSync is read once, so every page uses the same syncDate even though each
			// parsed page writes a newer CustomerSync.
			String syncDate = String.valueOf(db.getSyncInfo("CustomerSync"));
			// start counts pages, not rows: 0, 1, 2 and so on. The loop stops after a page holding
			// one customer or none, or when prepConnection fails. Example: pages of 50, 50 and 1
			// customers take three requests.
			for (int start = 0; ; start++) {
				String targetURL = Application_Globals.server + "/Android8.0/downloadCustomers8.3.php";
				URL url = new URL(targetURL);
				conn = (HttpURLConnection) url.openConnection();
				
				//build url information
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("year",  		usernamePass)
						.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
						.appendQueryParameter("syncDate",	syncDate)
						.appendQueryParameter("start",		String.valueOf(start));
				
				String query = builder.build().getEncodedQuery();
	
				Log.d("customer query", Application_Globals.server + "/Android8.0/" +
						"downloadCustomers8.3.php");
				//run connection function
				conn = prepConnection(conn,query, 30000);
				
				if (conn != null) {
					//start connection
					conn.connect();
					
					timer.addSplit("connection made");
					StringBuilder sb = null;
					String response = "";    
					
					try{	  
				    	is = conn.getInputStream();	//receive the response from the server
						is = new BufferedInputStream(is);  
						
										
						try {
							//follow the stream and and transfer the data
							BufferedReader reader = new BufferedReader(new InputStreamReader(is));
							sb = new StringBuilder();
							String line;
							while ((line = reader.readLine()) != null) {
								sb.append(line);
								sb.append("\n");
							}
							is.close();
							response = sb.toString();
						} catch(Exception e){
							e.printStackTrace();
						}
					}catch (Exception ignore) { }
					
					// Ensure that connection is closed.
					finally {
						conn.disconnect();
						timer.addSplit("connection closed");
					}
					
					// an unparsable response ends the paging
					numCustomers = 0;
					try {		
						JSONArray jArray = new JSONArray(response);		
						numCustomers = jArray.length();
								
						for (int i=0; i < jArray.length(); i++){
							jObj = jArray.getJSONObject(i);
							ClientInformation customer;
							
							//create customer from master (doesn't have to be in database yet)
							customer = new ClientInformation().fromMaster(0, jObj.getString("CustMasterID"), jObj.getString("CustAddr"), jObj.getString("CustAddrTwo"), jObj.getString("CustCity"), jObj.getString("CustState"), jObj.getString("CustZip"), jObj.getString("ContFirstName"), jObj.getString("ContLastName"), jObj.getString("CustMobile"), jObj.getString("CustPhone"), jObj.getString("CustEmail"), jObj.getString("CustBusName"), jObj.getString("ScheduleDate"));
							
							int customer_id;
			
							// getCustomerID maps CustMasterID to a local id; a positive id selects
							// the update branch, anything else adds the customer and returns the
							// new id.
							customer_id = db.getCustomerID(jObj.getString("CustMasterID"));
							
							if (customer_id > 0){	//customer already exists so update it
								//update with new information
								customer._id = customer_id;
								db.updateCustomer(customer, false);
											
							} else {
								//add customer to database
								customer_id = db.addCustomer(customer, false);
							}
							
							try {	
								//get notes for customer from server
								JSONArray jArray2 = new JSONArray(jObj.getString("Notes"));
								
								//we only want the latest notes from the server
								db.deleteCustomerNotes(customer_id);
								// Notes are replaced, not merged: the customer's old notes are
								// deleted just above, and the first unreadable note stops the
								// loop, leaving only the notes before it.
								for (int b=0; b < jArray2.length(); b++){
									JSONObject jObj2 = null;
									try{
										jObj2 = jArray2.getJSONObject(b);
										//take notes and store in database
										
										try {	
																					
											Notes note = new Notes(0, jObj2.getLong("CreationDate"), jObj2.getString("AutoIncre"), jObj2.getString("UserID"), 0, customer_id, 0, jObj2.getString("UserName"), jObj2.getString("Notes"));
											// Each note is stored and then marked synced with its
											// AutoIncre, so sendCustomerNotes will not post it
											// back.
											int noteID = db.addNote(note, false, false, false);
											db.updateNoteSync(noteID, jObj2.getString("AutoIncre"));
										
										} catch (Exception ignored) {
											break;
										}												
									} catch(JSONException ignored) {
										break;
									}
								}										
							} catch (Exception ignored) { }
							int currentTime = (int)(System.currentTimeMillis()/1000);
							// Each downloaded customer is marked synced with its master id, so
							// sendCustomers will not post it back.
							db.updateCustomerSync(customer_id, customer._CustMastID, currentTime);

						}
						timer.addSplit("parse and database update");
						int currentTime = (int)(System.currentTimeMillis()/1000);
						db.updateSyncInfo("CustomerSync", currentTime);
					} catch (Exception ignore) { }	
				} else {
					numCustomers = 0;
				}
				if (numCustomers <= 1)
					break;
			}
		} catch (Exception ignore){
		}
		timer.dumpToLog();
	}
	
	/**
	 * Posts each unsynced customer note, the ones getUnsyncedNotes(0) returns, together with the
	 * master id of its customer. A numeric reply marks that note synced with the returned server
	 * id; failures are swallowed. IntCustNum is always sent as "0" here.
	 */
	public void sendCustomerNotes(){
		Notes[] customerNotes = db.getUnsyncedNotes(0); //notes that relate to a customer
		Log.i("sync", "customer notes, sending "+customerNotes.length + " notes");
		
		for (Notes note : customerNotes) {
			try {									

				HttpURLConnection conn;
				String targetURL = Application_Globals.server + "/Android8.0/syncCustomerNotes.php";
				URL url = new URL(targetURL);
				conn = (HttpURLConnection) url.openConnection();					
									
				//build url information
				
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("year",  		usernamePass)
						.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
						.appendQueryParameter("Date", 		String.valueOf(note._LastUpdate))
						.appendQueryParameter("CreationDate",   String.valueOf(note._timestamp))
						.appendQueryParameter("AutoIncre",   	note._NoteID)
						.appendQueryParameter("UserID",  	note._UserID)
						.appendQueryParameter("Notes",  		note._Notes)
						.appendQueryParameter("CustMasterID",  db.getCustMastIDFromCustomerID(note._tabMastID))
						.appendQueryParameter("IntCustNum",  "0");

				//run connection function
				conn = prepConnection(conn,builder.build().getEncodedQuery());
				//start connection
				conn.connect();
				try{
				  //receive the response from the server
				  is = new BufferedInputStream(conn.getInputStream());			  	  	
												
				  result = "";       //string to hold return values								
				  try {
					//follow the stream and and transfer the data
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
						sb.append("\n");
					}
					
					is.close();
					result = sb.toString().trim();
					if (!result.equals("")){
						try {
							Integer.valueOf(result);
							//we can update here
							db.updateNoteSync(note._id, result);
						} catch (NumberFormatException e) { }
					}
				} catch (Exception ignore) { }
				} finally {
				//disconnect
				conn.disconnect();
				}
			
			} catch (Exception e) { }	
		}
	}

	/**
	 * Uploads quotes: every unsynced one when tempQuoteID is 0, otherwise just that one. For each
	 * it posts the client details, then, only if that step succeeded, notes, work scope and
	 * display settings, taxes, line items, photos and the PDF, and marks the quote synced only
	 * when success is still true at the end. Failing steps are logged by name.
	 */
	public void sendQuotes(int tempQuoteID, boolean sendPhotos){
		// quoteRevNum is the same for every quote in the loop; with tempQuoteID 0 it stays 0 and
		// goes out as LastModified.
		int quoteRevNum = (tempQuoteID!=0)?db.getQuoteLastUpdated(tempQuoteID):0;
		MTimer timer = new MTimer("Timing", "send quote");
		String substep = "";
		boolean success = true;
		String appVersion = "";

		try
		{
			// The app's version name is sent as TabletVersion; if it cannot be read it stays
			// empty.
			appVersion = "" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (Exception e)
		{
			// the version stays empty
		}

		ContInfo contact = session.getCompany();

			List<ClientInformation> allContacts;
			if(tempQuoteID==0) {
				allContacts = db.getUnsyncedQuotes();
			}
			else{
				ClientInformation ci = db.getClientInformation(tempQuoteID);
				allContacts = new ArrayList<>();
				// Only a client with a positive _id is added, so for a missing quote the list
				// stays empty and nothing is sent.
				if(ci._id>0) {
					allContacts.add(ci);
				}
			}
			timer.addSplit("get list of quotes");

			// the server's answers carry over from one quote to the next
			String intCustNum = "", intCustNumQuery="", lastUpdate = "";

			for(ClientInformation aci: allContacts){
				String MDetails;
				AuditWorkScope awc = db.getAuditWorkScope(aci._id);

				// MDetails packs the client fields as name~JF~value pairs joined with |JF|.
				// Example: LeadID 5 and user 9 begin the text as
				// "LeadID~JF~5|JF|AuditorUserID~JF~9".
				MDetails="LeadID~JF~"+aci._LeadID+"|JF|AuditorUserID~JF~"+
						contact._UserID+"|JF|IntCustNum~JF~"+aci._IntCustNum+
						"|JF|JobAddr~JF~"+aci.second._Address+
						"|JF|JobAddrTwo~JF~"+aci.second._AddressTwo+"|JF|JobCity~JF~"+aci.second._City+"|JF|JobState~JF~"+
						aci.second._State+"|JF|JobZip~JF~"+aci.second._Zip+"|JF|CustAddr~JF~"+
                        aci.main._Address+"|JF|CustAddrTwo~JF~"+aci.main._AddressTwo+"|JF|CustCity~JF~"+
                        aci.main._City+
						"|JF|CustState~JF~"+aci.main._State+"|JF|CustZip~JF~"+aci.main._Zip+
                        "|JF|CustFirstName~JF~"+aci.second._First+"|JF|CustLastName~JF~"+
                        aci.second._Last+"|JF|CustMobile~JF~"+aci.second._Phone1+"|JF|CustPhone~JF~" +
						aci.second._Phone2+"|JF|CustEmail~JF~"+aci.second._Email+"|JF|DateEntered~JF~"+
                        aci._DateEntered + "|JF|CustType~JF~" + aci._CustType+
						"|JF|InspectionType~JF~" + aci._InspectionType + "|JF|QuoteNum~JF~" +
                        aci._QuoteNum + "|JF|Identifier~JF~" + aci._Identifier + "|JF|TabletVersion~JF~" +
                        appVersion+ "|JF|SweepID~JF~" + aci._SweepID +
                        "|JF|AndroidFileDir~JF~" + db.getClientDirectory(aci._id, 0) + "|JF|MEMDVersion~JF~0|JF|CustBusName~JF~" +
                        aci.main._Company + "|JF|MastFirst~JF~" + aci.main._First+"|JF|MastLast~JF~" +
                        aci.main._Last + "|JF|MastPhone~JF~" + aci.main._Phone2 +
                        "|JF|MastMobile~JF~" + aci.main._Phone1+"|JF|MastEmail~JF~" + aci.main._Email+
                        "|JF|SecondBusName~JF~" + aci.second._Company;

				//post data to server
				HttpURLConnection connection = null;
				String urlString="";
				InputStream in = null;

				Uri.Builder builder;
				boolean clientSyncSuccess = false;
				try
				{
					urlString = Application_Globals.server + "/Android8.0/uploadData.php";
						URL url = new URL(urlString);
						connection = (HttpURLConnection) url.openConnection();
						// This request and every later one in the loop use credentials built from
						// the company record rather than usernamePass.
						builder = new Uri.Builder()
								.appendQueryParameter("rStringCI", MDetails)
								.appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId())
								.appendQueryParameter("year", contact._Username+"|JF|"+contact._Password)
								.appendQueryParameter("LastModified", String.valueOf(quoteRevNum));

						String query = builder.build().getEncodedQuery();
						Log.d("sendquotes", urlString);
						connection = prepConnection(connection, query);

						connection.connect();
					// clientSyncSuccess only means the request was sent; reading and parsing the
					// reply follow below.
					clientSyncSuccess = true;

					}
					catch (Exception e)
					{
						clientSyncSuccess = false;
					}
				if(clientSyncSuccess){
					try {
						try {
							//read result
							in = new BufferedInputStream(
									connection.getInputStream());
							String jsonResult;
							try {
								BufferedReader reader = new BufferedReader(
										new InputStreamReader(in));
								StringBuilder result = new StringBuilder();
								String lineString;
								while ((lineString = reader.readLine()) != null) {
									result.append(lineString+"\n");
								}
								in.close();
								jsonResult = result.toString();
								substep = "";
								success = true;
							}
							catch(Exception e){
								substep = "buffer client info";
								e.printStackTrace();
								jsonResult = "";
								// A failed read sets success false, but parsing still runs on the
								// empty text, which throws and is caught as a JSON error.
								success = false;
							}

							//decode result
							JSONArray jArray = new JSONArray(jsonResult);
							for(int i = 0; i < jArray.length(); i++){
								JSONObject oneObject = jArray.getJSONObject(i);
								// Each reply object updates the stored trial expiry first and then
								// this quote's IntCustNum, QuoteNum and LastUpdate from the
								// server.
								String expDate = oneObject.getString("ExpDate");
								session.getCompany()._TrialExpires = expDate;
								db.updateContInfo(session.getCompany(), false);

								session.resetCompany();

								intCustNum = oneObject.getString("IntCustNum");
								// intCustNumQuery prefixes the later MDetails strings, so the work
								// scope, taxes and line items carry the server's IntCustNum.
								intCustNumQuery = "IntCustNum~JF~"+oneObject.getString("IntCustNum")+"|JF|";
									lastUpdate = oneObject.getString("RevNum");
									int intCustNumInt = 0, serverIntCustNumInt = 0;
									try{
										serverIntCustNumInt = Integer.valueOf(oneObject.getString("IntCustNum"));
										intCustNumInt = Integer.valueOf(aci._IntCustNum);
									}
									catch(NumberFormatException ex){
										intCustNumInt = 0;
									}
									// The local IntCustNum is replaced when it is empty or the
									// server's number is larger. Example: local "12" and server
									// "15" give 15, local "20" and server "15" keep 20.
									// Non-numeric local text counts as 0, so a positive server
									// number replaces it; non-numeric server text keeps the local
									// value unless it is empty.
									if(aci._IntCustNum.equals("")||serverIntCustNumInt>intCustNumInt)
									{
										aci._IntCustNum = oneObject.getString("IntCustNum");
									}
									String server_quoteNum = oneObject.getString("QuoteNum");
									// An empty QuoteNum from the server keeps the local quote
									// number.
									if(!server_quoteNum.equals("")){
										aci._QuoteNum = server_quoteNum;
									}
									aci._LastUpdate = lastUpdate;
									db.updateContact(aci, false);
							}
						}
						catch(JSONException e){
							e.printStackTrace();
							substep = "parse client info";
							Log.d("error", e.toString());
							success = false;
						}
						finally {
							connection.disconnect();
						}
					}
					catch(Exception e){
						success = false;
					}
				}
				else{
					success = false;
				}
				try
				{
				timer.addSplit("send client info");
				// Everything below runs only when the client details were sent, read and parsed
				// without an error.
				if(success){

						String address = Application_Globals.server + "/Android8.0/uploadData.php";
						HttpURLConnection cnn = null;
						String result="";

						cnn = (HttpURLConnection) new URL(address).openConnection();

							// All notes for this quote go in one request as parallel noteID[],
							// Date[], CreationDate[], AutoIncre[], UserID[] and Notes[] fields,
							// tied to the IntCustNum from the reply.
							builder = new Uri.Builder().appendQueryParameter("QuoteNotes", "notes").appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId())
									.appendQueryParameter("year", contact._Username+"|JF|"+contact._Password)
									.appendQueryParameter("CustMasterID", "0")
									.appendQueryParameter("IntCustNum", intCustNum);

							Notes[] nList = db.getAllNotes(0, aci._id, 0);
							for(Notes n : nList){
								builder.appendQueryParameter("noteID[]", String.valueOf(n._id))
										.appendQueryParameter("Date[]", String.valueOf(n._LastUpdate))
										.appendQueryParameter("CreationDate[]", String.valueOf(n._timestamp))
										.appendQueryParameter("AutoIncre[]", n._NoteID)
										.appendQueryParameter("UserID[]", n._UserID)
										.appendQueryParameter("Notes[]", n._Notes);
							}
							cnn = prepConnection(cnn, builder.build().getEncodedQuery());
							if(cnn!=null) {
								cnn.connect();

								try {
									InputStream is = cnn.getInputStream();
									in = new BufferedInputStream(is);

									StringBuilder stringBuilder = new StringBuilder();
									//Use a Buffered Reader
									//An InputStreamReader is a bridge from byte streams to character streams: It reads bytes and decodes them into characters.
									BufferedReader bReader = new BufferedReader(new InputStreamReader(in));

									String next = "";
									//Read until there are no more lines, appending text to string
									while ((next = bReader.readLine()) != null)
									{
										stringBuilder.append(next + "\n");
									}
									//Close InputStream
									in.close();

									//Convert final String
									result = stringBuilder.toString();
								} finally {
									cnn.disconnect();
								}

								if (!result.equals(""))
								{
									try {
										JSONArray syncDataArray = new JSONArray(result);
										for (int i = 0; i < syncDataArray.length(); i++)
										{
											JSONObject dObject = syncDataArray.getJSONObject(i);
											// The reply pairs the local note id sent as noteID[]
											// with the server's AutoIncre; an empty AutoIncre
											// leaves that note unsynced.
											int note_id = dObject.getInt("noteID");
											String NoteID = dObject.getString("AutoIncre");
											if (!NoteID.equals(""))
											{
												db.updateNoteSync(note_id, NoteID);

											}

										}
									} catch (JSONException e) {
										// an unreadable reply leaves the notes as they are
									}

								}
							}
							else{
								success = false;
								substep = "null connection notes";
							}
							timer.addSplit("send notes");
							//Set values for Quote Settings
                        MDetails = intCustNumQuery+"ClientInformationID~JF~"+awc._ClientInformationID+"|JF|FinancingLender~JF~"+awc._FinancingLender +
                                "|JF|FinancingInterest~JF~"+awc._FinancingInterest +
                                "|JF|FinancingTerm~JF~"+awc._FinancingTerm +
                                "|JF|SavingsType~JF~"+awc._SavingsType +
                                "|JF|PackageID~JF~"+awc._PackageID +
                                "|JF|AnnualSavings~JF~"+awc._AnnualSavings +
                                "|JF|CostOfService~JF~"+awc._CostOfService +
                                "|JF|MonthlyLoanPayment~JF~"+awc._MonthlyLoanPayment +
                                "|JF|PayBack~JF~"+awc._PayBack +
                                "|JF|Air_Infiltration~JF~"+awc._Air_Infiltration +
                                "|JF|Air_Infiltration2~JF~"+awc._Air_Infiltration2 +
                                "|JF|Ceiling_Insulation~JF~"+awc._Ceiling_Insulation +
                                "|JF|Ceiling_Insulation2~JF~"+awc._Ceiling_Insulation2 +
                                "|JF|Wall_Insulation~JF~"+awc._Wall_Insulation +
                                "|JF|Wall_Insulation2~JF~"+awc._Wall_Insulation2 +
                                "|JF|Foundation_Insulation~JF~"+awc._Foundation_Insulation+
                                "|JF|Foundation_Insulation2~JF~"+awc._Foundation_Insulation2 +
                                "|JF|Rim_Joist_Insulation~JF~"+awc._Rim_Joist_Insulation +
                                "|JF|Rim_Joist_Insulation2~JF~"+awc._Rim_Joist_Insulation2 +
                                "|JF|Crawl_Wall~JF~"+awc._Crawl_Wall +
                                "|JF|Crawl_Wall2~JF~"+awc._Crawl_Wall2 +
                                "|JF|Floor_Insulation~JF~"+awc._Floor_Insulation +
                                "|JF|Floor_Insulation2~JF~"+awc._Floor_Insulation2 +
                                "|JF|Water_Heater~JF~"+awc._Water_Heater +
                                "|JF|Water_Heater2~JF~"+awc._Water_Heater2 +
                                "|JF|AC~JF~"+awc._AC +
                                "|JF|AC2~JF~"+awc._AC2 +
                                "|JF|Furnace~JF~"+awc._Furnace +
                                "|JF|Furnace2~JF~"+awc._Furnace2 +
                                "|JF|SignedProposal~JF~"+awc._SignedProposal +
                                "|JF|EstimatedStartDate~JF~"+awc._EstimatedStartDate +
                                "|JF|Discounts~JF~"+awc._Discounts +
								"|JF|DiscountType~JF~"+awc._DiscountTypes;

						// RevNum repeats the RevNum from the client-details reply, which is also
						// sent with the taxes and line items below.
						MDetails+= "|JF|RevNum~JF~"+lastUpdate + "|JF|ShowCoverPage~JF~"+
								awc._ShowCoverPage + "|JF|CoverText~JF~"+awc._CoverText +
								"|JF|CoverPhoto~JF~"+awc._CoverPhoto +"|JF|QuoteNotes~JF~"+awc._QuoteNotes+
								"|JF|QuoteTerms~JF~"+awc._Terms + "|JF|QuoteTermsTitle~JF~"+awc._TermsTitle+
                                "|JF|Locale~JF~"+awc._Locale +
								"|JF|SignatureCount~JF~"+awc._SignatureCount +
                                "|JF|ContactPerson~JF~"+awc._ContactPerson;

                        ContInfo.QuoteSettings quoteSettings = db.getQuoteSettings();
                        // The four display flags become four digits in the order quantity, price
                        // per unit, item totals, heading totals. Example: only showQuantity and
                        // showItemTotals set give "1010".
                        String quoteSettingString = quoteSettings.showQuantity?"1":"0";
                        quoteSettingString += quoteSettings.showPricePerUnit?"1":"0";
                        quoteSettingString += quoteSettings.showItemTotals?"1":"0";
                        quoteSettingString += quoteSettings.showHeadingTotals?"1":"0";

						urlString = Application_Globals.server + "/Android8.0/uploadData.php";
						connection = (HttpURLConnection) new URL(urlString).openConnection();
                        builder = new Uri.Builder()
                                .appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId())
                                .appendQueryParameter("year", contact._Username+"|JF|"+contact._Password)
                                .appendQueryParameter("quoteSettings", quoteSettingString)
                                .appendQueryParameter("rStringAWS", MDetails);
						connection = prepConnection(connection, builder.build().getEncodedQuery());
						if(connection!=null) {
							connection.connect();

							//read result
							StringBuilder qsResult = new StringBuilder();
							try {
								in = new BufferedInputStream(connection.getInputStream());
								BufferedReader reader = new BufferedReader(new InputStreamReader(in));
								String qsline;
								while ((qsline = reader.readLine()) != null) {
									qsResult.append(qsline);
									qsResult.append("\n");
								}
								in.close();
							} finally {
								connection.disconnect();
							}

							//extract the key from the web service
							try {
								JSONArray jarray = new JSONArray(qsResult.toString());
								JSONObject ts = jarray.getJSONObject(0);
								// The first reply object's PortalToken is saved on the work scope;
								// a reply that is not such an array only prints the error and does
								// not fail the quote.
								awc._PortalToken = ts.getString("PortalToken");
								db.updateAuditWorkScope(awc);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else{
							success = false;
							substep = "null connection work scope";
						}
					timer.addSplit("send quote page info");

					ArrayList<TaxRate> taxes = db.getQuoteTaxes(aci._id);


					for(int i=0; i<taxes.size(); i++) {
						MDetails = intCustNumQuery+"RevNum~JF~"+lastUpdate+"|JF|TaxName~JF~"+taxes.get(i).name+
								"|JF|TaxRate~JF~"+taxes.get(i).rate+
								"|JF|p1Rate~JF~"+taxes.get(i).p1 +
								"|JF|p2Rate~JF~"+taxes.get(i).p2 +
								"|JF|p3Rate~JF~"+taxes.get(i).p3 +
								"|JF|selectedRate~JF~"+taxes.get(i).pSelected;

						String taxurl = Application_Globals.server + "/Android8.0/uploadData.php";
						connection = (HttpURLConnection) new URL(taxurl).openConnection();
						builder = new Uri.Builder()
								.appendQueryParameter("rStringAT", MDetails)
								.appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId())
								.appendQueryParameter("year", contact._Username+"|JF|"+contact._Password);
						// the first tax replaces the ones already on the server
						if(i==0) {
							// DeleteExisting=1 is sent only with the first tax, so the rest are
							// added after it; with no taxes no request goes out at all.
							builder.appendQueryParameter("DeleteExisting", "1");
						}
						String query = builder.build().getEncodedQuery();

						connection = prepConnection(connection, query);
						if(connection!=null) {
							connection.connect();

							//read result
							try {
								in = new BufferedInputStream(connection.getInputStream());
								BufferedReader reader = new BufferedReader(new InputStreamReader(in));
								StringBuilder taxResult = new StringBuilder();
								String tline;
								while ((tline = reader.readLine()) != null) {
									taxResult.append(tline);
									taxResult.append("\n");
								}
								in.close();
							} finally {
								connection.disconnect();
							}
						}
						else{
							success = false;
							substep = "null connection taxes";
						}
					}
					timer.addSplit("send taxes");
					//send cost of items
						urlString = Application_Globals.server + "/Android8.0/uploadMaterialList.php";
						connection = (HttpURLConnection) new URL(urlString).openConnection();
						builder = new Uri.Builder()
								.appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId())
								.appendQueryParameter("year", contact._Username+"|JF|"+contact._Password)
								.appendQueryParameter("rev", lastUpdate);

						// All line items go in one request as repeated rStringLI[] fields; a null
						// list skips the step without marking failure.
						ArrayList<LineItems> allItems = db.getAllAuditLineItemsByClientID(aci._id, 1);
						if(allItems!=null){
							for(int curItem = 0; curItem<allItems.size(); curItem++){
								MDetails = "AuditMeasureItemID~JF~0|JF|"+intCustNumQuery+"ItemDesc~JF~"+allItems.get(curItem)._ItemDesc+
										"|JF|BasePrice~JF~"+allItems.get(curItem)._BasePrice +
										"|JF|Category~JF~"+allItems.get(curItem)._Category+
										"|JF|SubCategory~JF~"+allItems.get(curItem)._SubCategory+
										"|JF|SubSubCategory~JF~"+allItems.get(curItem)._SubSubCategory+
										"|JF|PartNumber~JF~"+allItems.get(curItem)._PartNumber +
										"|JF|ItemCategory~JF~"+allItems.get(curItem)._ItemCategory +
										"|JF|PricePerUnit~JF~"+allItems.get(curItem)._PricePerUnit +
										"|JF|Units~JF~"+allItems.get(curItem)._ItemUnits +
										"|JF|Quantity~JF~"+allItems.get(curItem)._Quantity +
										"|JF|UnitRatio~JF~"+allItems.get(curItem)._UnitRatio +
										"|JF|PackageUnits~JF~"+allItems.get(curItem)._PackageUnits +
										"|JF|Total~JF~"+allItems.get(curItem)._Total +
										"|JF|Notes~JF~"+allItems.get(curItem)._Notes+
										"|JF|MaterialNotes~JF~"+((allItems.get(curItem)._materialNotes==null)?"":allItems.get(curItem)._materialNotes) +
										"|JF|ProposalDesc~JF~"+allItems.get(curItem)._ProposalDesc+
										"|JF|p1checked~JF~"+allItems.get(curItem)._p1checked +
										"|JF|p2checked~JF~"+allItems.get(curItem)._p2checked +
										"|JF|p3checked~JF~"+allItems.get(curItem)._p3checked +
										"|JF|showQuantity1~JF~"+allItems.get(curItem)._showQuantity1+
										"|JF|showQuantity2~JF~"+allItems.get(curItem)._showQuantity2+
										"|JF|showQuantity3~JF~"+allItems.get(curItem)._showQuantity3+
										"|JF|RevNum~JF~"+lastUpdate +
										"|JF|Tax~JF~"+allItems.get(curItem)._taxable+
										"|JF|Type~JF~"+allItems.get(curItem)._Type+
										"|JF|p1Order~JF~"+allItems.get(curItem)._order1+
										"|JF|p2Order~JF~"+allItems.get(curItem)._order2+
										"|JF|p3Order~JF~"+allItems.get(curItem)._order3+
										"|JF|CustomRange~JF~"+((allItems.get(curItem)._ItemName==null)?"":allItems.get(curItem)._ItemName);


								builder.appendQueryParameter("rStringLI[]", MDetails);

							}


							connection = prepConnection(connection, builder.build().getEncodedQuery());
							if(connection!=null) {
								connection.connect();

								//read result
								try {
									in = new BufferedInputStream(
											connection.getInputStream());
									BufferedReader reader = new BufferedReader(
											new InputStreamReader(in));
									StringBuilder strResult = new StringBuilder();
									String cline;
									while ((cline = reader.readLine()) != null) {
										strResult.append(cline);
										strResult.append("\n");
									}
									in.close();
								} catch (Exception e) {
									// a failed read of the reply does not stop the sync
								} finally {
									connection.disconnect();
								}
							}
							else{
								success = false;
								substep = "null connection items";
							}
						}

					timer.addSplit("send line items");

					List<Photo> photoList = db.getAlltakePhoto(aci._id);
					if(db.syncCoverPhoto(aci._id)){
						// The cover photo is appended as a Photo with id 0 and proposal "2" when
						// syncCoverPhoto says it needs sending; having id 0, it always goes
						// through sendPhoto below.
						photoList.add(new Photo(0, awc._CoverPhoto, "", String.valueOf(aci._id), "2", "0", false));
					}

						urlString = Application_Globals.server + "/Android8.0/uploadImageData.php";
						connection = (HttpURLConnection) new URL(urlString).openConnection();
						builder = new Uri.Builder()
								.appendQueryParameter("year", contact._Username+"|JF|"+contact._Password)
								.appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId());

						boolean haveAtLeastOnePhoto=false;
						for(Photo pi: photoList){
							// already uploaded files only need their details sent
							if((!sendPhotos)&&(pi._FileSynced)&&(pi._id!=0)){
								// Photos whose files were already uploaded and that have a local
								// id are listed as name[] entries in one shared request when
								// sendPhotos is false, using the same location, notes, IntCustNum,
								// proposal and order format as sendPhoto. Every other photo is
								// uploaded by itself through sendPhoto.
								haveAtLeastOnePhoto=true;
								builder.appendQueryParameter("name[]", pi.getLocation()+"|JF|"+pi.getNotes()+"|JF|"+aci._IntCustNum+"|JF|"+pi.getProposal()+"|JF|"+pi.getOrder());
							}
							else{
								sendPhoto(pi, sendPhotos, aci);
							}
						}
					if(haveAtLeastOnePhoto) {
						connection = prepConnection(connection, builder.build().getEncodedQuery());
						if (connection != null) {
							connection.connect();

							//read result
							try {
								in = new BufferedInputStream(
										connection.getInputStream());
								BufferedReader reader = new BufferedReader(
										new InputStreamReader(in));
								StringBuilder strResult2 = new StringBuilder();
								String dline;
								while ((dline = reader.readLine()) != null) {
									strResult2.append(dline);
									strResult2.append("\n");
								}
								in.close();
							} finally {
								connection.disconnect();
							}
						}
					}
					timer.addSplit("send photos");

					if(db.syncPDF(aci._id)) {
						// A failed PDF upload turns success off; substep is set to "send pdf" only
						// if nothing failed earlier, so the log names the first failing step.
						if (!sendPDF(aci._id))
							if (success) {
								substep = "send pdf";
								success = false;
							}
					}
					timer.addSplit("send pdf");
				}
				} catch (Exception e) {
					success = false;
				}
				if(success){
					// Only a quote for which every step kept success true is marked synced;
					// otherwise it stays unsynced and the log names the failed step.
					db.setQuoteSynced(aci._id);
				}
				else{
					Log.e("Quote Sync", "Unsuccessful: "+substep);
				}
				// substep is cleared so the next quote's log shows only its own failure.
				substep = "";
			}
			timer.dumpToLog();
		}


  /**
   * Uploads invoices, one JSON document per request: every unsynced one when invID is 0, otherwise
   * just that one. Items, taxes, payments and notes are nested arrays, and a reply of the form
   * success:a:b:c marks the invoice synced with the three values after the word. Failures are only
   * printed.
   */
  public void sendInvoices(int invID)
  {
    int lastModified = 0;
    if (invID != 0)
      lastModified = db.getInvoiceLastUpdated(invID);

    MTimer timer = new MTimer("Timing", "send invoice");

    ContInfo.QuoteSettings qst = db.getQuoteSettings();
    String settings = "";
    // Same four-digit display flags as in sendQuotes. Example: only showPricePerUnit and
    // showHeadingTotals set give "0101".
    settings = (qst.showQuantity ? "1" : "0") +
      (qst.showPricePerUnit ? "1" : "0") +
      (qst.showItemTotals ? "1" : "0") +
      (qst.showHeadingTotals ? "1" : "0");


    String version = "";
    try {
      version = "" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
    }
    catch (Exception e) {
    }
    ContInfo contInfo = session.getCompany();

    List<ClientInformation> clist;
    AuditWorkScope jobO;
    if (invID == 0)
      clist = db.getUnsyncedInvoices();
    else
    {
      ClientInformation client = db.getInvoiceClientInformation(invID);
      clist = new ArrayList<ClientInformation>();
      // check if client exists
      if (client._id > 0)
        clist.add(client);
    }

    timer.addSplit("get list of invoices");

    // Loop through unsynced invoices and send them

    for (ClientInformation cinfo : clist)
    {
      jobO = db.getInvoice(cinfo._id);

      JSONObject json_data = new JSONObject();
      JSONArray items = new JSONArray();
      JSONArray taxes = new JSONArray();
      JSONArray payments = new JSONArray();
      JSONArray notes = new JSONArray();


      try{
        json_data.put("InvoiceID", cinfo._InvoiceID);
        json_data.put("JobAddr", cinfo.second._Address);
        json_data.put("JobAddrTwo", cinfo.second._AddressTwo);
        json_data.put("JobCity", cinfo.second._City);
        json_data.put("JobState", cinfo.second._State);
        json_data.put("JobZip", cinfo.second._Zip);

        json_data.put("CustAddr", cinfo.main._Address);
        json_data.put("CustAddrTwo", cinfo.main._AddressTwo);
        json_data.put("CustCity", cinfo.main._City);
        json_data.put("CustState", cinfo.main._State);
        json_data.put("CustZip", cinfo.main._Zip);

        json_data.put("CustFirstName", cinfo.second._First);
        json_data.put("CustLastName", cinfo.second._Last);
        json_data.put("CustPhone", cinfo.second._Phone1);
        json_data.put("CustMobile", cinfo.second._Phone2);
        json_data.put("CustEmail", cinfo.second._Email);

        json_data.put("TabletVersion", version);

        // getClientDirectory is called with the invoice id as its second argument, where
        // sendQuotes passes a quote id as the first.
        String directory = db.getClientDirectory(0, cinfo._id);
        json_data.put("AndroidFileDir", directory);

        json_data.put("CustBusName", cinfo.main._Company);
        json_data.put("MastFirst", cinfo.main._First);
        json_data.put("MastLast", cinfo.main._Last);
        json_data.put("MastPhone", cinfo.main._Phone1);
        json_data.put("MastMobile", cinfo.main._Phone2);
        json_data.put("MastEmail", cinfo.main._Email);
        json_data.put("SecondBusName", cinfo.second._Company);

        json_data.put("CustMasterID", cinfo._CustMastID);
        json_data.put("IntCustNum", cinfo._IntCustNum);

        json_data.put("InvoiceNum", jobO._InvoiceNum);
        json_data.put("InvoiceDate", jobO._EstimatedStartDate);
        json_data.put("Terms", jobO._Terms);
        json_data.put("Discount", jobO._Discounts);
        json_data.put("DiscountType", jobO._DiscountTypes);
        json_data.put("Notes", jobO._QuoteNotes);
        json_data.put("PortalToken", jobO._PortalToken);
        json_data.put("Locale", jobO._Locale);
        json_data.put("ContactPerson", jobO._ContactPerson);

        List<LineItems> item = db.getAllInvoiceItemsByInvID(cinfo._id);

        JSONObject json_item;

        for (LineItems itemO : item)
        {
          json_item = new JSONObject();

          json_item.put("ItemName", itemO._ItemName);
          json_item.put("ItemDesc", itemO._ProposalDesc);
          json_item.put("Units", itemO._ItemUnits);

          json_item.put("PricePerUnit", itemO._PricePerUnit);
          json_item.put("Quantity", itemO._Quantity);
          json_item.put("Tax", itemO._taxable);
          json_item.put("Total", itemO._Total);
          // Only the first of the three checked, order and show-quantity values of each item is
          // sent.
          json_item.put("Checked", itemO._p1checked);
          json_item.put("OrderBy", itemO._order1);
          json_item.put("ShowQuantity", itemO._showQuantity1);
          json_item.put("ItemType", itemO._Type);

          items.put(json_item);
        }

        json_data.put("Items", items);


		    // add taxes
        JSONObject json_tax = null;
		    List<TaxRate> alt = db.getInvoiceTaxes(cinfo._id);
		    for (TaxRate tax : alt)
		    {
          json_tax = new JSONObject();
		      json_tax.put("TaxID", tax.taxID);
		      json_tax.put("TaxName", tax.name);
		      json_tax.put("TaxRate", tax.rate);
          json_tax.put("selectedRate", tax.pSelected);

	        taxes.put(json_tax);

		    }

		    json_data.put("Taxes", taxes);

        // add payments
		    Payment[] payment = db.getAllPayments(cinfo._id);
        JSONObject json_payment = null;
		    for (Payment p : payment)
		    {
          json_payment = new JSONObject();
			    json_payment.put("PaymentDate", p.date);
			    json_payment.put("PaymentAmt", p.amount);
			    json_payment.put("PaymentMethod", p.method);
			    json_payment.put("PaymentNotes", p.notes);

				  payments.put(json_payment);
		    }

		    json_data.put("Payments", payments);

        // add notes
		    Notes[] note = db.getAllNotes(0, 0, cinfo._id);
        JSONObject json_note = null;
		    for (Notes n : note)
		    {
			    json_note = new JSONObject();
			    json_note.put("Notes", n._Notes);
			    json_note.put("CreationDate", n._timestamp);

				  notes.put(json_note);
		    }

		    json_data.put("InvoiceNotes", notes);
      }
      catch(JSONException e){
        e.printStackTrace();
        // skip this invoice when its JSON could not be built
        continue;
      }

      String data = json_data.toString();

      try {
        URL url = new URL(Application_Globals.server + "/" + "Android8.0/uploadInvoice8.1.php");
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();

        // The whole invoice goes in one form field named Invoice holding the JSON text;
        // LastModified is the invoice's stored update time for a single invoice and 0 otherwise.
        Uri.Builder builder = new Uri.Builder()
          .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
          .appendQueryParameter("year", contInfo._Username + "|JF|" + contInfo._Password)
          .appendQueryParameter("LastModified", String.valueOf(lastModified))
          .appendQueryParameter("quoteSettings", settings)
          .appendQueryParameter("Invoice", data);

        String query = builder.build().getEncodedQuery();

        Log.d("sendInvoiceQuery", Application_Globals.server + "/" + "Android8.0/uploadInvoice8.1.php");

        conn = prepConnection(conn, query);
        conn.connect();

        if(conn!= null) {
          try {
            is = new BufferedInputStream(conn.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
              sb.append(line + "\n");
            }
            is.close();
            this.result = sb.toString().trim();

            // The reply is split on colons and needs at least four parts beginning with success.
            // Example: "success:77:1003:abc" stores 77, 1003 and abc through setInvoiceSynced, in
            // the same order that getInvoices passes InvoiceID, InvoiceNum and PortalToken;
            // further parts are ignored.
            String[] out = result.split(":");
            if (out.length >= 4 && out[0].equals("success")) // check if upload returned success
            {
              db.setInvoiceSynced(cinfo._id, out[1], out[2], out[3]);
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } // End of for loop for invoices
    timer.dumpToLog();
  }

    /**
     * Downloads invoices changed since lastInvSync, or all of them when archive is true, and
     * rebuilds each local copy inside one database transaction. selectedDate is appended to the
     * credentials, and a non-empty singleInvoiceId asks for that invoice only. Returns false on
     * connection or parse failure; a reply of ok means there is nothing new and returns true.
     */
    public boolean getInvoices(String selectedDate, String singleInvoiceId, boolean archive){

        MTimer timer = new MTimer("Timer", "get invoices");
        boolean success = true;
        ContInfo c = session.getCompany();
        int timestamp = -1;

        try {

            timestamp = (int) (System.currentTimeMillis() / 1000L);

            String lastInvSync = String.valueOf(db.getSyncInfo("lastInvSync"));

            // Before the first sync the start is pref_archive_days days back from now. Example: 30
            // days gives a time 30 × 86400 = 2592000 seconds before now.
            if(lastInvSync.equals("0")) {//not synced yet
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(session);
                int fn = sp.getInt("pref_archive_days", DocumentSettingsController.DEFAULT_ARCHIVE_DAYS);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, 0 - fn);
                lastInvSync = String.valueOf(calendar.getTimeInMillis()/1000L);
            }

            Log.d("sync", "get invoices ");

            String url_select = Application_Globals.server + "/Android8.0/downloadInvoice.php";

            URL url = new URL(url_select);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("year", usernamePass + "|JF|" + selectedDate)
                    .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
                    .appendQueryParameter("lastSync", archive ? "0" : lastInvSync);

            if(!singleInvoiceId.equals("")) {
                int invMod = 0;

                try{
                    // A non-numeric singleInvoiceId keeps invMod at 0, which is then sent as
                    // lastUpdate.
                    invMod = db.getInvoiceLastUpdated(Integer.valueOf(singleInvoiceId));
                }catch(java.lang.NumberFormatException e){

                }

                builder.appendQueryParameter("lastUpdate", String.valueOf(invMod));
                builder.appendQueryParameter("SingleInvoiceID", singleInvoiceId);
            }

            String data = builder.build().getEncodedQuery();

            // the query carries the user's credentials, so only the address is logged
            Log.d("invoice query", url_select);

            // A 30000 ms limit is used for this download; a null connection returns false at once
            // after logging the timer.
            conn = prepConnection(conn, data, 30000);

            if(conn != null) {
                conn.connect();
                timer.addSplit("connection made");
            }else{//exit on connection failure
                timer.dumpToLog();
                return false;
            }

            String result;

            try {
                is = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                is.close();

                result = sb.toString();// Result is here
            } catch (Exception e) {
                e.printStackTrace();
                // an unreadable response is handled as an empty one
                result = "";
            } finally {
                conn.disconnect();
            }

            timer.addSplit("connection finished");

            // Only the reply ok, ignoring surrounding whitespace, skips parsing; anything else,
            // including empty text after a failed read, goes to the parser, and empty text fails
            // there with success false.
            if(!result.trim().equals("ok")){
                // setTransactionSuccessful is reached only when every invoice in the reply parsed
                // and was stored without an exception, and endTransaction runs in every case from
                // the finally block.
                db.beginTransaction();

                    try {

                            JSONArray invoiceList = new JSONArray(result);

                            if (invoiceList.length() > 0) {

                                for (int i = 0; i < invoiceList.length(); i++) {
                                    JSONObject inv = invoiceList.getJSONObject(i);

                                    String invoiceId = inv.getString("InvoiceID");

                                    int localInvoiceId = db.InvoiceIDExists(invoiceId);

                                    if (localInvoiceId > 0 && session.InvoiceID == localInvoiceId) {//selected invoice, never override data

                                    } else {

                                        Log.i("invoice check", "" + inv.getString("InvoiceNum") + " found for invoice " + localInvoiceId);

                                        ClientInformation client = new ClientInformation(localInvoiceId, inv.getString("InvoiceID"), inv.getString("CustBusName"),
                                                inv.getString("MastFirst"), inv.getString("MastLast"), inv.getString("CustAddr"),
                                                inv.getString("CustAddrTwo"), inv.getString("CustCity"), inv.getString("CustState"),
                                                inv.getString("CustZip"), inv.getString("MastPhone"), inv.getString("MastMobile"),
                                                inv.getString("MastEmail"), inv.getString("SecondBusName"), inv.getString("CustFirstName"),
                                                inv.getString("CustLastName"), inv.getString("JobAddr"), inv.getString("JobAddrTwo"),
                                                inv.getString("JobCity"), inv.getString("JobState"), inv.getString("JobZip"),
                                                inv.getString("CustPhone"), inv.getString("CustMobile"), inv.getString("CustEmail"),
                                                inv.getString("DateModified"), inv.getString("DateModified"), inv.getString("CustMasterID"),
                                                inv.getString("IntCustNum"));

                                        // A new invoice is added with addInvoice; an existing one
                                        // gets fresh customer details and clearInvoiceInfo before
                                        // its items, taxes, payments and notes are added again.
                                        if (localInvoiceId <= 0) {
                                            localInvoiceId = db.addInvoice(client, "", false, false, c);
                                        } else {//customer exists, update customer info without auditing
                                            db.updateInvoiceCustomerInfo(client, false);
                                            db.clearInvoiceInfo(localInvoiceId);
                                        }

                                        AuditWorkScope invoice = db.getInvoice(localInvoiceId);

                                        invoice._Terms = inv.getString("Terms");
                                        invoice._Discounts = inv.getString("Discount");
                                        invoice._DiscountTypes = inv.getString("DiscountType");
                                        invoice._EstimatedStartDate = inv.getString("InvoiceDate");
                                        invoice._QuoteNotes = inv.getString("Notes");
                                        invoice._PortalToken = inv.getString("PortalToken");
                                        invoice._Locale = inv.getString("Locale");
                                        invoice._ContactPerson = inv.getString("ContactPerson");

                                        db.updateInvoice(invoice, false);

                                        db.updateInvoiceNumber(localInvoiceId, inv.getString("InvoiceNum"));

                                        //add line items
                                        JSONArray lineItemArray = inv.getJSONArray("Items");
                                        for (int j = 0; j < lineItemArray.length(); j++) {
                                            JSONObject lineItemObj = lineItemArray.getJSONObject(j);
                                            // OrderBy and ItemType are read with getInt; every
                                            // other field is passed as text, and the local invoice
                                            // id becomes the parent.
                                            LineItems lineItem = new LineItems(0, lineItemObj.getString("LineItemID"), String.valueOf(localInvoiceId), lineItemObj.getString("ItemName"),
                                                    lineItemObj.getString("Units"), lineItemObj.getString("PricePerUnit"), lineItemObj.getString("Quantity"),
                                                    lineItemObj.getString("Total"), lineItemObj.getString("ItemDesc"), lineItemObj.getString("Checked"),
                                                    lineItemObj.getString("ShowQuantity"), lineItemObj.getString("Tax"), 0, lineItemObj.getInt("OrderBy"),
                                                    lineItemObj.getInt("ItemType"));
                                            db.addInvoiceLineItems(lineItem, localInvoiceId, false);
                                        }

                                        //add taxes
                                        JSONArray taxesArray = inv.getJSONArray("Taxes");
                                        for (int j = 0; j < taxesArray.length(); j++) {
                                            JSONObject taxObj = taxesArray.getJSONObject(j);

                                            TaxRate tax = new TaxRate(0, taxObj.getString("TaxName"), taxObj.getDouble("TaxRate"), taxObj.getString("TaxID"), taxObj.getDouble("selectedRate"));
                                            db.addInvoiceTax(tax, localInvoiceId);
                                        }

                                        //add payments
                                        JSONArray paymentsArray = inv.getJSONArray("Payments");
                                        for (int j = 0; j < paymentsArray.length(); j++) {
                                            JSONObject paymentObj = paymentsArray.getJSONObject(j);

                                            Payment payment = new Payment(0, localInvoiceId, paymentObj.getInt("PaymentID"), paymentObj.getLong("PaymentDate"), paymentObj.getString("PaymentAmt"),
                                                    paymentObj.getString("PaymentMethod"), paymentObj.getString("PaymentNotes"));
                                            db.addPayment(payment, false);
                                        }

                                        //add notes
                                        JSONArray notesArray = inv.getJSONArray("InvoiceNotes");
                                        for (int j = 0; j < notesArray.length(); j++) {
                                            JSONObject noteObject = notesArray.getJSONObject(j);
                                            Notes note = new Notes(0, noteObject.getLong("CreationDate"), noteObject.getString("AutoIncre"),
                                                    noteObject.getString("UserID"), 0, 0, localInvoiceId, noteObject.getString("UserName"), noteObject.getString("Notes"));

                                            db.addNote(note, false, false, true);
                                        }

                                        // The invoice is marked synced with the server's
                                        // InvoiceID, InvoiceNum and PortalToken, so sendInvoices
                                        // will not upload this copy back.
                                        db.setInvoiceSynced(localInvoiceId, inv.getString("InvoiceID"), inv.getString("InvoiceNum"), inv.getString("PortalToken"));
                                    }
                                }

                                // lastInvSync advances only for a full download that returned at
                                // least one invoice; a single-invoice or dated request leaves it,
                                // as does an empty array.
                                if(singleInvoiceId.equals("") && selectedDate.equals("")) {//if single job was not requested
                                    db.updateSyncInfo("lastInvSync", timestamp);
                                }

                            }

                        db.setTransactionSuccessful();

                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                    } finally {
                        try {
                            db.endTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }

        }catch(Exception e){
            e.printStackTrace();
            success = false;
        }

        timer.dumpToLog();

        return success;



    }

    /**
     * Overload for the normal download of changes since the last sync rather than the full
     * recovery download.
     */
    public boolean[] getQuotes(String timeline, String singleQuoteId) {
        return getQuotes(timeline, singleQuoteId, false);
    }

	/**
	 * Download all quotes from the online database
	 *
	 * @param userpass year to download (or blank)
	 * @param singleClientID client we wish to sync (or blank)
	 * @param calledFromRecoverData download everything instead of only what changed since the last sync
	 * @return whether the download succeeded, and whether the server only answered "ok"
	 */
	public boolean[] getQuotes(String userpass, String singleClientID, boolean calledFromRecoverData)
	{
		// Pages through quotes with start = 0, 1, 2 and so on while a page holds more than one
		// record, storing each client with its notes and, when needed, its measures, work scope
		// and taxes from three further requests. isComplete turns false on failed connections and
		// unexpected JSON errors, and lastQuoteSync advances only after a complete run for all
		// clients with an empty userpass.
		final MTimer t = new MTimer("Timer", "get quotes");
		//Get the last sync time
		Log.i("sync", "get quotes");
		int start = 0, recordCount = 0;
		boolean isComplete = true;
		int tempClientID = 0;
		String response = "", tempUserpass = "";
		final ContInfo c = session.getCompany();
		try
		{
			final int updatedTime = (int)(System.currentTimeMillis() / 1000);
			String lastSync = String.valueOf(db.getSyncInfo("lastQuoteSync"));
			// Before the first sync the start is pref_archive_days days back from now, as in
			// getInvoices.
			if (lastSync.equals("0"))
			{
				final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(session);
				final int days = sharedPrefs.getInt("pref_archive_days",DocumentSettingsController.DEFAULT_ARCHIVE_DAYS);
				final Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, 0 - days);
				lastSync = String.valueOf(cal.getTimeInMillis() / 1000);
			}
			Log.d("sync", "get quotes, use time of "+lastSync);
			do
			{
				//Set params
				final Uri.Builder formPairsBuilder = new Uri.Builder()
						.appendQueryParameter("year", usernamePass + "|JF|" + userpass)
						.appendQueryParameter("SingleClientID", singleClientID)
						.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
						.appendQueryParameter("lastSync", calledFromRecoverData?"0":lastSync)
						.appendQueryParameter("optionalDownload", calledFromRecoverData?"":"1");
				// start is the page index. calledFromRecoverData sends lastSync as 0 and
				// optionalDownload empty, while a normal run sends the stored time and "1".
				formPairsBuilder.appendQueryParameter("start", String.valueOf(start));
				// For a single client its stored last update time is also sent as lastUpdate.
				if (!singleClientID.equals(""))
					formPairsBuilder.appendQueryParameter("lastUpdate", String.valueOf(db.getQuoteLastUpdated(singleClientID)));

				// create url connection with login data
				HttpURLConnection urlConn = (HttpURLConnection) new URL(Application_Globals.server + "/Android8.0/downloadClientInformation8.2.php").openConnection();
				final String params = formPairsBuilder.build().getEncodedQuery();
				Log.d("query", Application_Globals.server + "/Android8.0/downloadClientInformation8.2.php?" + params);

				// A 30000 ms limit is used for the quote list.
				urlConn = DataSync.prepConnection(urlConn, params, 30000);
				// A failed preparation ends the paging with isComplete false, so lastQuoteSync is
				// not advanced.
				if (urlConn == null)
				{
					Log.d("error", "connection errors line 3452");
					isComplete = false;
					break;
				}
				urlConn.connect();
				t.addSplit("connection made");

				//Read incoming data; if reading fails the previous response is kept
				try
				{
					is = new BufferedInputStream(urlConn.getInputStream());
					final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					final StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null)
						sb.append(line).append("\n");
					is.close();
					response = sb.toString();
				}
				catch (Exception e)
				{
				}
				finally
				{
					urlConn.disconnect();
				}
				t.addSplit("connection finished");
				// ok on any page returns at once with {true, true}, before lastQuoteSync is
				// advanced.
				if (response.trim().equals("ok"))
					return new boolean[]{true, true};

				//Process the data
				recordCount = 0;
				try
				{
					final JSONArray json = new JSONArray(response);
					recordCount = json.length();
					tempClientID = 0;
					// tempUserpass starts at a fixed default and each record overwrites it with
					// TrialExpires, so after the page it holds the last record's value, which is
					// saved as the trial expiry below.
					tempUserpass = "20100101";
					for (int i = 0; i < json.length(); i++)
					{
						record:
						{
							JSONObject jsonObject = json.getJSONObject(i);
							tempUserpass = "" + jsonObject.getString("TrialExpires");
							final String[] split = tempUserpass.split("\\|JF\\|");

							/**
							 * Records with IntCustNum "0" are skipped by leaving the record block,
							 * which still reaches the isComplete check at the end of the pass.
							 */
							if (jsonObject.getString("IntCustNum").equals("0"))
								break record;
							final ClientInformation clientInformation = new ClientInformation(0,
									jsonObject.getString("LeadID"),
									jsonObject.getString("IntCustNum"),
									jsonObject.getString("CustBusName"),
									jsonObject.getString("MastFirst"),
									jsonObject.getString("MastLast"),
									jsonObject.getString("CustAddr"),
									jsonObject.getString("CustAddrTwo"),
									jsonObject.getString("CustCity"),
									jsonObject.getString("CustState"),
									jsonObject.getString("CustZip"),
									jsonObject.getString("MastMobile"),
									jsonObject.getString("MastPhone"),
									jsonObject.getString("MastEmail"),
									jsonObject.getString("SecondBusName"),
									jsonObject.getString("CustFirstName"),
									jsonObject.getString("CustLastName"),
									jsonObject.getString("JobAddr"),
									jsonObject.getString("JobAddrTwo"),
									jsonObject.getString("JobCity"),
									jsonObject.getString("JobState"),
									jsonObject.getString("JobZip"),
									jsonObject.getString("CustMobile"),
									jsonObject.getString("CustPhone"),
									jsonObject.getString("CustEmail"),
									jsonObject.getString("DateEntered"),
									jsonObject.getString("CustType"),
									jsonObject.getString("InspectionType"),
									jsonObject.getString("Identifier"),
									jsonObject.getString("SweepID"),
									jsonObject.getString("DateModified"),
									jsonObject.getString("DateModified"),
									jsonObject.getString("AuthFormUploaded"),
									jsonObject.getString("WorkType"),
									jsonObject.getString("JobNum"),
									jsonObject.getString("QuoteNum")
							);
							clientInformation._CustMastID = jsonObject.getString("CustMasterID");
							clientInformation._schedule = jsonObject.getInt("ScheduleDate");
							final String AndroidFileDir = jsonObject.getString("AndroidFileDir");
							final boolean hasFolder = !AndroidFileDir.equals("");
							final String IntCustNum = jsonObject.getString("IntCustNum");

							tempClientID = db.IntCustNumExists(IntCustNum);
							/**
							 * The client currently open in the session is skipped the same way, so
							 * its local data is not replaced.
							 */
							if (tempClientID > 0 && session.ClientInformationID == tempClientID)
								break record;
							/**
							 * FullDownload forces the three follow-up requests. For a known client
							 * they also run when the downloaded record's _LastUpdate is later than
							 * the local _LastSync. Example: 500 against 400 downloads; 300 against
							 * 400 does not unless FullDownload is true.
							 */
							boolean get = jsonObject.getBoolean("FullDownload");
							clientInformation.hasContent = jsonObject.getBoolean("HasContent") ? "yes" : "no";

							if (tempClientID > 0)
							{
								//Download again if the server copy is newer than the last sync
								final ClientInformation client = db.getClientInformation(tempClientID);
								final String s = clientInformation._LastUpdate;
								int lastUpdate = 0;
								try
								{
									lastUpdate = Integer.valueOf(s);
								}
								catch (NumberFormatException e)
								{
									e.printStackTrace();
								}
								int lastSync2 = 0;
								try
								{
									lastSync2 = Integer.valueOf(client._LastSync);
								}
								catch (NumberFormatException ignored)
								{
								}
								if (get || lastUpdate > lastSync2)
									get = true;
							}
							/**
							 * A new client is added and marked synced at once, while a known one
							 * is updated in place with its local id.
							 */
							if (tempClientID == 0)
							{
								//add the contact
								tempClientID = db.addClientInformation(clientInformation, AndroidFileDir, hasFolder, false, c);
								//Set the last sync
								db.setQuoteSynced(tempClientID);
							}
							else
							{
								//update the contact
								clientInformation._id = tempClientID;
								db.updateContact(clientInformation, false);
							}
							//download the notes
							try
							{
								final JSONArray notesJSON = new JSONArray(jsonObject.getString("Notes"));
								// Notes are replaced: the old ones are deleted before the new list
								// is stored, and an unreadable Notes field leaves the client with
								// only the notes added before the error.
								db.deleteQuoteNotes(tempClientID);
								for (int j = 0; j < notesJSON.length(); j++)
								{
									final JSONObject x = notesJSON.getJSONObject(j);
									final Notes note = new Notes(0,
											x.getLong("CreationDate"),
											x.getString("AutoIncre"),
											x.getString("UserID"),
											tempClientID,
											0,
											0,
											x.getString("UserName"),
											x.getString("Notes")
									);
									final int noteIndex = db.addNote(note, true, false, false);

									// Only a positive index from addNote is marked synced with the
									// server's note id.
									if (noteIndex > 0)
										db.updateNoteSync(noteIndex, note._NoteID);
								}
							}
							catch (Exception ignored)
							{
							}

							if (get)
							{
								//Get Measures: a bad response here does not abort the download
								try
								{
									urlConn = (HttpURLConnection) new URL(Application_Globals.server + "/Android8.0/downloadMeasuresLineItems.php").openConnection();
									final Uri.Builder uriBuilder = new Uri.Builder()
											.appendQueryParameter("year", usernamePass)
											.appendQueryParameter("IntCustNum", IntCustNum)
											.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
									final String query = uriBuilder.build().getEncodedQuery();

									urlConn = DataSync.prepConnection(urlConn, query);
									// A null connection marks the run incomplete, but this record
									// still goes on to the work scope and tax requests.
									if (urlConn == null)
									{
										Log.d("error", "connection errors line 3203");
										isComplete = false;
									}
									else
									{
										urlConn.connect();

										String result1;
										try
										{
											final InputStream stream = new BufferedInputStream(urlConn.getInputStream());
											final BufferedReader br = new BufferedReader(new InputStreamReader(stream));
											final StringBuilder sb = new StringBuilder();
											String line;
											while ((line = br.readLine()) != null)
												sb.append(line + "\n");
											stream.close();
											result1 = sb.toString();
										}
										catch (Exception e)
										{
											result1 = ""; //no data at all
										}
										finally
										{
											urlConn.disconnect();
										}
										// Empty or unreadable text throws JSONException here and
										// skips the measures without marking the run incomplete.
										final JSONArray json2 = new JSONArray(result1);

										//Add or update all of these records locally
										for (int j = 0; j < json2.length(); j++)
										{
											final JSONObject x = json2.getJSONObject(j);
											// Type 0 rows are full line items; any other type is
											// stored with only the proposal text, the three orders
											// and the three checked values.
											final int type = x.getInt("Type");
											if (j == 0)
												db.deleteAuditLineItemsByClient(tempClientID); //This assumes at least 1 item is on every estimate
											if (type != 0)
											{
												final LineItems lineItems = new LineItems(0,
														x.getString("ProposalDesc"),
														x.getInt("p1Order"),
														x.getInt("p2Order"),
														x.getInt("p3Order"),
														x.getString("p1checked"),
														x.getString("p2checked"),
														x.getString("p3checked")
												);
												db.addAuditLineItems(lineItems, tempClientID, false);
												continue;
											}
											// Same join-and-split steps as in getTerms; the three
											// literal zeros fill positions 10 to 12, and the text
											// splits into 29 pieces, indexes 0 to 28.
											final String tempMeasure = "1 |JF| " + tempClientID + " |JF| " +
													x.getString("Category") + " |JF| " +
													x.getString("SubCategory") + " |JF| " +
													x.getString("SubSubCategory") + " |JF| " +
													x.getString("ItemDesc") + " |JF| " +
													x.getString("ItemCategory") + " |JF| " +
													x.getString("Units") + " |JF| " +
													x.getString("BasePrice") + " |JF| " +
													x.getString("PricePerUnit") + " |JF| " +
													"0 |JF| 0 |JF| 0 |JF| " +
													x.getString("CustomRange") +
													" |JF| " + x.getString("Quantity") + " |JF| " +
													x.getString("Total") + " |JF| " +
													x.getString("PartNumber") + " |JF| " +
													x.getString("Notes") + " |JF| " +
													x.getString("PackageUnits") + " |JF| " +
													x.getString("UnitRatio") + " |JF| " +
													x.getString("ProposalDesc") + " |JF| " +
													x.getString("p1checked") + " |JF| " +
													x.getString("p2checked") + " |JF| " +
													x.getString("p3checked") + " |JF| " +
													x.getString("showQuantity1") + " |JF| " +
													x.getString("showQuantity2") + " |JF| " +
													x.getString("showQuantity3") + " |JF| " +
													x.getString("MaterialNotes") + " |JF| " +
													x.getString("Tax");
											final String[] array = tempMeasure.split("\\|JF\\|");
											final String[] mArray = new String[array.length];
											for (int measureCounter = 0; measureCounter < array.length; measureCounter++)
												mArray[measureCounter] = array[measureCounter].trim();
											// mArray[27] and mArray[28], MaterialNotes and Tax,
											// come after the three orders, which are read straight
											// from the JSON as ints.
											final LineItems tempItem = new LineItems(0,
													mArray[0], mArray[1], mArray[2], mArray[3], mArray[4],
													mArray[5], mArray[6], mArray[7], mArray[8], mArray[9],
													mArray[10], mArray[11], mArray[12], mArray[13], mArray[14],
													mArray[15], mArray[16], mArray[17], mArray[18], mArray[19],
													mArray[20], mArray[21], mArray[22], mArray[23], mArray[24],
													mArray[25], mArray[26], x.getInt("p1Order"), x.getInt("p2Order"), x.getInt("p3Order"), mArray[27], mArray[28]
											);
											db.addAuditLineItems(tempItem, tempClientID, false);
										}
									}
								}
								catch (final JSONException e)
								{
								}

								//_WorkScope: a bad response here does not abort the download
								try
								{
									result = "";
									urlConn = (HttpURLConnection) new URL(Application_Globals.server + "/Android8.0/downloadWorkScope.php").openConnection();
									final Uri.Builder uriBuilder = new Uri.Builder()
											.appendQueryParameter("year", usernamePass)
											.appendQueryParameter("IntCustNum", IntCustNum)
											.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
									final String query = uriBuilder.build().getEncodedQuery();

									urlConn = DataSync.prepConnection(urlConn, query);
									if (urlConn == null)
									{
										Log.d("error", "connection errors line 3333");
										isComplete = false;
									}
									else
									{
										urlConn.connect();

										try
										{
											is = new BufferedInputStream(urlConn.getInputStream());
											final BufferedReader br = new BufferedReader(new InputStreamReader(is));
											final StringBuilder sb = new StringBuilder();
											String line;
											while ((line = br.readLine()) != null)
												sb.append(line + "\n");
											is.close();
											result = sb.toString();
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
										finally
										{
											urlConn.disconnect();
										}
										// As with the measures, a bad reply throws here and leaves
										// the work scope as it was.
										final JSONArray json2 = new JSONArray(result);
										for (int j = 0; j < json2.length(); j++)
										{
											final JSONObject x = json2.getJSONObject(j);
											final String tempFinance = "" + tempClientID + " |JF| " +
													x.getString("FinancingLender") + " |JF| " +
													x.getString("FinancingInterest") + " |JF| " +
													x.getString("FinancingTerm") + " |JF| " +
													x.getString("SavingsType") + " |JF| " +
													x.getString("PackageID") + " |JF| " +
													x.getString("AnnualSavings") + " |JF| " +
													x.getString("CostOfService") + " |JF| " +
													x.getString("MonthlyLoanPayment") + " |JF| " +
													x.getString("PayBack") + " |JF| " +
													x.getString("Air_Infiltration") + " |JF| " +
													x.getString("Air_Infiltration2") + " |JF| " +
													x.getString("Ceiling_Insulation") + " |JF| " +
													x.getString("Ceiling_Insulation2") + " |JF| " +
													x.getString("Wall_Insulation") + " |JF| " +
													x.getString("Wall_Insulation2") + " |JF| " +
													x.getString("Foundation_Insulation") + " |JF| " +
													x.getString("Foundation_Insulation2") + " |JF| " +
													x.getString("Rim_Joist_Insulation") + " |JF| " +
													x.getString("Rim_Joist_Insulation2") + " |JF| " +
													x.getString("Crawl_Wall") + " |JF| " +
													x.getString("Crawl_Wall2") + " |JF| " +
													x.getString("Floor_Insulation") + " |JF| " +
													x.getString("Floor_Insulation2") + " |JF| " +
													x.getString("Water_Heater") + " |JF| " +
													x.getString("Water_Heater2") + " |JF| " +
													x.getString("AC") + " |JF| " +
													x.getString("AC2") + " |JF| " +
													x.getString("Furnace") + " |JF| " +
													x.getString("Furnace2") + " |JF| " +
													x.getString("SignedProposal") + " |JF| " +
													x.getString("EstimatedStartDate") + " |JF| " +
													x.getString("Discounts") + " |JF| " +
													x.getString("ShowCoverPage") + " |JF| " +
													x.getString("CoverPhoto") + " |JF| " +
													x.getString("CoverText") + " |JF| " +
													x.getString("UseHeadings") + " |JF| " +
													x.getString("QuoteNotes") + " |JF| " +
													x.getString("DiscountType") + " |JF| " +
													x.getString("QuoteTerms") + " |JF| " +
													x.getString("QuoteTermsTitle") + " |JF| " +
													x.getString("UseTerms") + " |JF| " +
													x.getString("UseTerms") + " |JF| " +
													x.getString("PortalToken") + " |JF| " +
													x.getString("Locale") + " |JF| " +
													x.getString("SignatureCount") + " |JF| " +
													x.getString("CustSignature") + " |JF| " +
													x.getString("CustSignDate") + " |JF| " +
													x.getString("CustSignAmt") + " |JF| " +
													x.getString("ContactPerson")
													;

											// The split gives 50 pieces: index 0 is the client id
											// and the rest follow the key order above, so
											// UseHeadings is 36 and SignatureCount 45, and
											// UseTerms appears twice, at 41 and 42.
											final String[] array2 = tempFinance.split("\\|JF\\|");
											final String[] financeArray = new String[array2.length];

											for (int ccounter = 0; ccounter < array2.length; ccounter++)
												financeArray[ccounter] = array2[ccounter].trim();

											// UseHeadings
											int sumBPrice = 1;
											try
											{
												// A non-numeric UseHeadings keeps the default 1; the
												// same holds for SignatureCount below.
												sumBPrice = Integer.valueOf(financeArray[36]);
											}
											catch (Exception ignored)
											{
											}

											// SignatureCount
											int locale = 1;
											try
											{
												locale = Integer.valueOf(financeArray[45]);
											}
											catch (Exception ignored)
											{
											}

											// The argument order differs from the split order:
											// Discounts, DiscountType, ShowCoverPage, CoverPhoto
											// and CoverText go in as indexes 32, 38, 33, 34 and
											// 35, and the two UseTerms pieces become booleans that
											// are true only for "1".
											final AuditWorkScope tempWidget = new AuditWorkScope(0, financeArray[0], financeArray[1], financeArray[2], financeArray[3], financeArray[4], financeArray[5], financeArray[6], financeArray[7], financeArray[8], financeArray[9],
													financeArray[10], financeArray[11], financeArray[12], financeArray[13], financeArray[14], financeArray[15], financeArray[16], financeArray[17], financeArray[18], financeArray[19],
													financeArray[20], financeArray[21], financeArray[22], financeArray[23], financeArray[24], financeArray[25], financeArray[26], financeArray[27], financeArray[28], financeArray[29],
													financeArray[30], financeArray[31], "No", financeArray[32], financeArray[38], financeArray[33], financeArray[34], financeArray[35],
													sumBPrice, financeArray[37], financeArray[39],
													financeArray[40], financeArray[41].equals("1"), financeArray[42].equals("1"),
													financeArray[43], financeArray[44],
													locale,
													financeArray[46], financeArray[47], financeArray[48], financeArray[49]
											);
											// An existing work scope for the client is updated in
											// place, otherwise a new one is added; with several
											// rows in the reply, each one overwrites the last.
											final int checkWidget = db.getAuditWorkScope(tempClientID)._id;
											if (checkWidget > 0)
											{
												tempWidget._id = checkWidget;
												db.updateAuditWorkScope(tempWidget);
											}
											else
											{
												db.addAuditWorkScope(tempWidget);
											}
										}
									}
								}
								catch (final JSONException e)
								{
								}

								//_Tax
								try
								{
									result = "";
									urlConn = (HttpURLConnection) new URL(Application_Globals.server + "/Android8.0/downloadTax.php").openConnection();
									final Uri.Builder uriBuilder = new Uri.Builder()
											.appendQueryParameter("year", usernamePass)
											.appendQueryParameter("IntCustNum", IntCustNum)
											.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
									final String query = uriBuilder.build().getEncodedQuery();
									urlConn = DataSync.prepConnection(urlConn, query);
									// Unlike the measures and work scope steps, a null connection
									// here leaves the record block at once, and the check after it
									// then deletes the quote.
									if (urlConn == null)
									{
										Log.d("error", "connection errors line 3398");
										isComplete = false;
										break record;
									}
									urlConn.connect();

									try
									{
										is = new BufferedInputStream(urlConn.getInputStream());
										final BufferedReader br = new BufferedReader(new InputStreamReader(is));
										final StringBuilder sb = new StringBuilder();
										String line;
										while ((line = br.readLine()) != null)
										{
											sb.append(line + "\n");
										}
										is.close();
										result = sb.toString();
									}
									catch (Exception e)
									{
										// no tax data
									}
									finally
									{
										urlConn.disconnect();
									}

									// The tax rows are gathered into parallel arrays indexed by
									// row and stored with one addAuditTax call; an empty array
									// gives empty arrays, while empty text throws and skips the
									// taxes.
									final JSONArray json2 = new JSONArray(result);
									final String[] tnames = new String[json2.length()];
									final String[] ttids = new String[json2.length()];
									final double[] trates = new double[json2.length()];
									final double[] p1rate = new double[json2.length()];
									final double[] p2rate = new double[json2.length()];
									final double[] p3rate = new double[json2.length()];
									final double[] srate = new double[json2.length()];

									for (int counter2 = 0; counter2 < json2.length(); counter2++)
									{
										final JSONObject x = json2.getJSONObject(counter2);
										tnames[counter2] = x.getString("TaxName");
										trates[counter2] = x.getDouble("TaxRate");
										p1rate[counter2] = x.getDouble("p1Rate");
										p2rate[counter2] = x.getDouble("p2Rate");
										p3rate[counter2] = x.getDouble("p3Rate");
										ttids[counter2] = x.getString("TaxID");
										srate[counter2] = x.getDouble("selectedRate");
									}

									//now add all to the database
									db.addAuditTax(tnames, trates, p1rate, p2rate, p3rate, srate, ttids, tempClientID, true);
								}
								catch (final JSONException e)
								{
								}
							}
						}

						//After a failed download, drop the quote and stop processing this page
						if (!isComplete)
						{
							// Once isComplete is false, whether from this record or an earlier
							// one, the quote just handled is deleted and the rest of the page is
							// skipped.
							db.deleteQuote(tempClientID, true, true, false, true);
							break;
						}
					}

					t.addSplit("data parsed and saved");
					final ContInfo x = session.getCompany();
					// The stored trial expiry is replaced by the last record's TrialExpires unless
					// that value is DoNotUpdate.
					if (!tempUserpass.equals("DoNotUpdate"))
					{
						x._TrialExpires = tempUserpass;
						db.updateContInfo(x, false);
						session.resetCompany();
					}
					final Calendar now = Calendar.getInstance();
					// Today is built as year × 10000 + month × 100 + day, the same form as in
					// getContractorInfo. An expiry on or before it, or one that is not a number,
					// logs the user out with errorAccountExpired whatever error was recorded
					// before.
					int nowInt = (now.get(Calendar.YEAR) * 10000) + ((now.get(Calendar.MONTH) + 1) * 100) + now.get(Calendar.DAY_OF_MONTH);
					int tryInt = 1;
					try
					{
						tryInt = Integer.valueOf(x._TrialExpires);
					} catch (Exception iE) {}
					if (tryInt <= nowInt || tryInt == 1)
					{
						session.loggedin = false;
						session.username = "";
						session.password = "";
						session.dlFail = true;
						session.dlErrors = getActivity().getString(R.string.errorAccountExpired);
						session.toLogin = true;
					}
				}
				catch (JSONException e)
				{
					// A JSON error that only reports a missing LeadID or IntCustNum, matched by
					// its exact text, does not mark the run incomplete; any other one does.
					if (!e.toString().equals("org.json.JSONException: No value for LeadID") && !e.toString().equals("org.json.JSONException: No value for IntCustNum"))
					{
						Log.d("error", "connection errors line 3448 " + e.toString());
						isComplete = false;
					}
				}
				start++;
			}
			while (recordCount > 1);
			// A single-client download or a non-empty userpass never moves lastQuoteSync, and
			// neither does an incomplete run.
			if (isComplete && singleClientID.equals("") && userpass.equals(""))
				db.updateSyncInfo("lastQuoteSync", updatedTime);
			else
				Log.e("sync", "quote not updated: " + !isComplete + " (" + singleClientID + ") (" + userpass.equals("") + ")");
		}
		catch (Exception e)
		{
			isComplete = false;
		}
		t.dumpToLog();

		return new boolean[]{isComplete, false};
	}

    /**
     * With getPhotos true, asks for the client's photos while listing those already on disk as
     * existingPhotos[], writes any returned file data into the client directory and adds or
     * updates the photo rows. With getPhotos false it only reads the directory name and client
     * record. All failures are swallowed apart from a read error, which records errorPhoto.
     */
    public void getQuoteFiles(int clientId, boolean getPhotos) {
        Log.i("sync", "get quote files");
        String data = this.db.getClientDirectory(clientId, 0);
        ClientInformation curClient = this.db.getClientInformation(clientId);
        if (getPhotos) {
            try {
                String urlStr = Application_Globals.server + "/Android8.0/downloadFiles.php";
                HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                Uri.Builder params = new Uri.Builder().appendQueryParameter("year", this.usernamePass).appendQueryParameter("IntCustNum", curClient._IntCustNum).appendQueryParameter("pdftype", "photo").appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
                for (Photo aPhotoList : this.db.getAlltakePhoto(clientId)) {
                    if (new File(JFFileUtils.getFileDir(false) + "/" + data + "/" + aPhotoList._Location).exists()) {
                        params.appendQueryParameter("existingPhotos[]", aPhotoList._Location);
                    }
                }
                conn = prepConnection(conn, params.build().getEncodedQuery());
                if (conn != null) {
                    conn.connect();
                    try {
                        this.is = new BufferedInputStream(conn.getInputStream());
                        BufferedReader reader = new BufferedReader(new InputStreamReader(this.is));
                        StringBuilder sb = new StringBuilder();
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            sb.append(line + "\n");
                        }
                        this.is.close();
                        this.result = sb.toString();
                    } catch (Exception e) {
                        if (!this.session.dlFail) {
                            this.session.dlFail = true;
                            this.session.dlErrors = getActivity().getString(R.string.errorPhoto);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // The literal text "null" is treated like an empty reply and skips all
                    // processing.
                    if (!(this.result == null || this.result.equals("") || this.result.equals("null"))) {
                        // The photo rows sit in the first element of the reply array; that
                        // element's text is parsed again as an array of rows.
                        String firstEntry = new JSONArray(this.result).get(0).toString();
                        JSONArray resultJSON = new JSONArray(firstEntry);
                        for (int i2 = 0; i2 < resultJSON.length(); i2++) {
                            JSONObject row = resultJSON.getJSONObject(i2);
                            String string2 = row.getString("tpuLocation") + " |JF| " + row.getString("tpuNotes") + " |JF| " + row.getString("tpuProposal");
                            boolean newImage = false;
                            if (!row.getString("FileBlob").equals("")) {
                                try {
                                    new File(JFFileUtils.getFileDir(false) + "/" + data).mkdirs();
                                    byte[] imageData = Base64.decode(row.getString("FileBlob"));
                                    try {
                                        // fileInside keeps the file within the client directory; a
                                        // name that would leave it throws, and the row is still
                                        // stored below but with newImage false.
                                        FileOutputStream fos = new FileOutputStream(fileInside(new File(JFFileUtils.getFileDir(false) + "/" + data), row.getString("tpuLocation")));
                                        fos.write(imageData);
                                        fos.flush();
                                        fos.close();
                                        newImage = true;
                                    } catch (Exception e2) {
                                    }
                                } catch (Exception e3) {
                                }
                            }
                            String[] photo_tmp = string2.split("\\|JF\\|");
                            for (int j = 0; j < photo_tmp.length; j++) {
                                photo_tmp[j] = photo_tmp[j].trim();
                            }
                            // The location is the lookup key for an existing row: a positive id
                            // updates that row, otherwise a new one is added.
                            int id = this.db.getPhotoIDFromLocation(photo_tmp[0]);
                            Photo takePhoto = new Photo(id, photo_tmp[0], photo_tmp[1], (clientId + ""), photo_tmp[2], row.getString("PhotoOrder"), newImage);
                            // A proposal of "2" marks the cover photo, for which only
                            // setCoverPhotoSynced is called with false instead of storing a photo
                            // row.
                            if (photo_tmp[2].equals("2")) {
                                this.db.setCoverPhotoSynced(clientId, false);
                            } else if (id > 0) {
                                this.db.updatetakePhoto(takePhoto, false);
                            } else {
                                this.db.addtakePhoto(takePhoto, false);
                            }
                        }
                    }
                }
            } catch (Exception e4) {
            }
        }
    }

    /**
     * Resolves name against dir after making both canonical and throws IOException unless the
     * result lies below dir. Adding the separator to the prefix stops a sibling such as /a/files2
     * from matching /a/files. Example: "../x" resolves outside and throws, while "a/b.png" is
     * accepted.
     */
    private static File fileInside(File dir, String name) throws IOException {
        File base = dir.getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new IOException("File name leaves its directory: " + name);
        }
        return target;
    }

    /**
     * Uploads one photo with its details under name, as location, notes, IntCustNum, proposal and
     * order joined by |JF|. The image data is left out when the file was already uploaded and
     * set_synced is false, or when it cannot be read. A success reply marks the cover photo (id 0)
     * or the photo row as synced.
     */
    public boolean sendPhoto(Photo photo, boolean set_synced, ClientInformation client) {
        String sourceImage = null;
        Log.i("sync", "send photo");
        String photo_location = photo.getLocation();
        ContInfo compInfo = this.session.getCompany();
        if (photo._FileSynced && !set_synced) {
            sourceImage = "";
        } else {
            String path;
            try {
                path = JFFileUtils.getFileDir(false) + "/" + this.db.getClientDirectory(client._id, 0);
            } catch (Exception e) {
                e.printStackTrace();
                // If the directory lookup fails, the path falls back to the client's last name,
                // first name, a dash and the id. Example: last name L, first name F and id 12 give
                // LF-12.
                path = JFFileUtils.getFileDir(false) + "/" + client.main._Last + client.main._First + "-" + client._id;
            }
            File directory = new File(JFFileUtils.getFileDir(false));
            if (!directory.exists()) {
                directory.mkdir();
            }
            directory = new File(path);
            if (!directory.exists()) {
                directory.mkdir();
            }
            String imageFile = path + "/";
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFile + photo_location, o);
                int width_tmp = o.outWidth;
                int height_tmp = o.outHeight;
                int scale = 1;
                // Double the sample size while both halved sides stay at least 200px
                while (width_tmp / scale / 2 >= 200 && height_tmp / scale / 2 >= 200) {
                    // Example: 1600×1200 stops at scale 4 because 1200/4/2 = 150 is below 200, so
                    // the photo decodes at 400×300.
                    scale *= 2;
                }
                o = new BitmapFactory.Options();
                o.inSampleSize = scale;
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile + photo_location, o);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    // ext includes the dot, so it is compared with ".png" and ".PNG". A name
                    // without a dot makes substring throw, and the catch below falls back to JPEG.
                    String ext = photo_location.substring(photo_location.lastIndexOf(46));
                    if (ext.equals(".png") || ext.equals(".PNG")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                }
                sourceImage = Base64.encodeBytes(stream.toByteArray());
            } catch (Exception e3) {
                e3.printStackTrace();
                // An unreadable image appends errorImageUpload with the exception message to
                // dlErrors without setting dlFail, and the details are still posted without image
                // data.
                this.session.dlErrors += "\n" + getActivity().getString(R.string.errorImageUpload, new Object[]{e3.getLocalizedMessage()});
                sourceImage = "";
            }
        }
        try {
            String urlStr = Application_Globals.server + "/Android8.0/uploadImages8.0.196.php";
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            // The credentials come from the company record at call time, not from usernamePass.
            Uri.Builder params = new Uri.Builder().appendQueryParameter("year", compInfo._Username + "|JF|" + compInfo._Password).appendQueryParameter("name", photo_location + "|JF|" + photo.getNotes() + "|JF|" + client._IntCustNum + "|JF|" + photo.getProposal() + "|JF|" + photo.getOrder()).appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
            if (sourceImage.equals("")) {
                Log.e("image upload", "image string empty");
            } else {
                params.appendQueryParameter("image", sourceImage);
            }
            conn = prepConnection(conn, params.build().getEncodedQuery());
            if (conn != null) {
                conn.connect();
                try {
                    InputStream in = new BufferedInputStream(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                        sb.append("\n");
                    }
                    in.close();
                    this.result = sb.toString();
                    if (this.result.trim().equals("success")) {
                        // id 0 is how sendQuotes passes the cover photo, whose synced state lives
                        // on the client rather than on a photo row.
                        if (photo._id == 0) {
                            this.db.setCoverPhotoSynced(Integer.valueOf(photo._ClientID), false);
                        } else {
                            this.db.setPhotoFileSynced(photo._id);
                        }
                    }
                } finally {
                    conn.disconnect();
                }
            }
        } catch (Exception e4) {
        }
        return false;
    }

    /**
     * Posts the quote's PDF file as multipart form data and returns true when the reply is exactly
     * Success, or when the file does not exist. Other failures add errorGeneralDownload to the
     * session once and return false. Anything thrown past those handlers is passed on through
     * rethrow.
     */
    public boolean sendPDF(int clientID) {
        try {
            Log.i("sync", "send pdf");
            boolean sync_PDF = false;
            try {
                ClientInformation clientInfo = this.db.getClientInformation(clientID);
                String client = this.db.getQuoteFileName(clientID);
                // The form field name carries the quote file name and IntCustNum joined by |JF|,
                // and filename carries the full local path.
                String flname = client + "|JF|" + clientInfo._IntCustNum;
                String path;
                try {
                    path = JFFileUtils.getFileDir(false) + "/" + this.db.getClientDirectory(clientID, 0);
                } catch (Exception e) {
                    path = JFFileUtils.getFileDir(false) + "/" + clientInfo.main._Last + clientInfo.main._First + "-" + clientInfo._id;
                }
                String imageFile = path + "/" + client;
                String serverURL = Application_Globals.server + "/Android8.0/uploadPDFReports.php";
                FileInputStream fileInputStream = null;
                DataOutputStream os = null;
                try {
                    fileInputStream = new FileInputStream(new File(imageFile));
                    URL url = new URL(serverURL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    String string = "*****";
                    // The boundary is "*****": the part opens with two dashes and the boundary,
                    // and the body closes with the boundary between two pairs of dashes.
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + string);
                    os = new DataOutputStream(conn.getOutputStream());
                    os.writeBytes("--" + string + "\r\n");
                    os.writeBytes("Content-Disposition: form-data; name=\"" + flname + "\";filename=\"" + imageFile + "\"\r\n");
                    os.writeBytes("\r\n");
                    // The file is copied in chunks of at most 1048576 bytes sized from
                    // available(), and the loop ends when read returns 0 or -1. Example: 2621440
                    // bytes go as 1048576, 1048576 and 524288.
                    int bufferSize = Math.min(fileInputStream.available(), 1048576);
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    while (bytesRead > 0) {
                        os.write(buffer, 0, bytesRead);
                        bufferSize = Math.min(fileInputStream.available(), 1048576);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    }
                    os.writeBytes("\r\n");
                    os.writeBytes("--" + string + "--" + "\r\n");
                    // getResponseCode sends the finished request and waits for the status before
                    // the reply body is read.
                    conn.getResponseCode();
                    conn.getResponseMessage();
                    InputStream in = new BufferedInputStream(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                        sb.append("\n");
                    }
                    in.close();
                    sync_PDF = sb.toString().trim().equals("Success");
                    fileInputStream.close();
                    os.flush();
                    os.close();
                    // setPDFUpdated is called with false after any completed reply, whether or not
                    // the reply said Success.
                    this.db.setPDFUpdated(clientInfo._id, false);
                } catch (FileNotFoundException e) {
                    // A missing PDF counts as synced, so the quote is not held back by it.
                    sync_PDF = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!this.session.dlFail) {
                        this.session.dlFail = true;
                        Application_Globals application_Globals = this.session;
                        // dlErrors is appended to rather than replaced, and only when no failure
                        // was recorded before.
                        application_Globals.dlErrors += getActivity().getString(R.string.errorGeneralDownload);
                    }
                } finally {
                    if (os != null) {
                        os.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!this.session.dlFail) {
                    this.session.dlFail = true;
                    Application_Globals application_Globals = this.session;
                    application_Globals.dlErrors += getActivity().getString(R.string.errorGeneralDownload);
                }
            }
            return sync_PDF;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Hands a caught throwable on unchanged where it is unchecked, else wrapped.
     */
    private static RuntimeException rethrow(Throwable thrown) {
        // An Error is thrown from here directly; a RuntimeException comes back as it is for the
        // caller to throw, and a checked exception comes back wrapped.
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
        return thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
    }

    /**
     * Sends a JSON map from local photo id to location to photoCheck. A success reply marks every
     * photo synced; otherwise the reply is read as a list of ids, passed to markAllPhotosSynced
     * and then uploaded in full through sendPhoto when the client has an IntCustNum and the file
     * exists. Returns the unsynced count and the number sent. Example: 5 unsynced, 2 listed, one
     * file missing give {5, 1}.
     */
    public int[] sendUnsyncedPhotos() {
        int photoTotal = 0;
        int photoSent = 0;
        String midDiv = "|JF|";
        this.result = "";
        ContInfo compInfo = this.session.getCompany();
        List<Photo> photos = this.db.getUnsyncedPhotos();
        photoTotal = photos.size();
        if (photos.size() > 0) {
            JSONObject json = new JSONObject();
            for (Photo photo : photos) {
                try {
                    // Keys are the photo ids as text, so each photo appears once; a failed put
                    // only prints and leaves that photo out.
                    json.put(String.valueOf(photo.getID()), photo.getLocation());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json.length() > 0) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(Application_Globals.server + "/Android8.0/photoCheck.php").openConnection();
                    conn = prepConnection(conn, new Uri.Builder().appendQueryParameter("year", compInfo._Username + midDiv + compInfo._Password).appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId()).appendQueryParameter("images", json.toString()).build().getEncodedQuery());
                    if (conn != null) {
                        conn.connect();
                        try {
                            InputStream in = new BufferedInputStream(conn.getInputStream());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                            StringBuilder sb = new StringBuilder();
                            while (true) {
                                String line = reader.readLine();
                                if (line == null) {
                                    break;
                                }
                                sb.append(line);
                                sb.append("\n");
                            }
                            in.close();
                            this.result = sb.toString();
                        } finally {
                            conn.disconnect();
                        }
                    }
                    if (this.result.trim().equals("success")) {
                        this.db.markAllPhotosSynced();
                    } else if (!this.result.equals("")) {
                        JSONArray jArray = new JSONArray(this.result);
                        String[] idsIn = new String[jArray.length()];
                        for (int counter = 0; counter < jArray.length(); counter++) {
                            idsIn[counter] = jArray.optString(counter);
                        }
                        this.db.markAllPhotosSynced(idsIn);
                        for (int i = 0; i < jArray.length(); i++) {
                            Photo photo2 = this.db.gettakePhoto(jArray.getInt(i));
                            ClientInformation client = this.db.getClientInformation(Integer.valueOf(photo2._ClientID));
                            // Photos whose client has no IntCustNum yet are skipped, as are those
                            // whose file is missing, and neither counts as sent.
                            if (!client._IntCustNum.equals("")) {
                                String path;
                                try {
                                    path = JFFileUtils.getFileDir(false) + "/" + this.db.getClientDirectory(client._id, 0);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    path = JFFileUtils.getFileDir(false) + "/" + client.main._Last + client.main._First + "-" + client._id;
                                }
                                if (new File(path + "/" + photo2.getLocation()).exists()) {
                                    sendPhoto(photo2, true, client);
                                    photoSent++;
                                }
                            }
                        }
                    }
                } catch (Exception e3) {
                    Log.d("error", e3.toString());
                }
            }
        }
        return new int[]{photoTotal, photoSent};
    }

    /**
     * Returns true only when the server host resolves and checkSpeed measures more than
     * MIN_CONNECTION_SPEED kilobits per second; any exception, such as a failed lookup, gives
     * false.
     */
    public static boolean isInternetAvailable() {
        boolean internetAvailability = false;
        try{
            String url = new URL(Application_Globals.server).getHost();
            InetAddress address = InetAddress.getByName(url);
            boolean equals = address.equals("");
            int speed = (equals) ? 0 : checkSpeed();
            if(!equals && speed > MIN_CONNECTION_SPEED) { // connection speed should be > MIN_CONNECTION_SPEED kilobits per second
                internetAvailability = true;
            }
            else { internetAvailability = false; }
        }catch (Exception e) { internetAvailability = false; }
       return internetAvailability;
    }

    /**
     * Downloads speedtest.txt from the server, counting its bytes one read at a time, and turns
     * the timing into kilobits per second through calculate. Any error is logged and gives 0,
     * which fails the check in isInternetAvailable.
     */
    public static int checkSpeed() {
        long startConnectTime = System.currentTimeMillis(),bytesRead = 0,totaBytes=0;
        int kilobitsPerSec = 0;
        InputStream is = null;
        String compressedFile = "speedtest.txt";
        String url = Application_Globals.server;
        url += "/Android8.0/" + compressedFile;
        SpeedInfo speed=null;
        try{
            URL uri = new URL(url);
            URLConnection conn = uri.openConnection();
            conn.setUseCaches(false);
            long endConnectTime = System.currentTimeMillis();
            long connectTime = endConnectTime - startConnectTime;
            is = conn.getInputStream();
            startConnectTime = System.currentTimeMillis();
            while(is.read()!= -1) ++bytesRead;
            endConnectTime = System.currentTimeMillis();
            long difference = endConnectTime - startConnectTime;
            // The time handed to calculate is the read time minus the time spent opening the
            // connection; calculate treats anything below 1 ms as 1.
            totaBytes = difference-connectTime;
            speed = DataSync.calculate(totaBytes,bytesRead);
            kilobitsPerSec = (int) speed.kilobits;
        }
        catch(Exception ex) { Log.d("speedtest",ex.getMessage()); }
        finally{ if(is !=null) try{ is.close(); } catch(IOException exx) { } }
        return kilobitsPerSec;
    }

    private static SpeedInfo calculate(long downloadTime, long bytesIn) {
        SpeedInfo si = new SpeedInfo();
        // The division is long arithmetic and truncates before the multiply by 1000. Example: 5000
        // bytes in 2000 ms give 5000/2000 = 2, so 2000 bytes per second, 15.625 kilobits and about
        // 0.0153 megabits.
        si.downspeed = (bytesIn/ java.lang.Math.max(downloadTime, 1) * 1000);
        double kbs = si.downspeed * 0.0078125;
        si.kilobits = kbs;
        si.megabits = kbs * 0.0009765625;
        return si;
    }

    /**
     * Holds one measurement as bytes per second (downspeed) and the same rate in kilobits and
     * megabits.
     */
    private static class SpeedInfo {
        public double kilobits = 0.0;
        public double megabits = 0.0;
        public double downspeed = 0.0;
    }

    /**
     * Sends a purchase stored in the Upgrade preferences when they hold a token, and removes the
     * stored purchase fields only on a success reply. Returns the trimmed reply, "Error" when the
     * server address does not form a valid URL, and null when no token is stored or the request
     * fails.
     */
    public static String syncPurchaseInfo(Application_Globals appGlobals,DBConnect dbc) {
        SharedPreferences upgradePrefs = appGlobals.getSharedPreferences("Upgrade",Context.MODE_PRIVATE);
        if(upgradePrefs.contains("token")) {
            URL url;
            String payload,token,product,signature,orderID,subID;
            product = upgradePrefs.getString("product","");
            payload = upgradePrefs.getString("payload","");
            token = upgradePrefs.getString("token","");
            signature = upgradePrefs.getString("signature","");
            orderID = upgradePrefs.getString("orderID","");
            subID = upgradePrefs.getString("subID","");
            try { url = new URL(Application_Globals.server + "/Android8.0/GPPurchase.php"); }
            catch (MalformedURLException e) { return "Error"; }
            ContInfo c = appGlobals.getCompany();
            String year = c._Username + "|JF|" + c._Password;
            try{
                Uri.Builder params = new Uri.Builder()
                        .appendQueryParameter("year", year)
                        .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
                        .appendQueryParameter("method", "2")
                        .appendQueryParameter("packageID", product)
                        .appendQueryParameter("vCode", payload)
                        .appendQueryParameter("token", token)
                        .appendQueryParameter("signature", signature)
                        .appendQueryParameter("subID", subID)
                        .appendQueryParameter("orderID", orderID);
                HttpURLConnection con = DataSync.prepConnection((HttpURLConnection) url.openConnection(), params.build().getEncodedQuery());
                con.connect();
                try {
                    BufferedInputStream inputStream = new BufferedInputStream(con.getInputStream());
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder result = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) { result.append(line).append("\n"); }
                        inputStream.close();
                        String serverResponse = result.toString().trim();
                        if(serverResponse.equals("success")) {
                            SharedPreferences.Editor editor = upgradePrefs.edit();
                            editor.remove("product");
                            editor.remove("orderID");
                            editor.remove("subID");
                            editor.remove("payload");
                            editor.remove("token");
                            editor.remove("signature");
                            // commit writes the removals before the reply is returned, so a later
                            // call finds no token and sends nothing.
                            editor.commit();
                        }
                        return serverResponse;
                    } catch (Exception e) { e.printStackTrace(); }
                } finally { con.disconnect(); }
            } catch (Exception e) { e.printStackTrace(); }
        }
        return null;
    }
}
