package com.dalvolia.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Utils.JFFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class DataSync {
	
	String 				result 				= null,
						usernamePass;
	DBConnect			db;
	InputStream 		is 					= null;
	Application_Globals session;
	
	/**
	 * Uploads the company logo, or a delete flag, when it changed after the last logo sync. Then
	 * it stores any logos the server sends back.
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
		String companyPhoto = tCompany._LogoBlob;
		///As long as the information that was loaded at the beginning is different from the 
		///current information, we need to update the information
		if( (updateInfofromDB > syncInfofromDB) && session.hasRight.editCompany){
			
			/////Sync the information to the server
			//build connection
			try{
				HttpURLConnection conn;				
				String targetURL = "https://"+Application_Globals.subdomain+".apphost.example/Android8.0/syncLogo.php";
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
					// An empty path means the logo was removed, so the server is told to delete
					// it.
					builder.appendQueryParameter("deleteLogo", "delete");
				} else {					
					// Any failure here adds neither logo nor delete flag. The request still goes
					// out with only the dates.
					try{
						BitmapFactory.Options o = new BitmapFactory.Options();
						// Reads only the dimensions, without loading pixels, to pick a sample
						// size.
						o.inJustDecodeBounds = true;
						
						BitmapFactory.decodeFile(companyPhoto, o);
						final int REQUIRED_SIZE=400;
						int width_tmp=o.outWidth, height_tmp=o.outHeight;
						int scale=1;
						while(true){
							// Halve the size until one more halving would take either side under
							// 400 px. For a 1600x1200 image: scale 2 gives 400x300 next, so it
							// stops at 2 and decodes 800x600. If the bounds read fails, outWidth
							// is -1, so it stops at once with scale 1.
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
				            if (tCompany._CorpLogo.equals("png") || tCompany._CorpLogo.equals("PNG"))
				            	photo.compress(Bitmap.CompressFormat.PNG, 90, bOut);
				            else // default to JPG
				            	photo.compress(Bitmap.CompressFormat.JPEG, 90, bOut);
				        } catch (Exception e) {
				        	// Reached when _CorpLogo is null. If photo itself is null, this throws
				        	// too and no logo is sent.
				        	photo.compress(Bitmap.CompressFormat.JPEG, 90, bOut);
				        }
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
				
					// "success" means the upload was taken. Any other non-empty reply is read as a
					// JSON array of logos from the server. If reading failed, result is still ""
					// and nothing is updated.
					if (result.trim().equals("success")){
						db.updateSyncInfo("LogoSync", (int)(System.currentTimeMillis()/1000));
						
					} else if (!result.trim().equals("")) {

						// A reply that is neither "success" nor a JSON array throws here. It is
						// dropped, and the connection is still closed.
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
									// Resolve the real parent of the target, so that a CorpLogo
									// value holding path parts cannot place the file outside
									// gridDir. Such entries are skipped.
									File logoParent = logoFile.getCanonicalFile().getParentFile();
									if (logoParent == null || !logoParent.equals(gridDir.getCanonicalFile()))
										continue;
									
									FileOutputStream fOut;
									fOut = new FileOutputStream(logoFile);
										fOut.write(imageBytes);
										fOut.flush();
										fOut.close();
										
									// LogoSync moves forward only after a logo file is written.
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
		Log.i("sync","get client Schedules");
		List<ClientInformation> quotes = db.getAllQuotes();

		// No quotes means no request.
		if(quotes.size() > 0) {		
			result = "";       //string to hold return values
			
			/////Sync the information to the server
			//build connection
			try{
	
				JSONObject jObj;	//JSON Object to hold incoming data
				HttpURLConnection conn;
				
				String targetURL = "https://"+Application_Globals.subdomain+".apphost.example/Android8.0/syncSchedule.php";
				URL url = new URL(targetURL);
				conn = (HttpURLConnection) url.openConnection();
				
				//build url information.
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("year",  		usernamePass)		
						.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
								
				// Customers with no IntCustNum are left out. The rest go as repeated icn[]
				// parameters.
				for (int i=0; i < quotes.size(); i++) {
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
						// Only the first download failure is recorded, so an earlier message is
						// not overwritten.
						if (!session.dlFail && dialogFail) {
							session.dlFail		= true;
							session.dlErrors 	= getActivity().getString(R.string.errorGeneralDownload);
						}								
					}
					
					// If reading failed, result is "", which throws JSONException, and no schedule
					// is changed.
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
				// Connection errors replace any earlier message whenever dialogFail is set.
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
	
		ArrayList<ClientInformation> newCustomers = db.getUnsyncedCustomers();
		Log.i("sync","send unsynced customers("+newCustomers.size()+")");
		
		if(newCustomers.size() > 0) {	
			// Each customer gets its own connection. A failure on one does not stop the others.
			for (ClientInformation customer: newCustomers) {
				//Sync the information to the server
				try {
					HttpURLConnection conn;
					String targetURL = "https://"+Application_Globals.subdomain+".apphost.example/Android8.0/syncCustomers.php";
					URL url = new URL(targetURL);
					conn = (HttpURLConnection) url.openConnection();
					
					//build url information
					Uri.Builder builder = new Uri.Builder()
							.appendQueryParameter("year",  		usernamePass)
							.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
					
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
					  // Taken before the response is read, so the stored sync time never runs
					  // ahead of the server's answer.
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
								// The reply must be a whole number, the server's master ID.
								// Anything else leaves the customer unsynced, so it is sent again
								// on the next run.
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
		
		Log.i("sync","get customers and notes");
		MTimer timer = new MTimer("Timer","get Customers and Notes");
		try{
			JSONObject jObj;
			HttpURLConnection conn;
			int numCustomers;
			// Read once before paging, so every page asks with the same date even though
			// CustomerSync is rewritten after each page.
			String syncDate = String.valueOf(db.getSyncInfo("CustomerSync"));
			for (int start = 0; ; start++) {
				String targetURL = "https://"+Application_Globals.subdomain+".apphost.example/Android8.0/downloadCustomers8.3.php";
				URL url = new URL(targetURL);
				conn = (HttpURLConnection) url.openConnection();
				
				//build url information
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("year",  		usernamePass)
						.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
						.appendQueryParameter("syncDate",	syncDate)
						.appendQueryParameter("start",		String.valueOf(start));
				
				String query = builder.build().getEncodedQuery();
	
				Log.d("customer query", "https://"+Application_Globals.subdomain+".apphost.example/Android8.0/" +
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
			
							customer_id = db.getCustomerID(jObj.getString("CustMasterID"));
							
							// A positive ID means the master ID is already stored locally.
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
								for (int b=0; b < jArray2.length(); b++){
									JSONObject jObj2 = null;
									try{
										jObj2 = jArray2.getJSONObject(b);
										//take notes and store in database
										
										try {	
																					
											Notes note = new Notes(0, jObj2.getLong("CreationDate"), jObj2.getString("AutoIncre"), jObj2.getString("UserID"), 0, customer_id, 0, jObj2.getString("UserName"), jObj2.getString("Notes"));
											int noteID = db.addNote(note, false, false, false);
											db.updateNoteSync(noteID, jObj2.getString("AutoIncre"));
										
										} catch (Exception ignored) {
											// A bad note stops the rest of this customer's notes.
											// Notes already added stay.
											break;
										}												
									} catch(JSONException ignored) {
										break;
									}
								}										
							} catch (Exception ignored) { }
							int currentTime = (int)(System.currentTimeMillis()/1000);
							db.updateCustomerSync(customer_id, customer._CustMastID, currentTime);

						}
						timer.addSplit("parse and database update");
						int currentTime = (int)(System.currentTimeMillis()/1000);
						// Runs after every parsed page, an empty one included.
						db.updateSyncInfo("CustomerSync", currentTime);
					} catch (Exception ignore) { }	
				} else {
					numCustomers = 0;
				}
				// Paging stops on a page of zero or one customers, an unreadable response, or a
				// null connection. A page of exactly one also ends the loop.
				if (numCustomers <= 1)
					break;
			}
		} catch (Exception ignore){
		}
		timer.dumpToLog();
	}
	
	/**
	 * Sends each unsynced customer note on its own connection. The note is marked synced only when
	 * the server replies with a numeric ID.
	 */
	public void sendCustomerNotes(){
		Notes[] customerNotes = db.getUnsyncedNotes(0); //notes that relate to a customer
		Log.i("sync", "customer notes, sending "+customerNotes.length + " notes");
		
		for (Notes note : customerNotes) {
			try {									

				HttpURLConnection conn;
				String targetURL = "https://"+Application_Globals.subdomain+".apphost.example/Android8.0/syncCustomerNotes.php";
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
							// A numeric reply becomes the note's server ID. Any other reply leaves
							// the note unsynced for the next run.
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

}
