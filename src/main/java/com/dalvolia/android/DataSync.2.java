package com.dalvolia.android;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSync {
	Application_Globals session;
	DBConnect db;
	String usernamePass;

	String result = null;
	InputStream is = null;

	public String getTerms(String errorString, boolean forSync){
		Log.i("sync", "get terms");
		is = null;
		result = "";
		try {
			HttpURLConnection conn = prepConnection((HttpURLConnection)new URL("https://" + Application_Globals.subdomain + ".cloudmanagerpro.com/Android8.0/downloadTerms.php").openConnection(), new Uri.Builder().appendQueryParameter("year", usernamePass).appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId()).build().getEncodedQuery());
			// When prepConnection gives null, errorString is returned with nothing appended, so
			// the caller sees no failure.
			if (conn == null) { return errorString; }; conn.connect();
			try {
				is = new BufferedInputStream(conn.getInputStream());
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder(); String line = null;
					while ((line = reader.readLine()) != null) { sb.append(line + "\n"); }
					is.close(); result = sb.toString();
				} catch (Exception e) {
					if(!session.dlFail & forSync){ session.dlFail = true; session.dlErrors = getActivity().getString(R.string.errorGeneralDownload); } }

				// The response is parsed before any local terms are deleted, so unparseable or
				// empty text leaves the stored terms in place.
				JSONArray jArray = new JSONArray(result);
				JSONObject json_data; db.deleteAllTerms(true); String[] fields;
				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					String line = json_data.getString("EntityMaster") + " |JF| " + json_data.getString("IntContNum")
							+ " |JF| " + json_data.getString("TermsID") + " |JF| " + json_data.getString("TermsNote") +
							" |JF| " + json_data.getString("TermCode") + " |JF| " + json_data.getString("IsDefault");
					// Values are joined with " |JF| " and then split and trimmed. f2 therefore
					// follows the key order above, with f2[0] as EntityMaster, which the Terms
					// constructor does not use.
					fields = line.split("\\|JF\\|"); String[] f2 = new String[fields.length];
					for(int j = 0; j < fields.length; j++){ f2[j] = fields[j].trim(); }
					// Only "1" marks the default term. Any other value, including "true", gives
					// false.
					Terms t = new Terms(0, f2[1], f2[2], f2[3], f2[4], f2[5].equals("1") ? true : false);
					int rowID = db.addcterms(t, false); db.updateTermsSync(rowID, t._TermsID);
				}
			} catch (Exception e) { errorString += "Failure!";
			} finally { conn.disconnect(); }
		} catch (IOException e) { errorString += "Failure!"; }
		return errorString;
	}

	public String getContractorLineItems(String errorString, boolean forSync) {
		Log.i("sync", "get material list");
		is = null; result = "";
		// The last materials time is sent as "date" so the server can limit the download.
		int timeStamp = db.getSyncInfo("materialsUpdated"); String[] fields;
		int max = 0; boolean hasMax = false; int recordCount = 0;
		do {
			hasMax = false; HttpURLConnection connection;
			try {
				connection = (HttpURLConnection)new URL("https://" + Application_Globals.subdomain + ".cloudmanagerpro.com/Android8.0/downloadMaterialList.php").openConnection();
				Uri.Builder dataBuilder = new Uri.Builder().appendQueryParameter("year", usernamePass).appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId()).appendQueryParameter("date", String.valueOf(timeStamp)).appendQueryParameter("startingRow", String.valueOf(max));
				if(forSync){ dataBuilder = dataBuilder.appendQueryParameter("sync", "1"); }
				connection = prepConnection(connection, dataBuilder.build().getEncodedQuery());
				if(connection == null){ break; } connection.connect();
				try { is = new BufferedInputStream(connection.getInputStream());
					try { BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder sb = new StringBuilder(); String line = null;
						while ((line = reader.readLine()) != null) { sb.append(line + "\n"); }
						is.close(); result = sb.toString();
					} catch (Exception e) {
						if(!session.dlFail & !forSync){ session.dlFail = true; session.dlErrors = getActivity().getString(R.string.errorGeneralDownload); } }

					JSONArray jArray = new JSONArray(result); JSONObject json_data; int recID;
					// A full refresh clears LineItems only before the first page, so later pages
					// add to it rather than replace it.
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
						LineItems l = new LineItems(Integer.valueOf(f2[0]), f2[1], f2[2], f2[3], f2[4],
								f2[5], f2[6], f2[7], f2[8], f2[9], f2[10], f2[11], f2[12], f2[13], f2[14],
								f2[15], f2[16], f2[17], f2[18], f2[0]);
						// The server's AutoIncre is matched against stored items. A result of 0
						// means no local row exists, so the item is inserted instead of updated.
						recID = db.getLineItemID(f2[0]);	//check for this item
						if(recID != 0){		//if already in database, update it
							l._id = recID; db.updateMaterialItem(l, false);
						} else {	//if not, add it
							db.addLineItems(l, false);
						}
					}
					recordCount += jArray.length();
					// The server pages material rows 1000 at a time, so a full page means more may
					// follow. For 2500 rows the requests use startingRow 0, 1000 and 2000, and the
					// third page of 500 ends the loop.
					hasMax = jArray.length() == 1000 ? true : false;
				} catch (Exception e) { errorString += "Failure!";
				} finally { connection.disconnect(); }
			} catch (Exception e) { errorString += "Failure!";
		} max += 1000;
		} while(hasMax == true);
		// The stored date is advanced only when rows arrived, so an empty pull keeps the old
		// "date" for the next incremental request.
		if(recordCount > 0) {	//only update if items were added
			// The stored value is Unix seconds, e.g. 1700000000123 ms becomes 1700000000.
			timeStamp = (int) (System.currentTimeMillis() / 1000L); db.updateSyncInfo("materialsUpdated", timeStamp);
		}
		return errorString;
	}

	public String getPhotoDescriptions(String errorString, boolean forSync){
		Log.i("sync", "get photo descriptions");
		is = null; result = "";
		try {
			HttpURLConnection conn = prepConnection((HttpURLConnection)new URL("https://" + Application_Globals.subdomain + ".cloudmanagerpro.com/Android8.0/downloadPhotoDesc.php").openConnection(), new Uri.Builder().appendQueryParameter("year", usernamePass).appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId()).build().getEncodedQuery());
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
				// This local result hides the field of the same name, which holds the raw
				// response.
				JSONObject json_data; String result = ""; db.deleteSpinner("photoDesc");
				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					// Each record adds "|X|title|Y|description|Y|id". substring(3) then drops the
					// leading "|X|", so records are separated and not prefixed.
					result += "|X|" + json_data.getString("Title") + "|Y|" + json_data.getString("Description") + "|Y|" + json_data.getString("AutoIncre");
				} db.addSpinner("photoDesc", result.substring(3), false);
			} catch (Exception e) { errorString += "Failure!";
			} finally { conn.disconnect(); }
		} catch (Exception e) { errorString += "Failure!"; }
		return errorString;
	}

	public String getTaxes(String errorString, boolean forSync) {
		Log.i("sync", "get tax rates");
		is = null; result = "";
		int timeStamp = db.getSyncInfo("taxesUpdated");
		try {
			HttpURLConnection connection = (HttpURLConnection)new URL("https://" + Application_Globals.subdomain + ".cloudmanagerpro.com/Android8.0/downloadContractorTax.php").openConnection();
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
				// A non-sync call clears all taxes first, so every row below is inserted. A sync
				// call keeps existing rows and updates them by AutoIncre.
				if(!forSync){ db.deleteAllTaxes(); }
				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					recID = db.getTaxID(json_data.getString("AutoIncre"));	//check for this item
					// A positive local id means the tax is already stored.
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
	 * res[0] is set whenever any other flag is. Index 1 covers general data, 2 taxes, 4 materials
	 * and 5 photo descriptions, and res[3] stays false here.
	 */
	public boolean[] requireSync(){
		boolean[] res = new boolean[6];
		// Each check compares the last sync time with the last change time, and a later change
		// means that area needs a sync.
		if(db.getSyncInfo("LastUpdated") < db.getSyncInfo("lastChange")){ res[0] = true; res[1] = true; }
		if(db.getSyncInfo("taxesUpdated") < db.getLastTaxUpdate()){ res[0] = true; res[2] = true; }
		if(db.getSyncInfo("materialsSynced") < db.getLastMaterialUpdate()){ res[0] = true; res[4] = true; }
		if(db.getSyncInfo("photoDescSync") < db.getSyncInfo("photoDescUpdated")){ res[0] = true; res[5] = true; }
		return res;
	}
}
