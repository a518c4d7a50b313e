package com.dalvolia.android;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Controllers.DocumentSettingsController;
import com.dalvolia.android.Models.Payment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * session, usernamePass and db are not assigned in this class and must be set before getInvoices
 * runs. session.getCompany() is called outside the try, so a null session escapes as an exception.
 */
public class DataSync {

    Application_Globals session;
    String usernamePass;
    DBConnect db;
    InputStream is = null;

    /**
     * Downloads invoices and writes them to the local database in one transaction. It returns
     * false on a connection failure, an unreadable or malformed response, or any exception, and
     * true when the server answers "ok" or every invoice was applied.
     */
    public boolean getInvoices(String selectedDate, String singleInvoiceId, boolean archive){

        MTimer timer = new MTimer("Timer", "get invoices");
        boolean success = true;
        ContInfo c = session.getCompany();
        int timestamp = -1;

        try {

            // Taken before the request, so anything changed on the server while it runs is fetched
            // again next time.
            timestamp = (int) (System.currentTimeMillis() / 1000L);

            String lastInvSync = String.valueOf(db.getSyncInfo("lastInvSync"));

            // On a first sync the window reaches back pref_archive_days from now, in seconds. For
            // example, 30 days gives now minus 2,592,000.
            if(lastInvSync.equals("0")) {//not synced yet
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(session);
                int fn = sp.getInt("pref_archive_days", DocumentSettingsController.DEFAULT_ARCHIVE_DAYS);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, 0 - fn);
                lastInvSync = String.valueOf(calendar.getTimeInMillis()/1000L);
            }

            Log.d("sync", "get invoices ");

            String url_select = "https://" + Application_Globals.subdomain + ".apphost.example/Android8.0/downloadInvoice.php";

            URL url = new URL(url_select);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // For archive requests, lastSync is 0 and the stored or derived sync time is ignored.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("year", usernamePass + "|JF|" + selectedDate)
                    .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
                    .appendQueryParameter("lastSync", archive ? "0" : lastInvSync);

            // An empty id means a normal multi-invoice sync. A null id throws here and the method
            // returns false.
            if(!singleInvoiceId.equals("")) {
                int invMod = 0;

                // A non-numeric id leaves lastUpdate at 0.
                try{
                    invMod = db.getInvoiceLastUpdated(Integer.valueOf(singleInvoiceId));
                }catch(java.lang.NumberFormatException e){

                }

                builder.appendQueryParameter("lastUpdate", String.valueOf(invMod));
                builder.appendQueryParameter("SingleInvoiceID", singleInvoiceId);
            }

            String data = builder.build().getEncodedQuery();

            // the query carries the user's credentials, so only the address is logged
            Log.d("invoice query", url_select);

            conn = prepConnection(conn, data, 30000);

            // A null connection from prepConnection is treated as a connection failure.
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

            // An "ok" reply means there is nothing to apply, so no transaction is opened.
            if(!result.trim().equals("ok")){
                // All invoices share one transaction. A missing JSON key anywhere throws, skips
                // setTransactionSuccessful, and leaves nothing from this response stored.
                db.beginTransaction();

                    try {

                            JSONArray invoiceList = new JSONArray(result);

                            if (invoiceList.length() > 0) {

                                for (int i = 0; i < invoiceList.length(); i++) {
                                    JSONObject inv = invoiceList.getJSONObject(i);

                                    String invoiceId = inv.getString("InvoiceID");

                                    int localInvoiceId = db.InvoiceIDExists(invoiceId);

                                    // The invoice the session has open is skipped so a sync never
                                    // overwrites data that may be on screen or being edited.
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

                                        if (localInvoiceId <= 0) {
                                            localInvoiceId = db.addInvoice(client, "", false, false, c);
                                        } else {//customer exists, update customer info without auditing
                                            db.updateInvoiceCustomerInfo(client, false);
                                            // Runs before the loops below, which add line items,
                                            // taxes, payments and notes instead of updating
                                            // existing ones.
                                            db.clearInvoiceInfo(localInvoiceId);
                                        }

                                        // Read after the add or update so the fields set below
                                        // apply to the stored row.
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

                                        // Marked synced only after all of its child rows were
                                        // written.
                                        db.setInvoiceSynced(localInvoiceId, inv.getString("InvoiceID"), inv.getString("InvoiceNum"), inv.getString("PortalToken"));
                                    }
                                }

                                // The sync time only moves forward on a full sync that returned at
                                // least one invoice. A single invoice or date-filtered request
                                // must not advance it, or later full syncs would miss changes.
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
     * Passes archive as false.
     */
    public boolean[] getQuotes(String timeline, String singleQuoteId) {
        return getQuotes(timeline, singleQuoteId, false);
    }

}
