package com.dalvolia.android;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Controllers.DocumentSettingsController;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles interactions with the central, online database.
 */
public class DataSync
{
	Application_Globals session;
	DBConnect db;
	String usernamePass, result = null;
	InputStream is = null;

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
			// The time is taken before the first request, so the stored sync mark is never later
			// than the data actually fetched.
			final int updatedTime = (int)(System.currentTimeMillis() / 1000);
			String lastSync = String.valueOf(db.getSyncInfo("lastQuoteSync"));
			// "0" means no quote sync has been recorded. The start point then falls back to now
			// minus the archive window in seconds; for example, 30 days gives 30 * 86400 =
			// 2,592,000 seconds earlier.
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
				formPairsBuilder.appendQueryParameter("start", String.valueOf(start));
				// A single-client sync also sends that client's local last update time.
				if (!singleClientID.equals(""))
					formPairsBuilder.appendQueryParameter("lastUpdate", String.valueOf(db.getQuoteLastUpdated(singleClientID)));

				// create url connection with login data
				HttpURLConnection urlConn = (HttpURLConnection) new URL("https://" + Application_Globals.subdomain + ".syncserver.example/Android8.0/downloadClientInformation8.2.php").openConnection();
				final String params = formPairsBuilder.build().getEncodedQuery();
				Log.d("query", "https://" + Application_Globals.subdomain + ".syncserver.example/Android8.0/downloadClientInformation8.2.php?" + params);

				urlConn = DataSync.prepConnection(urlConn, params, 30000);
				// prepConnection returns null on failure. The whole paging loop then stops and the
				// sync counts as incomplete.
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
				// A bare "ok" means there is nothing to download. The method returns {true, true}
				// at once, so lastQuoteSync is not advanced on this path.
				if (response.trim().equals("ok"))
					return new boolean[]{true, true};

				//Process the data
				recordCount = 0;
				try
				{
					final JSONArray json = new JSONArray(response);
					recordCount = json.length();
					tempClientID = 0;
					tempUserpass = "20100101";
					for (int i = 0; i < json.length(); i++)
					{
						record:
						{
							JSONObject jsonObject = json.getJSONObject(i);
							/**
							 * tempUserpass is set before the IntCustNum check, so skipped rows
							 * still carry the expiry value, and after the loop it holds the last
							 * row's value. With an empty page it keeps its initial value, and that
							 * is still written to _TrialExpires.
							 */
							tempUserpass = "" + jsonObject.getString("TrialExpires");
							final String[] split = tempUserpass.split("\\|JF\\|");

							/**
							 * Rows with IntCustNum "0" are skipped entirely.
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
							 * The client currently open in the session (ClientInformationID) is
							 * never overwritten by the sync.
							 */
							if (tempClientID > 0 && session.ClientInformationID == tempClientID)
								break record;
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
								// A client already stored locally is fetched again when the server
								// asks for a full download or its _LastUpdate is newer than the
								// local _LastSync. Either value that fails to parse counts as 0.
								if (get || lastUpdate > lastSync2)
									get = true;
							}
							/**
							 * Only newly added clients are marked synced here; updated ones keep
							 * their previous sync state.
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
								// Local notes are cleared only after Notes parses as an array, so
								// a malformed Notes field keeps the existing ones. A failure
								// partway through the loop leaves only the notes added so far.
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

									// addNote returns a positive local index on success, and only
									// then is the server NoteID recorded against it.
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
									urlConn = (HttpURLConnection) new URL("https://" + Application_Globals.subdomain + ".syncserver.example/Android8.0/downloadMeasuresLineItems.php").openConnection();
									final Uri.Builder uriBuilder = new Uri.Builder()
											.appendQueryParameter("year", usernamePass)
											.appendQueryParameter("IntCustNum", IntCustNum)
											.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
									final String query = uriBuilder.build().getEncodedQuery();

									urlConn = DataSync.prepConnection(urlConn, query);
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
										// An empty result1 makes this throw a JSONException, which
										// skips the measures and keeps the existing local line
										// items.
										final JSONArray json2 = new JSONArray(result1);

										//Add or update all of these records locally
										for (int j = 0; j < json2.length(); j++)
										{
											final JSONObject x = json2.getJSONObject(j);
											final int type = x.getInt("Type");
											if (j == 0)
												db.deleteAuditLineItemsByClient(tempClientID); //This assumes at least 1 item is on every estimate
											// A Type other than 0 is stored as a line item built
											// from the description, orders and check flags only.
											// Type 0 is a full measure.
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
											// Fields are joined with " |JF| " and split back, so
											// no field value may contain "|JF|", or every later
											// index shifts. The spaces around each separator keep
											// an empty last field as " " rather than an empty
											// string, which String.split would drop as trailing.
											// After trimming, mArray holds 29 entries: [0] is "1",
											// [1] the local client id, [10] to [12] the fixed
											// zeros, [27] MaterialNotes and [28] Tax.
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
									urlConn = (HttpURLConnection) new URL("https://" + Application_Globals.subdomain + ".syncserver.example/Android8.0/downloadWorkScope.php").openConnection();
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
										final JSONArray json2 = new JSONArray(result);
										for (int j = 0; j < json2.length(); j++)
										{
											final JSONObject x = json2.getJSONObject(j);
											// This uses the same join and split scheme as the
											// measures, with 50 fields: index 0 is the local
											// client id, 36 UseHeadings, 45 SignatureCount and 49
											// ContactPerson. Adding or removing a field here
											// shifts every index used in the constructor below.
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

											final String[] array2 = tempFinance.split("\\|JF\\|");
											final String[] financeArray = new String[array2.length];

											for (int ccounter = 0; ccounter < array2.length; ccounter++)
												financeArray[ccounter] = array2[ccounter].trim();

											// UseHeadings
											int sumBPrice = 1;
											try
											{
												// UseHeadings falls back to 1 when it is missing or
												// not a number.
												sumBPrice = Integer.valueOf(financeArray[36]);
											}
											catch (Exception ignored)
											{
											}

											// SignatureCount
											int locale = 1;
											try
											{
												// SignatureCount falls back to 1 when it is missing
												// or not a number.
												locale = Integer.valueOf(financeArray[45]);
											}
											catch (Exception ignored)
											{
											}

											// "No" is a fixed value not taken from the response.
											// financeArray[41] and [42] both come from UseTerms
											// and become true only when equal to "1".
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
											// Each client has at most one work scope row, which is
											// updated when it exists and added otherwise. Several
											// rows in the response overwrite each other, leaving
											// the last.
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
									urlConn = (HttpURLConnection) new URL("https://" + Application_Globals.subdomain + ".syncserver.example/Android8.0/downloadTax.php").openConnection();
									final Uri.Builder uriBuilder = new Uri.Builder()
											.appendQueryParameter("year", usernamePass)
											.appendQueryParameter("IntCustNum", IntCustNum)
											.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
									final String query = uriBuilder.build().getEncodedQuery();
									urlConn = DataSync.prepConnection(urlConn, query);
									if (urlConn == null)
									{
										Log.d("error", "connection errors line 3398");
										isComplete = false;
										// Unlike the measures and work scope steps, a failed tax
										// connection leaves the record at once. The quote is
										// deleted below either way.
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

									// An empty result throws here, so no tax rows are written. A
									// parsed empty array still calls addAuditTax with zero-length
									// arrays.
									final JSONArray json2 = new JSONArray(result);
									// These are parallel arrays: index counter2 refers to the same
									// tax row in all seven.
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
							db.deleteQuote(tempClientID, true, true, false, true);
							break;
						}
					}

					t.addSplit("data parsed and saved");
					final ContInfo x = session.getCompany();
					// "DoNotUpdate" from the server leaves the stored expiry unchanged.
					if (!tempUserpass.equals("DoNotUpdate"))
					{
						x._TrialExpires = tempUserpass;
						db.updateContInfo(x, false);
						session.resetCompany();
					}
					final Calendar now = Calendar.getInstance();
					int nowInt = (now.get(Calendar.YEAR) * 10000) + ((now.get(Calendar.MONTH) + 1) * 100) + now.get(Calendar.DAY_OF_MONTH);
					int tryInt = 1;
					try
					{
						tryInt = Integer.valueOf(x._TrialExpires);
					} catch (Exception iE) {}
					// nowInt packs today as yyyymmdd (year * 10000 + month * 100 + day), so an
					// expiry string in the same form compares as a plain integer. An expiry that
					// does not parse leaves tryInt at 1, which logs the user out as well.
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
					// A record missing LeadID or IntCustNum ends processing of this page without
					// marking the sync incomplete. Any other JSON error does mark it.
					if (!e.toString().equals("org.json.JSONException: No value for LeadID") && !e.toString().equals("org.json.JSONException: No value for IntCustNum"))
					{
						Log.d("error", "connection errors line 3448 " + e.toString());
						isComplete = false;
					}
				}
				start++;
			}
			while (recordCount > 1);
			// lastQuoteSync advances only after a complete sync of all clients with no year
			// filter. Single-client or year downloads never move it.
			if (isComplete && singleClientID.equals("") && userpass.equals(""))
				db.updateSyncInfo("lastQuoteSync", updatedTime);
			else
				Log.e("sync", "quote not updated: " + !isComplete + " (" + singleClientID + ") (" + userpass.equals("") + ")");
		}
		catch (Exception e)
		{
			// Any other failure marks the sync incomplete, which also keeps lastQuoteSync where it
			// was.
			isComplete = false;
		}
		t.dumpToLog();

		return new boolean[]{isComplete, false};
	}
}
