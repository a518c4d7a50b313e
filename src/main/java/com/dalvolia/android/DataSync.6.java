package com.dalvolia.android;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Models.Payment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSync
{

	String result = null;
	InputStream is=null;
	Application_Globals session;
	DBConnect db;


  public void sendInvoices(int invID)
  {
    int lastModified = 0;
    if (invID != 0)
      lastModified = db.getInvoiceLastUpdated(invID);

    MTimer timer = new MTimer("Timing", "send invoice");

    ContInfo.QuoteSettings qst = db.getQuoteSettings();
    String settings = "";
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
		    List<Payment> payment = db.getAllPayments(cinfo._id);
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
		    List<Notes> note = db.getAllNotes(0, 0, cinfo._id);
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
        URL url = new URL("https://" + session.subdomain + ".syncserver.example/" + "Android8.0/uploadInvoice8.1.php");
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();

        Uri.Builder builder = new Uri.Builder()
          .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
          .appendQueryParameter("year", contInfo._Username + "|JF|" + contInfo._Password)
          .appendQueryParameter("LastModified", String.valueOf(lastModified))
          .appendQueryParameter("quoteSettings", settings)
          .appendQueryParameter("Invoice", data);

        String query = builder.build().getEncodedQuery();

        Log.d("sendInvoiceQuery", "https://" + session.subdomain + ".syncserver.example/" + "Android8.0/uploadInvoice8.1.php");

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



}
