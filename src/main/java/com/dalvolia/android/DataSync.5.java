package com.dalvolia.android;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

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

/**
 * Uploads locally stored quotes to the quote server, one quote at a time, through a fixed sequence
 * of requests.
 */
public class DataSync {
    DBConnect db;
    private Context activity;
    Application_Globals session;

	/**
	 * Sends the quote tempQuoteID, or every unsynced quote when it is 0. The steps run in order:
	 * client details, notes, work scope, taxes, line items, photos, then the PDF. Each later step
	 * depends on IntCustNum and RevNum from the first reply. sendPhotos true pushes every photo
	 * through sendPhoto, including ones already uploaded.
	 */
	public void sendQuotes(int tempQuoteID, boolean sendPhotos){
		// Only a single quote sends its stored revision. A full sync sends LastModified as 0.
		int quoteRevNum = (tempQuoteID!=0)?db.getQuoteLastUpdated(tempQuoteID):0;
		MTimer timer = new MTimer("Timing", "send quote");
		String substep = "";
		boolean success = true;
		String appVersion = "";

		try
		{
			appVersion = "" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (Exception e)
		{
			// the version stays empty
		}

		ContInfo contact = session.getCompany();

			List<ClientInformation> allContacts;
			// 0 selects every unsynced quote. A single quote is added only when it exists locally
			// (_id > 0), so an unknown id sends nothing and only logs the timer.
			if(tempQuoteID==0) {
				allContacts = db.getUnsyncedQuotes();
			}
			else{
				ClientInformation ci = db.getClientInformation(tempQuoteID);
				allContacts = new ArrayList<>();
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

				// Records are "key~JF~value" pairs joined by "|JF|", for example
				// "LeadID~JF~12|JF|AuditorUserID~JF~5". Values are inserted as they are.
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
					// The "year" parameter carries the login as username, "|JF|", password, the
					// same in every request below.
					urlString = "https://" + Application_Globals.subdomain + ".quote-server.example/Android8.0/uploadData.php";
						URL url = new URL(urlString);
						connection = (HttpURLConnection) url.openConnection();
						builder = new Uri.Builder()
								.appendQueryParameter("rStringCI", MDetails)
								.appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId())
								.appendQueryParameter("year", contact._Username+"|JF|"+contact._Password)
								.appendQueryParameter("LastModified", String.valueOf(quoteRevNum));

						String query = builder.build().getEncodedQuery();
						Log.d("sendquotes", urlString);
						connection = prepConnection(connection, query);

						connection.connect();
					// This only means the request was sent. The reply is checked below.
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
								// Each quote's success starts over here, once its client reply has
								// been read. Earlier quotes do not affect it.
								substep = "";
								success = true;
							}
							catch(Exception e){
								substep = "buffer client info";
								e.printStackTrace();
								// An empty reply makes the JSONArray constructor throw. The catch
								// below then replaces this substep with "parse client info".
								jsonResult = "";
								success = false;
							}

							//decode result
							JSONArray jArray = new JSONArray(jsonResult);
							// Every element is applied in turn, so with several elements the last
							// one's IntCustNum and RevNum are the values used by the later steps.
							for(int i = 0; i < jArray.length(); i++){
								JSONObject oneObject = jArray.getJSONObject(i);
								String expDate = oneObject.getString("ExpDate");
								session.getCompany()._TrialExpires = expDate;
								db.updateContInfo(session.getCompany(), false);

								session.resetCompany();

								intCustNum = oneObject.getString("IntCustNum");
								intCustNumQuery = "IntCustNum~JF~"+oneObject.getString("IntCustNum")+"|JF|";
									lastUpdate = oneObject.getString("RevNum");
									// If the server value is not numeric, both numbers stay 0. The
									// local number is then replaced only when it is empty.
									int intCustNumInt = 0, serverIntCustNumInt = 0;
									try{
										serverIntCustNumInt = Integer.valueOf(oneObject.getString("IntCustNum"));
										// A non-numeric local number leaves intCustNumInt at 0, so
										// any positive server number replaces it.
										intCustNumInt = Integer.valueOf(aci._IntCustNum);
									}
									catch(NumberFormatException ex){
										intCustNumInt = 0;
									}
									// The server number wins only when it is larger or the local
									// one is empty. For example, local "17" with server "20"
									// becomes "20", while local "20" with server "17" stays "20".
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
						// Any other failure while reading the client reply also stops the
						// remaining steps for this quote.
						success = false;
					}
				}
				else{
					success = false;
				}
				// The remaining steps run only after a successful client reply. Any exception
				// among them marks the quote as not synced.
				try
				{
				timer.addSplit("send client info");
				if(success){

						String address = "https://" + Application_Globals.subdomain + ".quote-server.example/Android8.0/uploadData.php";
						HttpURLConnection cnn = null;
						String result="";

						cnn = (HttpURLConnection) new URL(address).openConnection();

							// Notes are filed under the IntCustNum from the client reply, not
							// under the local value.
							builder = new Uri.Builder().appendQueryParameter("QuoteNotes", "notes").appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId())
									.appendQueryParameter("year", contact._Username+"|JF|"+contact._Password)
									.appendQueryParameter("CustMasterID", "0")
									.appendQueryParameter("IntCustNum", intCustNum);

							Notes[] nList = db.getAllNotes(0, aci._id, 0);
							for(Notes n : nList){
								// The "[]" parameters form parallel arrays. Each note adds one
								// entry to all six, so index n refers to the same note in each.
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

								// An empty reply leaves every note unsynced.
								if (!result.equals(""))
								{
									try {
										JSONArray syncDataArray = new JSONArray(result);
										for (int i = 0; i < syncDataArray.length(); i++)
										{
											JSONObject dObject = syncDataArray.getJSONObject(i);
											int note_id = dObject.getInt("noteID");
											String NoteID = dObject.getString("AutoIncre");
											// Only notes that came back with a non-empty AutoIncre
											// are marked synced.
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

						// RevNum is the revision from the client reply, not the local quoteRevNum.
						MDetails+= "|JF|RevNum~JF~"+lastUpdate + "|JF|ShowCoverPage~JF~"+
								awc._ShowCoverPage + "|JF|CoverText~JF~"+awc._CoverText +
								"|JF|CoverPhoto~JF~"+awc._CoverPhoto +"|JF|QuoteNotes~JF~"+awc._QuoteNotes+
								"|JF|QuoteTerms~JF~"+awc._Terms + "|JF|QuoteTermsTitle~JF~"+awc._TermsTitle+
                                "|JF|Locale~JF~"+awc._Locale +
								"|JF|SignatureCount~JF~"+awc._SignatureCount +
                                "|JF|ContactPerson~JF~"+awc._ContactPerson;

                        ContInfo.QuoteSettings quoteSettings = db.getQuoteSettings();
                        // Four digits in fixed order: quantity, price per unit, item totals,
                        // heading totals. For example, quantity and item totals on gives "1010".
                        String quoteSettingString = quoteSettings.showQuantity?"1":"0";
                        quoteSettingString += quoteSettings.showPricePerUnit?"1":"0";
                        quoteSettingString += quoteSettings.showItemTotals?"1":"0";
                        quoteSettingString += quoteSettings.showHeadingTotals?"1":"0";

						urlString = "https://" + Application_Globals.subdomain + ".quote-server.example/Android8.0/uploadData.php";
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
								// Only the first element's PortalToken is stored. An unreadable
								// reply keeps the old token and does not fail the sync.
								JSONObject ts = jarray.getJSONObject(0);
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

					// With no taxes no request is sent, so DeleteExisting is never sent either.
					ArrayList<TaxRate> taxes = db.getQuoteTaxes(aci._id);


					for(int i=0; i<taxes.size(); i++) {
						// intCustNumQuery already ends in "|JF|", so it prefixes the fields
						// directly. For example:
						// "IntCustNum~JF~42|JF|RevNum~JF~7|JF|TaxName~JF~...".
						MDetails = intCustNumQuery+"RevNum~JF~"+lastUpdate+"|JF|TaxName~JF~"+taxes.get(i).name+
								"|JF|TaxRate~JF~"+taxes.get(i).rate+
								"|JF|p1Rate~JF~"+taxes.get(i).p1 +
								"|JF|p2Rate~JF~"+taxes.get(i).p2 +
								"|JF|p3Rate~JF~"+taxes.get(i).p3 +
								"|JF|selectedRate~JF~"+taxes.get(i).pSelected;

						String taxurl = "https://" + Application_Globals.subdomain + ".quote-server.example/Android8.0/uploadData.php";
						connection = (HttpURLConnection) new URL(taxurl).openConnection();
						builder = new Uri.Builder()
								.appendQueryParameter("rStringAT", MDetails)
								.appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId())
								.appendQueryParameter("year", contact._Username+"|JF|"+contact._Password);
						// the first tax replaces the ones already on the server
						if(i==0) {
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
								// Tax replies are read but not parsed.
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
						urlString = "https://" + Application_Globals.subdomain + ".quote-server.example/Android8.0/uploadMaterialList.php";
						connection = (HttpURLConnection) new URL(urlString).openConnection();
						builder = new Uri.Builder()
								.appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId())
								.appendQueryParameter("year", contact._Username+"|JF|"+contact._Password)
								.appendQueryParameter("rev", lastUpdate);

						ArrayList<LineItems> allItems = db.getAllAuditLineItemsByClientID(aci._id, 1);
						// A null list sends no request. An empty list still sends one carrying
						// only the login and rev.
						if(allItems!=null){
							for(int curItem = 0; curItem<allItems.size(); curItem++){
								// The null _materialNotes and _ItemName values are sent as empty
								// strings.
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

					// The cover photo is added with id 0. That id always fails the check below, so
					// it always goes through sendPhoto.
					List<Photo> photoList = db.getAlltakePhoto(aci._id);
					if(db.syncCoverPhoto(aci._id)){
						photoList.add(new Photo(0, awc._CoverPhoto, "", String.valueOf(aci._id), "2", "0", false));
					}

						urlString = "https://" + Application_Globals.subdomain + ".quote-server.example/Android8.0/uploadImageData.php";
						connection = (HttpURLConnection) new URL(urlString).openConnection();
						builder = new Uri.Builder()
								.appendQueryParameter("year", contact._Username+"|JF|"+contact._Password)
								.appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId());

						boolean haveAtLeastOnePhoto=false;
						for(Photo pi: photoList){
							// already uploaded files only need their details sent
							if((!sendPhotos)&&(pi._FileSynced)&&(pi._id!=0)){
								haveAtLeastOnePhoto=true;
								// aci._IntCustNum may already hold the server's number from the
								// client reply.
								builder.appendQueryParameter("name[]", pi.getLocation()+"|JF|"+pi.getNotes()+"|JF|"+aci._IntCustNum+"|JF|"+pi.getProposal()+"|JF|"+pi.getOrder());
							}
							else{
								sendPhoto(pi, sendPhotos, aci);
							}
						}
					// The details request is sent only if at least one photo was listed in it.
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
				// A quote is marked synced only when every step succeeded. Otherwise only the last
				// recorded substep is logged.
				if(success){
					db.setQuoteSynced(aci._id);
				}
				else{
					Log.e("Quote Sync", "Unsuccessful: "+substep);
				}
				// Cleared so a failure label does not carry over to the next quote.
				substep = "";
			}
			timer.dumpToLog();
		}
}
