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

// Talks to the server: prepares HTTP connections, downloads contractor info and user rights,
// uploads terms, and stores the results locally.
public class DataSync {

    public static int MIN_CONNECTION_SPEED = 200;

    DBConnect db;
    Application_Globals session;
    String usernamePass;
    InputStream is = null;
    String result = null;

    private static final double BYTE_TO_KILOBIT = 0.0078125d;
    private static final double KILOBIT_TO_MEGABIT = 0.0009765625d;

    private Context activity;
    String gcmRegID="";

    public DataSync(Application_Globals sess, DBConnect dbConn) {
        session = sess;
        db = dbConn;
        // Credentials travel to the server as one "year" parameter joined by "|JF|", e.g.
        // "bob|JF|pw".
        usernamePass = sess.getCompany()._Username + "|JF|" + sess.getCompany()._Password;
    }

    /**
     * Uses the given credentials instead of those stored on the company.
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
            activity= MainActivity.getMainInstance();
        }
        return activity;
    }
    public void setActivityContext(Context ctx)
    {
        activity=ctx;
    }

    public static HttpURLConnection prepConnection (HttpURLConnection connection, String parameters)
    {
        // 15000 ms is used for both the connect and the read timeout.
        return  prepConnection(connection, parameters, 15000);
    }
    public static HttpURLConnection prepConnection (HttpURLConnection connection, String parameters, int time)
    {
        try
        {
            connection.setReadTimeout(time);
            connection.setConnectTimeout(time);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // Writing the body through getOutputStream opens the connection, so the caller's later
            // connect() has no further effect.
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(parameters);

            writer.flush();
            writer.close();
            os.close();
        }
        catch (Exception e)
        {
            // Any failure while setting up or writing the body returns null, so a caller's
            // connect() then throws and ends in its outer catch with errorConnection.
            return null;
        }
        return connection;

    }

    /**
     * Always returns returnValue unchanged; the outcome is reported through session.dlFail and
     * session.dlErrors.
     */
    public String getContractorInfo(String returnValue, boolean showError, Context context) {
        Log.i("sync", "get contractor info");
        try {
            URL url;

            HttpURLConnection connection;
            url = new URL("https://"+Application_Globals.subdomain+".appserver.example/Android8.0/downloadContractorInfo.php");

            connection = (HttpURLConnection) url.openConnection();

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("year", usernamePass)
                    .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
            // REGID is sent only when a registration id has been set.
            if (!gcmRegID.isEmpty()) builder.appendQueryParameter("REGID", gcmRegID);

            String parameters = builder.build().getEncodedQuery();
            connection = prepConnection(connection, parameters);

            connection.connect();
            try {

                JSONArray jArray;
                JSONObject jObject;

                try {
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
                        // line, parsing below runs on whatever it last held.
                        result = sb.toString();

                    } catch (Exception e) {
                        // dlFail is checked here so an error already recorded stays in dlErrors
                        // instead of being overwritten.
                        if (!session.dlFail) {
                            if (showError) {
                                session.dlFail = true;
                                session.dlErrors = getActivity().getString(R.string.errorGeneralDownload);
                            }
                        }
                    }
                    try {
                        jArray = new JSONArray(result);
                        for (int i = 0; i < jArray.length(); i++) {
                            jObject = jArray.getJSONObject(i);

                            try {
                                // A missing LogoBlob or a failed decode skips only the logo;
                                // LogoSync is stamped only after the file is written.
                                byte[] logo = Base64.decode(jObject.getString("LogoBlob"));
                                // The file name takes its extension from CorpLogo, the same path
                                // stored in corpLogo below.
                                String fullpath = JFFileUtils.getFileDir(false) + "/" + "CompanyLogo." + jObject.getString("CorpLogo");
                                // now write the file

                                File Logo = new File(fullpath);
                                FileOutputStream stream = null;
                                stream = new FileOutputStream(Logo);
                                stream.write(logo);
                                stream.flush();
                                stream.close();
                                db.updateSyncInfo("LogoSync", (int) (System.currentTimeMillis() / 1000));

                            } catch (Exception e) {
                                //no logo
                            }
                            try {
                                byte[] footerLogo = Base64.decode(jObject.getString("FooterLogo"));
                                String fullpath = JFFileUtils.getFileDir(false) + "/" + "footerlogo." + jObject.getString("FooterExt");
                                // now write the file

                                File Logo = new File(fullpath);
                                FileOutputStream stream = null;
                                stream = new FileOutputStream(Logo);
                                stream.write(footerLogo);
                                stream.flush();
                                stream.close();

                            } catch (Exception e) {
                                //no logo
                            }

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
                            // An empty CorpLogo stores an empty path rather than one ending in
                            // "CompanyLogo.".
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
                            // Built even when FooterExt is empty, which gives a path ending in
                            // "footerlogo.".
                            String footerlogo = JFFileUtils.getFileDir(false) + "/" + "footerlogo." + jObject.getString("FooterExt");
                            String firstname = jObject.getString("ContContactFirst");
                            String lastname = jObject.getString("ContContactLast");

                            String username = session.username;
                            String password = session.password;
                            String isTrial = jObject.getString("IsTrial");
                            String trialExpires = jObject.getString("TrialExpires");

                            ContInfo contInfo = new ContInfo(0, acctType, intCont, contStatus, contBusNam, secondBusLine, dbaName, contAddr, contAddr2, contCity, contState, contZip, contPhone, contMobile, contEmail, contFax, webSite, lat, lng, contCorpLogo, corpLogo, dateCreated, programID, userID, companyMoto, useDBA, terms, footerlogo, firstname, lastname, companyId, username, password, isTrial, trialExpires);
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

                            // Read before addContInfo and resetCompany below, so this still holds
                            // the previously stored type; moving it after them would compare the
                            // new type with itself and the purchase event would never fire.
                            String oldAccountType = session.getCompany()._AccountType;
                            Events.userAttribute(context, "AccountType", oldAccountType);
                            // Logs a purchase only when the old type was "1" or "9" and the new
                            // one is neither.
                            if (oldAccountType !=null && (oldAccountType.equals("1") || oldAccountType.equals("9")) && !contInfo._AccountType.equals("1") && !contInfo._AccountType.equals("9"))
                            {
                                Events.log(context, "User Purchase", "Purchase");
                            }

                            // Stored before package info and before resetCompany, so the reset
                            // sees the new row.
                            db.addContInfo(contInfo);

                            // We need to update package info
                            String basicID = jObject.getString("BasicPackageID");
                            String proID = jObject.getString("ProPackageID");
                            String basicAnnual = jObject.getString("BasicPackageIDAnnual");
                            String proAnnual = jObject.getString("ProPackageIDAnnual");
                            String subscriptionID = jObject.getString("SubscriptionID");
                            db.setPackageInfo(basicID,proID,basicAnnual,proAnnual,subscriptionID);

                            session.resetCompany();
                            Events.appBoyEvent(context, "Attributes Synced");

                            // Seconds since the epoch, truncated to int.
                            int time = (int) (System.currentTimeMillis() / 1000);
                            db.updateSyncInfo("LastUpdated", time);


                            Calendar now = Calendar.getInstance();
                            // add up today's year, month and day, so we can determine if really expired

                            int today = now.get(Calendar.YEAR) * 10000 + now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
                            // next we need to find what the trial is, and if it's with todays date

                            int trialExp=1;
                            try
                            {
                                trialExp=Integer.valueOf(contInfo._TrialExpires);

                            }
                            catch (Exception e)
                            {

                            }
                            // Expiry on today's value counts as expired. Credentials are cleared
                            // even when showError is false; only the message depends on showError.
                            if (trialExp<=today || trialExp==1)
                            {
                                // trial expired, so clear out username and password so they have to log in again
                                session.username="";
                                session.password="";

                                if (!session.dlFail) {
                                    if (showError) {
                                        session.dlFail = true;
                                        session.dlErrors = getActivity().getString(R.string.errorAccountExpired);
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {

                        // Reached when any expected key is missing or the body is not a JSON
                        // array. The first element is then read as a server error object; if that
                        // works, the user is logged out and the stored company is saved with an
                        // old TrialExpires.
                        try {
                            jArray = new JSONArray(result);
                            jObject = jArray.getJSONObject(0);
                            session.dlErrors = jObject.getString("ErrorMessage");
                            session.dlFail = true;
                            session.username = "";
                            session.password = "";
                            session.loggedin = false;
                            session.toLogin = true;
                            session.getCompany()._TrialExpires = "20100101";
                            db.updateContInfo(session.getCompany(), false);
                            session.resetCompany();
                            // Only the exact text "Account Suspended" also marks login as required
                            // in the database.
                            if (jObject.getString("ErrorMessage").equals("Account Suspended")) db.setLoginRequired(true);
                        } catch (Exception f) {
                            if (showError) {
                                session.dlFail = true;
                                session.dlErrors = getActivity().getString(R.string.errorLogin);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (showError) {
                        session.dlFail = true;
                        session.dlErrors = getActivity().getString(R.string.errorConnection);
                    }
                }
            } finally {
                // Runs on every path after connect, including parse failures.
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
     * Sends local customer and invoice counts with the credentials, then stores the returned
     * rights in the session and the database.
     */
    public void getRights(boolean showError, boolean sync, String versionNum, String Language) {
        Log.d("sync", "get rights");

        try {

            URL url;

            HttpURLConnection connection=null;

            url = new URL("https://"+Application_Globals.subdomain+".appserver.example/Android8.0/syncRights.php");

            connection = (HttpURLConnection) url.openConnection();

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("year", usernamePass)
                    .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
                    .appendQueryParameter("CustCount",String.valueOf(db.getContactsCount()))
                    .appendQueryParameter("CustIncrement",String.valueOf(db.getCustIncrement()))
                    .appendQueryParameter("InvCount",String.valueOf(db.getInvoiceCount()))
                    .appendQueryParameter("lang",Language)
                    .appendQueryParameter("InvIncrement",String.valueOf(db.getInvoiceIncrement()));

            // VersionNum is sent only when non-empty.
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

                    // Every element overwrites the same session rights and saves them, so the last
                    // element is what remains.
                    for (int i = 0; i < jArray.length(); i++)
                    {
                        jObject = jArray.getJSONObject(i);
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
                        // Read as an int, unlike the other rights, which are true only for the
                        // string "1".
                        session.hasRight.isSalesPerson=jObject.getInt("IsSalesPerson");
                        session.hasRight.manageUsers=jObject.getString("ManageUsersAccess").equals("1");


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
                        jArray = new JSONArray(result);
                        jObject = jArray.getJSONObject(0);
                        // Unlike the message, the logout below happens even when showError is
                        // false.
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
     * Uploads terms not yet synced, but only for users with the editTerms right, then calls
     * getTerms.
     */
    public void syncTerms()
    {
        Log.i("sync", "sync terms");
        Terms unsynced[];
        if (session.hasRight.editTerms) {

            unsynced=db.getUnsyncedTerms();

            if (unsynced.length>0) {
                // Each term gets its own connection, and a failure on one is caught so the rest
                // are still sent.
                for (Terms t : unsynced) {

                    try {
                        URL url;

                        HttpURLConnection connection = null;

                        url = new URL("https://"+ Application_Globals.subdomain +".appserver.example/Android8.0/syncTerms.php");

                        connection = (HttpURLConnection) url.openConnection();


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
                            // Reset for each term so a failed read cannot make the previous term's
                            // response look like this term's server id.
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
                                        // Only a response that parses as an integer marks the term
                                        // synced, and the trimmed text is stored as its id;
                                        // anything else leaves it unsynced for the next run.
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

        // Runs whether or not the user may edit terms or any upload succeeded.
        getTerms("", false);


    }

}
