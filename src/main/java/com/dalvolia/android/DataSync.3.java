package com.dalvolia.android;

import android.content.Context;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSync {
	
	// Syncs local data with the server
	
	String result = null;
	/**
	 * result and is are shared by every method in this class, and each request overwrites them.
	 */
	InputStream is=null;
    
    DBConnect db;
    
    String usernamePass;
   
    Application_Globals session;
    
    public void sendContractorInfo(boolean getAfter, Context context)
	{
		Log.i("sync", "send contractor info");
		
		// Without either right nothing is sent; the server copy is only downloaded, and only when
		// getAfter is true.
		if(! session.hasRight.editCompany && ! session.hasRight.editFinancing)//need permission to edit company info or financing information
		{
			if(getAfter)
				this.getContractorInfo("", false, context);
		}
		else
		{
	    	ContInfo info = session.getCompany();
	    	
	    	// Times are whole seconds since the epoch cast to int, which holds values up to
	    	// 2,147,483,647.
	    	int currentTime = (int) ((System.currentTimeMillis() / 1000));
	    	
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL("https://" + Application_Globals.subdomain + ".appbackend.example/Android8.0/syncContInfo.php");
			    urlConnection = (HttpURLConnection) url.openConnection();
			    
			    Uri.Builder builder = new Uri.Builder()
			    		.appendQueryParameter("year", usernamePass)
						.appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
        		    	.appendQueryParameter("Date", String.valueOf(db.getSyncInfo("lastChange")))
        		    	.appendQueryParameter("CurrentTime", String.valueOf(currentTime));
			    
        		// With only editFinancing, the request carries just the common fields and no
        		// company details.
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
					
					// Taken once the response stream is open; LastUpdated is stored even when
					// reading the body fails, but not when opening the stream throws.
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
				    	result = "";
				    }
					
					// getAfter is passed on as false, so the download does not start another
					// round.
					if (getAfter) {this.getContractorInfo("", false, context);}
					db.updateSyncInfo("LastUpdated", updated);
				}
				finally
				{
					urlConnection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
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
					itemUpdated = taxes.get(i).lastModified;
				}
				catch(Exception e)
				{
					
				}
				
				// An item whose lastModified could not be read keeps 0, so it is sent only if the
				// stored taxesUpdated is below 0.
				if (itemUpdated > db.getSyncInfo("taxesUpdated")) //see if the last modified date is more recent than the last sync
				{
					//send info to server
					HttpURLConnection urlConnection = null;
		
					try {
						URL url = new URL("https://" + Application_Globals.subdomain + ".appbackend.example/Android8.0/syncTaxes.php");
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
		    				
		    				// Each line was stored with "\n" appended, so a reply of "12\n" trims
		    				// to "12" and an empty reply to "".
		    				result = result.trim();
		    				
		    				if(! result.equals("")) {
		    					try {
		    						// A non-numeric reply throws here and is ignored without
		    						// marking the sync failed; any integer, including 0, is
		    						// written as the tax ID for the row with this local id.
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
		    	db.updateSyncInfo("taxesUpdated", syncTime);
		    }
		}
		
		//get the latest taxes from the server
		this.getTaxes("", true);
	}
	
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
			
			// Read once before the loop, so every item is compared against the same last sync
			// time.
			int lastUpdated = db.getSyncInfo("materialsSynced"); //at what point was material info in sync with the server
			
			for (int i = 0; i < items.length; i++)
			{
				//see if each item needs to be synced to the server
				if (Integer.valueOf(items[i]._LastUpdated) > lastUpdated) //see if the last modified date is more recent than the last sync
				{
					//send info to server
					HttpURLConnection urlConnection = null;
		
					try {
						URL url = new URL("https://" + Application_Globals.subdomain + ".appbackend.example/Android8.0/syncMaterials.php");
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
        				
        				Uri uri = builder.build();
        				
        				urlConnection = prepConnection(urlConnection, uri.getEncodedQuery());
        				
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
		        						
		        						// Only a positive ID replaces the local one; 0 or a
		        						// negative number marks the sync failed, while a
		        						// non-numeric reply is ignored.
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
		        				// Only IOException is caught here; other exceptions reach the
		        				// outer catch, which also marks the sync failed.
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
		    	// As with taxes, a failed item keeps _LastUpdated above materialsSynced and is
		    	// resent next time.
		    	db.updateSyncInfo("materialsSynced", syncTime);
		    }
		}
		
		//get the latest materials list from the server
		this.getContractorLineItems("", true);
	}
	
	public void sendPhotoDescriptions()
	{
		Log.i("sync", "send photo descriptions");
		if(! session.hasRight.editPhotoDesc)//permission issues
		{
			// Without the right, only the server copy is downloaded.
			this.getPhotoDescriptions("", false);
		}
		else
		{
		
			int currentTime = (int) (System.currentTimeMillis() / 1000);//get current time for sync purposes
		
			//check when photo descriptions were last changed and last synced
			int lastUpdated = db.getSyncInfo("photoDescUpdated");
			
			int lastSynced = db.getSyncInfo("photoDescSync");
			
			// Nothing is sent or downloaded when there have been no changes since the last sync.
			if(lastUpdated > lastSynced)//see if there are unsynced items
			{
				PhotoDesc photoDesc = new PhotoDesc(db.getSpinnerValues("photoDesc"), false, "");
		    	
				boolean syncSuccess = true;
				
				//the first entry is not sent
				for(int i = 1; i < photoDesc.getIDs().length; i++)
				{
					//send info to server
					HttpURLConnection urlConnection = null;
		
					try {
						URL url = new URL("https://" + Application_Globals.subdomain + ".appbackend.example/Android8.0/syncPhotoDesc.php");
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
        					
						    // Only the request for the last entry carries sendSync=send.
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
		    						int newID = Integer.valueOf(result);
		    						
                                    // New IDs are written into the array returned by getIDs(), and
                                    // photoDesc is saved after the loop.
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
				
				// The list is saved before the download call below, and it is saved even when some
				// entries failed.
				db.addSpinner("photoDesc", photoDesc.getSaveValues(true), false);//update local ID's
				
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
		
		String[][] deletedItems = db.getDeletedItems();

		if(deletedItems.length > 0)
		{
			HttpURLConnection urlConnection = null;
		
			try {
				URL url = new URL("https://" + Application_Globals.subdomain + ".appbackend.example/Android8.0/syncDeletedItems.php");
			    urlConnection = (HttpURLConnection) url.openConnection();
			    
			    //add attributes that are the same for all item types
			    Uri.Builder builder = new Uri.Builder()
			    		.appendQueryParameter("year", usernamePass)
					    .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
					    .appendQueryParameter("CurrentTime", String.valueOf(currentTime))
					    .appendQueryParameter("Date", String.valueOf(lastUpdated));
			    
			    for(int i = 0; i < deletedItems.length; i++)
			    {
			    	// Every deleted item goes in one request as parallel indexed pairs, e.g.
			    	// Types[0], IDs[0], Types[1], IDs[1], taken from columns 1 and 2 of each row.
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
	    				
	    				// Only an exact "success" (after the trailing newline is trimmed) clears
	    				// the whole local list; any other reply or error keeps every item for the
	    				// next call.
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
	
	public void getDeletedItems(boolean getAfter)
	{
	    Log.i("sync", "get deleted items");
	    
        is = null;
        result = "";
	    
	    int currentTime = (int) (System.currentTimeMillis() / 1000);
	    
	    //a separate time flag is used for downloading deleted items
	    int lastUpdated = db.getSyncInfo("deleteUpdated2");
	    
	    try {
			// This is the same endpoint used for uploading deletions; the send=1 parameter asks
			// for the server's list instead.
			URL url = new URL("https://" + Application_Globals.subdomain + ".appbackend.example/Android8.0/syncDeletedItems.php");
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
					// Only the first download error is recorded; later failures keep the message
					// already in session.dlErrors, and nothing is recorded when getAfter is false.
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
					
					// Entries with an empty ID or an ID of 0 are skipped, and types not listed in
					// the switch are ignored.
					if(! id.equals("") && ! id.equals("0"))
					{
						switch(type){
						case "quote":{
							int quoteID = db.IntCustNumExists(id);
							
							if(quoteID > 0){
								db.deleteQuote(quoteID, true, true, false, false);
							}
						}break;
						
						case "invoice":{
							int invoiceID = db.InvoiceIDExists(id);
							
							// Unlike the other cases, the invoice is deleted without first
							// checking that the lookup returned an ID above 0.
							db.deleteInvoice(invoiceID, true, true, false, false);
						}break;
						
						case "customer":{
							int customerID = db.getCustomerID(id);
							
							if(customerID > 0){
								db.deleteCustomer(customerID, false);
							}
						}break;
						
						case "contract":{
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
    			
			    // The time stored here is the one taken before the request, so anything deleted on
			    // the server while the request ran still falls inside the next window; a failed
			    // read or parse skips this line and the same window is requested again.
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
}
