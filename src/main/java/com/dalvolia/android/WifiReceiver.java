/*
 * Broadcast receiver that, when a connectivity broadcast carries a connected NetworkInfo, starts a
 * background sync with the device's locale as "language_country". The SyncStuff task loads the
 * company record and stops early when info._IntContNum is null or empty, or when both credentials
 * are empty. Otherwise it fetches rights, sends only the parts that requireSync flags, and then
 * always sends customers and fetches deleted items.
 */
package com.dalvolia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

public class WifiReceiver extends BroadcastReceiver{
	
	/**
	 * Stored on each broadcast so the inner task can reach it; a later broadcast overwrites it.
	 */
	Context c;

	@Override
	public void onReceive(Context c, Intent intent){
		this.c = c;
		NetworkInfo ni = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		if (ni != null && ni.isConnected())
		{		
			// Builds the locale from the current configuration, for example "en_US".
			String locale = this.c.getResources().getConfiguration().locale.getLanguage()+"_"+ this.c.getResources().getConfiguration().locale.getCountry();
			new SyncStuff().execute(locale);

		}		
	}
	
	private class SyncStuff extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) 
		{
			String locale = params[0];		
			Application_Globals globals = new Application_Globals();
            DBConnect db = DBConnect.getInstance(c);

            ContInfo info = globals.getCompany();
			if(info._IntContNum == null || info._IntContNum.equals("")){
				return "";
			}
			globals.username = info._Username;
			globals.password = info._Password;
			String userpass = info._Username + "|JF|" + info._Password;
			// Matches only when both username and password are empty strings; null values would
			// concatenate as "null".
			if(userpass.equals("|JF|"))
				return "";
						
			DataSync dataSync = new DataSync(globals,db,info._Username,info._Password);
			dataSync.setActivityContext(c);
				
			dataSync.getRights(false, true,"",locale);
				
			Log.d("locale", "send rights logintask: " + locale);
				
			boolean syncArray[] = dataSync.requireSync();
			// Index 0 gates the optional sends; indices 1, 2, 4 and 5 each enable one of them.
			if(syncArray[0]){
				if(syncArray[1]){
					dataSync.sendContractorInfo(true, c);
				}
				if(syncArray[2]){
					dataSync.syncTaxes();
				}
				if(syncArray[4]){
					dataSync.sendMaterials();
				}
				if(syncArray[5]){
					dataSync.sendPhotoDescriptions();
				}
			}
				dataSync.sendCustomers();
				dataSync.getDeletedItems(false);
			
			return "";
		}
	}


}
