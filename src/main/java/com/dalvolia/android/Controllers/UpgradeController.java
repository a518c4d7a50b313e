/*
 * Runs the subscription upgrade screen. On attach it reads the configured special product ids from
 * the local database and starts a background query of the billing service for default and special
 * subscription details, which fill the monthly and annual price labels. Tapping a plan button
 * starts PerformPurchase: it checks what the user already owns, gets a payload from the app
 * server, and launches the store's buy or replace flow with request code 8 or 9. onActivityResult
 * handles that flow's outcome by saving the purchase to shared preferences, starting a sync,
 * logging revenue and updating the local account type. GetProductInfo writes the usingSpecial
 * flags, price values and currencyCode, and the click and result handlers read them, so a purchase
 * made before the query finishes uses the default ids and fallback prices.
 */
package com.dalvolia.android.Controllers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DataSync;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Models.ActivityResult;
import com.dalvolia.android.R;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeController extends ApplicationController {
	//Base IDs
	static final String defaultBasicID = "basic_m_gdp";
	static final String defaultProID = "pro_m_gdp";
	static final String defaultBasicIDAnnual = "basic_a_gdp";
	static final String defaultProIDAnnual = "pro_a_gdp";
	
	/**
	 * The special SKUs are filled from the database in onAttach. An empty string means none is
	 * configured for that plan, and GetProductInfo then leaves it out of the store query.
	 */
	String specialBasicID = "",specialProID = "",specialBasicIDAnnual = "",specialProIDAnnual = "",currentPackage = "";
	
	/**
	 * Each flag is set only when the store's details list includes the matching special SKU with a
	 * non-empty price. onClick then buys that special SKU instead of the default. Nothing in this
	 * controller sets them back to false.
	 */
	boolean usingSpecialBasic = false, usingSpecialPro = false, usingSpecialBasicAnnual = false, usingSpecialProAnnual = false;
	
	Application_Globals session;
	
	/**
	 * Overwritten by every entry in the store's details list, so it ends as the currency of the
	 * last entry processed. It is sent with the purchase revenue event.
	 */
	String currencyCode = "USD";
	
	/**
	 * Fallback amounts used for revenue reporting. GetProductInfo replaces each one with the
	 * store's regular or introductory amount for the SKU it displays.
	 */
	BigDecimal basicPriceValue = new BigDecimal(8), proPriceValue = new BigDecimal(15), basicPriceValueAnnual = new BigDecimal(56), proPriceValueAnnual = new BigDecimal(90);
	
	/**
	 * Null until onAttach runs injection. The click handler, both tasks and the result handler use
	 * it for the billing service, dialogs, preferences and resources.
	 */
	@Inject
	@Named("baseActivity")
	BaseActivity baseActivity;
	
	/**
	 * Each plan has a price label, an introductory price label and a description, plus a purchase
	 * button. The introductory views are made visible only when the store reports an introductory
	 * offer for that plan's shown SKU.
	 */
	@Bind(R.id.basicPrice) TextView basicPrice;
	@Bind(R.id.basicIntroPrice) TextView basicIntroPrice;
	@Bind(R.id.basicIntroDesc) TextView basicIntroDesc;
	@Bind(R.id.getBasic) View getBasic;
	
	@Bind(R.id.proPrice) TextView proPrice;
	@Bind(R.id.proIntroPrice) TextView proIntroPrice;
	@Bind(R.id.proIntroDesc) TextView proIntroDesc;
	@Bind(R.id.getPro) View getPro;
	
	@Bind(R.id.basicPriceAnnual) TextView basicPriceAnnual;
	@Bind(R.id.basicIntroPriceAnnual) TextView basicIntroPriceAnnual;
	@Bind(R.id.basicIntroDescAnnual) TextView basicIntroDescAnnual;
	@Bind(R.id.getBasicAnnual) View getBasicAnnual;
	
	
	@Bind(R.id.proPriceAnnual) TextView proPriceAnnual;
	@Bind(R.id.proIntroPriceAnnual) TextView proIntroPriceAnnual;
	@Bind(R.id.proIntroDescAnnual) TextView proIntroDescAnnual;
	@Bind(R.id.getProAnnual) View getProAnnual;
		
	/**
	 * Set in onAttach and handed to the purchase and verify tasks.
	 */
	DBConnect db;
	
	/**
	 * Created once in onAttach and shared by both tasks, which show it in onPreExecute and dismiss
	 * it in onPostExecute. onActivityResult also dismisses it when a store flow returns.
	 */
	MaterialDialog loadingDialog;
	
	@Override
	protected int layoutId() {
		return R.layout.subscriptions;
	}
	
	@Override
	public void onAttach() {
		super.onAttach();
		
	    // Injection has to come first, because every line below reads baseActivity.
	    BaseActivity.getActivityComponent().inject(this);
	            
	    MainActivity.getToolBar().setVisibility(View.VISIBLE);
	    MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(),null);
		MainActivity.getToolBar().setTitle(R.string.upgrade);
		MainActivity.getMainInstance().useBackMenuIcon(true);
		
		db = DBConnect.getInstance(baseActivity.getApplicationContext());
		
		session = ((DalvoLiaApplication)baseActivity.getApplicationContext());
		
		// The array is read by position. Indices 0 to 3 hold the special monthly basic, monthly
		// pro, annual basic and annual pro SKUs, and index 4 holds the current package.
		String[] packagesInfo = db.getPackageInfo();
		
		specialBasicID = packagesInfo[0];
		specialProID = packagesInfo[1];
		specialBasicIDAnnual = packagesInfo[2];
		specialProIDAnnual = packagesInfo[3];
		currentPackage = packagesInfo[4];
		Log.d("special Packages", specialBasicID+" "+specialProID+" "+specialBasicIDAnnual+" "+specialProIDAnnual);
		
		// The dialog must exist before GetProductInfo is executed, since that task's onPreExecute
		// shows it.
		loadingDialog = DialogUtils.simpleLoadingDialog(baseActivity,R.string.loading,R.string.pleaseWait);
		
		// onPreExecute runs now on the UI thread, the query runs on a background thread, and
		// onPostExecute updates the labels back on the UI thread.
		new GetProductInfo().execute(baseActivity.mService);
		
		Events.appBoyEvent(baseActivity, "In-App Upgrade Screen");
	}
	
	/**
	 * Picks the SKU for the tapped button: the special one if the product query marked it in use,
	 * else the default. Pro buttons start a purchase with package "22" at once. Basic buttons
	 * start one with "21" unless the account type is already "22". In that case a downgrade
	 * confirmation is shown first, and cancelling it leaves the screen.
	 */
	@OnClick({R.id.getPro,R.id.getBasic,R.id.getProAnnual,R.id.getBasicAnnual})
	public void onClick(View v) {
		ContInfo currentUser = session.getCompany();
		String subID = "";
		PerformPurchase p;
		switch(v.getId()) {
			case R.id.getProAnnual:
			case R.id.getPro:
				String proSubID = "";
				if (v.getId() == R.id.getProAnnual) {
					proSubID = usingSpecialProAnnual ? specialProIDAnnual : defaultProIDAnnual;
				} else {
					proSubID = usingSpecialPro ? specialProID : defaultProID;
				}
				p = new PerformPurchase(baseActivity,db,"22",proSubID);
				p.execute();
				break;
			case R.id.getBasicAnnual:
			case R.id.getBasic:
				if (v.getId() == R.id.getBasicAnnual) {
					subID = usingSpecialBasicAnnual ? specialBasicIDAnnual : defaultBasicIDAnnual;
				} else {
					subID = usingSpecialBasic ? specialBasicID : defaultBasicID;
				}
				
				Log.d("basic package", subID);
				
				if (!currentUser._AccountType.equals("22")) {
					p = new PerformPurchase(baseActivity,db,"21",subID);
					p.execute();
				} else {
					// The dialog callback needs an effectively final copy of subID.
					final String finalSubID = subID;
					MaterialDialog d = new MaterialDialog.Builder(baseActivity)
					.title(R.string.downgradeTitle)
					.content(R.string.downgradeContent)
					.positiveText(R.string.downgrade)
					.negativeText(R.string.cancel)
					.onPositive((baseDialog, baseAction) -> {
						PerformPurchase pp = new PerformPurchase(baseActivity,db,"21",finalSubID);
						pp.execute();
					})
					.onNegative((baseDialog, baseAction) -> appRouter.goBack())
					.build();
					DialogUtils.setDefaultsOnDialog(d, baseActivity);
					
					// Every dialog in this controller is shown only when the activity isn't
					// finishing, because showing one on a finishing activity can throw.
					if (!baseActivity.isFinishing()) {
						d.show();
					}
				}
				break;
			default:
				break;
		} 
	}
	
	/**
	 * Runs DataSync.syncPurchaseInfo with the session and database on a background thread.
	 * onActivityResult starts it only after the purchase details have been committed to the
	 * Upgrade preferences.
	 */
	class VerifyPurchase extends AsyncTask<String,String,String> {
		DBConnect db;
		public VerifyPurchase(DBConnect db) {
			this.db = db;
		}

		@Override
		protected String doInBackground(String... arg0) {
			return DataSync.syncPurchaseInfo(session, db);
		} 
	}
	
	/**
	 * Handles the store flow launched by PerformPurchase: request code 8 is a new buy and 9 is a
	 * replacement. Results that carry no data intent, or that have any other request code, are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(ActivityResult result) {
		super.onActivityResult(result);
		if (result.data != null) {
			if (result.requestCode == 8 || result.requestCode == 9) {
				if(loadingDialog != null && loadingDialog.isShowing())
					if(baseActivity != null && !baseActivity.isFinishing())
						loadingDialog.dismiss();
	            // A missing RESPONSE_CODE extra reads as 0.
	            int responseCode = result.data.getIntExtra("RESPONSE_CODE", 0);
	            String purchaseData = result.data.getStringExtra("INAPP_PURCHASE_DATA");
	            String dataSignature = result.data.getStringExtra("INAPP_DATA_SIGNATURE");
	            // Success needs all three: RESULT_OK, response code 0, and purchase JSON present.
	            // Otherwise, or if that JSON fails to parse, control falls through to the error
	            // check after this block.
	            if (result.resultCode == Activity.RESULT_OK && responseCode == 0 && purchaseData != null) {
	            	try {
	            		JSONObject jo = new JSONObject(purchaseData);
	                    String sku = jo.getString("productId");
	                    // This default stays in place when the purchase JSON has no orderId,
	                    // because the inner catch ignores that case.
	                    String orderID = "ABC123";
	                    
	                    try {
	                    	orderID = jo.getString("orderId");
	                    } catch(JSONException x) {}
	                    
	                    // If developerPayload or purchaseToken is missing, getString throws before
	                    // commit. Nothing is then saved, VerifyPurchase never starts, and with
	                    // response code 0 the general error dialog appears. commit writes
	                    // synchronously, so the values are stored before the sync task is started.
	                    SharedPreferences prefs = baseActivity.getSharedPreferences("Upgrade",Context.MODE_PRIVATE);
	    				
	    				SharedPreferences.Editor editor = prefs.edit();
	    				editor.putString("product",((sku.equals(defaultBasicID) || sku.equals(specialBasicID)) ? "21" : "22"));
	    				editor.putString("orderID", orderID);
	    				editor.putString("subID", sku);
	    				editor.putString("payload", jo.getString("developerPayload"));
	    				editor.putString("token", jo.getString("purchaseToken"));
	    				editor.putString("signature", dataSignature);
	    				editor.commit();
	    				
	    				VerifyPurchase verify = new VerifyPurchase(db);
	    				verify.execute();
	    				// Revenue starts from the monthly basic or pro value and is overridden for
	    				// either annual SKU. For example, the annual basic SKU fails the monthly
	    				// basic test and first picks proPriceValue, then the check below replaces
	    				// it with basicPriceValueAnnual.
	    				BigDecimal revenue = ((!sku.equals(defaultBasicID) && !sku.equals(specialBasicID)) ? proPriceValue : basicPriceValue);
	    				if (sku.equals(defaultBasicIDAnnual) || sku.equals(specialBasicIDAnnual)) 
	    					revenue = basicPriceValueAnnual;
	                    
	                    if (sku.equals(defaultProIDAnnual) || sku.equals(specialProIDAnnual)) 
	                    	revenue = proPriceValueAnnual;
	                   
	                    Log.i("purchase", "complete, revenue: " + revenue + " type " + ((!sku.equals(defaultBasicID) && !sku.equals(specialBasicID)) ? "Pro" : "Basic")+" id "+sku);
	                    
	                    HashMap<String,Object> revenueData = new HashMap<String,Object>();
	                    
	    				revenueData.put("af_revenue",revenue);
	    				revenueData.put("af_content_type",((sku.equals(defaultBasicID) || sku.equals(specialBasicID)) ? "Basic" : "Pro"));
	    				revenueData.put("af_content_id",sku);
	    				revenueData.put("af_currency",currencyCode);
	    				Events.appsflierEvent(baseActivity, "af_purchase", revenueData);
	                    
	                    ContInfo currentUser = session.getCompany();
	    			
	    				currentUser._AccountType = (sku.equals(defaultBasicID) ||  sku.equals(specialBasicID)) ? "21" :  "22";
	    				db.updateContInfo(currentUser,false);
	    				session.resetCompany();
	                    
	                    MaterialDialog d = new MaterialDialog.Builder(baseActivity)
						.title(R.string.purchaseTitle)
						.content(R.string.purchaseContent)
						.positiveText(R.string.ok)
						.onPositive((baseDialog, baseAction) -> {
							appRouter.goBack();
						})
						.build();
					
						DialogUtils.setDefaultsOnDialog(d, baseActivity);
						
						if (!baseActivity.isFinishing()) {
							d.show();
						}
						
	                    Events.appBoyEvent(baseActivity, "Purchase Complete");
	                    // Returning here keeps the error dialog below from also appearing after a
	                    // completed purchase.
	                    return;
	            	} catch (JSONException e) {
	                    e.printStackTrace();
	                }
	            }
	            
	            // Reached after a parse failure or an unsuccessful result. Only a zero response
	            // code gets the general error, so any nonzero code ends without a dialog.
	            if (responseCode == 0) {
		            MaterialDialog d = new MaterialDialog.Builder(baseActivity)
					.title(R.string.error)
					.content(R.string.errorGeneralShort)
					.positiveText(R.string.ok)
					.build();
				
					DialogUtils.setDefaultsOnDialog(d, baseActivity);
					
					if (!baseActivity.isFinishing()) {
						d.show();
					}
	            }
			}
		}
	}
	
	/**
	 * Loads store prices for the screen. The background step first reports the page view to the
	 * app server, then asks the billing service for details of the four default SKUs plus every
	 * configured special SKU. onPostExecute fills the labels, and shows the connection dialog
	 * whenever it doesn't finish the details loop.
	 */
	class GetProductInfo extends AsyncTask<IInAppBillingService,String,Bundle> {
		BaseActivity originalActivity;
		
		@Override
		protected void onPreExecute() {
	    	super.onPreExecute();
	    	// The starting activity is captured so onPostExecute can check that it, too, is not
	    	// finishing before dismissing the dialog.
	    	originalActivity = baseActivity;
	    	if (loadingDialog != null && !loadingDialog.isShowing()) {
	    		if (!baseActivity.isFinishing()) {
	    			loadingDialog.show();
	    		}
	    	}
	    }
		@Override
		protected Bundle doInBackground(IInAppBillingService... params) {
			// The page-view report has its own try, so a network failure there doesn't stop the
			// store query in the second try.
			try {
			    ContInfo currentUser = session.getCompany();
			    URL u = new URL(Application_Globals.server + "/Android8.0/miscData.php");
			    
				Uri.Builder builder = new Uri.Builder()
			        .appendQueryParameter("ICN", currentUser._IntContNum)
			        .appendQueryParameter("UID", currentUser._UserID)
			        .appendQueryParameter("action", "viewedUpgradePage");
			    
				HttpURLConnection conn = (HttpURLConnection) u.openConnection();
				conn = DataSync.prepConnection(conn, builder.build().getEncodedQuery());
				
				conn.connect();
				
				try {
					InputStream in = null;
		            in = new BufferedInputStream(conn.getInputStream());
		            
		            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		              
					String line = null;
					StringBuilder temp = new StringBuilder();
					
					while ((line = reader.readLine()) != null) {
						temp.append(line + "\n");
					}
					
		            in.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// params[0] is the service passed to execute in onAttach. If it is null, the call
				// below throws; the exception is caught and null is returned, which leads to the
				// connection dialog.
				IInAppBillingService mService = params[0];
				ArrayList<String> skuList = new ArrayList<String> ();
				skuList.add(defaultBasicID);
				skuList.add(defaultBasicIDAnnual);
				skuList.add(defaultProID);
				skuList.add(defaultProIDAnnual);
				
				// Special SKUs are added only when set, so with none configured the query holds
				// just the four defaults.
				if (!specialBasicID.equals("")) {
					skuList.add(specialBasicID);
				}
				
				if (!specialBasicIDAnnual.equals("")) {
					skuList.add(specialBasicIDAnnual);
				}
				
				if (!specialProID.equals("")) {
					skuList.add(specialProID);
				}
				
				if (!specialProIDAnnual.equals("")) {
					skuList.add(specialProIDAnnual);
				}
				
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				// Version 5 with type subs asks for subscription details. The returned bundle
				// carries RESPONSE_CODE and DETAILS_LIST, in which each entry is a JSON string.
				Bundle skuDetails = mService.getSkuDetails(5, baseActivity.getPackageName(), "subs", querySkus);
				return skuDetails;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	    @Override
	    protected void onPostExecute(Bundle skuDetails) {
	    	// Dismissed only if the dialog is showing and neither the current activity nor the one
	    	// that started the task is finishing.
	    	if(loadingDialog != null && loadingDialog.isShowing())
	    		if (baseActivity != null && !baseActivity.isFinishing())
	    			if (originalActivity != null && !originalActivity.isFinishing()) {
	    				loadingDialog.dismiss();
		    		}
	    	
	    	if (skuDetails != null) {
	    		if (skuDetails.getInt("RESPONSE_CODE") == 0) {
	                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
	                
		        	if (responseList != null) {
			        	try {
			        		JSONObject jo;
			        		Log.i("response", "list size = " + responseList.size());
			        		
			        		// Clearing the labels first lets the empty-text tests below decide
			        		// whether a default SKU may still fill its label.
			        		basicPrice.setText("");
			        		basicPriceAnnual.setText("");
			        		proPrice.setText("");
			        		proPriceAnnual.setText("");
			        		
			        		// A special SKU always overwrites its plan's label, while a default
			        		// SKU fills it only while it is still empty, so the special price wins
			        		// whatever the order. For example, with monthly basic: if the default
			        		// comes first, basicPrice is set, then the special overwrites it and
			        		// sets usingSpecialBasic. If the special comes first, the default
			        		// later finds basicPrice non-empty and is skipped.
			        		for (String thisResponse : responseList) {
			        			Log.i("purchaseData", thisResponse);
			        			jo = new JSONObject(thisResponse);
			        			String sku = jo.getString("productId"),price = jo.getString("price");
			        			currencyCode = jo.getString("price_currency_code");
			
			        			if ((sku.equals(defaultProID) || sku.equals(specialProID)) && !price.equals("")) {
			        				if (sku.equals(specialProID) || (sku.equals(defaultProID) && proPrice.getText().equals("")))  {
			        					
			        					// Store amounts come in micros, millionths of a currency
			        					// unit, so they are divided by a million and scaled to two
			        					// decimals for revenue reporting.
			        					proPriceValue = new BigDecimal(jo.getLong("price_amount_micros")/1000000).setScale(2,RoundingMode.HALF_UP);
			        					proPrice.setText(price);
			
			        					// An introductory offer with a non-blank price replaces
			        					// the revenue value with its amount and strikes through
			        					// the regular price. It also shows the intro price, plus a
			        					// description formatted from packageDiscount with that
			        					// price and the cycle count.
			        					if (jo.has("introductoryPrice")) {
			        						String introductoryPrice = jo.getString("introductoryPrice");
			        						if (!StringUtils.isBlank(introductoryPrice)) {
			        							proPriceValue = new BigDecimal(jo.getLong("introductoryPriceAmountMicros")/1000000).setScale(2,RoundingMode.HALF_UP);
			        		                	
			        		                	proPrice.setPaintFlags(proPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			        		                	proIntroPrice.setText(introductoryPrice);
			        		                	proIntroPrice.setVisibility(View.VISIBLE);
			        		                	proIntroDesc.setText(baseActivity.getResources().getString(R.string.packageDiscount,introductoryPrice,jo.getInt("introductoryPriceCycles")));
			        		                	proIntroDesc.setVisibility(View.VISIBLE);
			        						}
			        		            }
			        				}
			        				// Set whenever the special pro SKU arrives with a price, which
			        				// is also exactly when its price has just been shown above.
			        				if (sku.equals(specialProID)) usingSpecialPro = true;
			        			}  else if ((sku.equals(defaultBasicID) || sku.equals(specialBasicID)) && !price.equals("")) {
			        				
			        				if (sku.equals(specialBasicID) || (sku.equals(defaultBasicID) && basicPrice.getText().toString().equals(""))) {
			        					
			        					basicPriceValue = new BigDecimal(jo.getLong("price_amount_micros")/1000000).setScale(2,RoundingMode.HALF_UP);
			        					basicPrice.setText(price);
			        					
			        					if (jo.has("introductoryPrice")) {
			        						String introductoryPrice = jo.getString("introductoryPrice");
			        						if (!StringUtils.isBlank(introductoryPrice)) {
			        		                	basicPriceValue = new BigDecimal(jo.getLong("introductoryPriceAmountMicros")/1000000).setScale(2,RoundingMode.HALF_UP);
			        		                	
			        		                	basicPrice.setPaintFlags(basicPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			        		                	basicIntroPrice.setText(introductoryPrice);
			        		                	basicIntroPrice.setVisibility(View.VISIBLE);
			        		                	basicIntroDesc.setText(baseActivity.getResources().getString(R.string.packageDiscount,introductoryPrice,jo.getInt("introductoryPriceCycles")));
			        		                	basicIntroDesc.setVisibility(View.VISIBLE);
			        						}
			        		            }
			        				}
			        				if (sku.equals(specialBasicID)) usingSpecialBasic = true;
			        			} else if ((sku.equals(defaultProIDAnnual) || sku.equals(specialProIDAnnual)) && !price.equals("")) {
			        				
			        				if (sku.equals(specialProIDAnnual) || (sku.equals(defaultProIDAnnual) && proPriceAnnual.getText().equals("")))  {
			        					
			        					proPriceValueAnnual = new BigDecimal(jo.getLong("price_amount_micros")/1000000).setScale(2,RoundingMode.HALF_UP);
			        					proPriceAnnual.setText(price);
			        					
			        					if (jo.has("introductoryPrice")) {
			        						String introductoryPrice = jo.getString("introductoryPrice");
			        						if (!StringUtils.isBlank(introductoryPrice)) {
			        							proPriceValueAnnual = new BigDecimal(jo.getLong("introductoryPriceAmountMicros")/1000000).setScale(2,RoundingMode.HALF_UP);
			        		                	
			        		                	proPriceAnnual.setPaintFlags(proPriceAnnual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			        		                	proIntroPriceAnnual.setText(introductoryPrice);
			        		                	proIntroPriceAnnual.setVisibility(View.VISIBLE);
			        		                	// Annual plans format their description with
			        		                	// packageDiscountAnnual instead of packageDiscount.
			        		                	proIntroDescAnnual.setText(baseActivity.getResources().getString(R.string.packageDiscountAnnual,introductoryPrice,jo.getInt("introductoryPriceCycles")));
			        		                	proIntroDescAnnual.setVisibility(View.VISIBLE);
			        						}
			        		            }
			        				}
			        				if (sku.equals(specialProIDAnnual)) usingSpecialProAnnual = true;
			        			} else if ((sku.equals(defaultBasicIDAnnual) || sku.equals(specialBasicIDAnnual)) && !price.equals("")) {
			        				if (sku.equals(specialBasicIDAnnual) || (sku.equals(defaultBasicIDAnnual) && basicPriceAnnual.getText().toString().equals(""))) {
			        					
			        					basicPriceValueAnnual = new BigDecimal(jo.getLong("price_amount_micros")/1000000).setScale(2,RoundingMode.HALF_UP);
			        					basicPriceAnnual.setText(price);
			        					
			        					if (jo.has("introductoryPrice")) {
			        						String introductoryPrice = jo.getString("introductoryPrice");
			    		                	if (!StringUtils.isBlank(introductoryPrice)) {
			    		                		basicPriceValueAnnual = new BigDecimal(jo.getLong("introductoryPriceAmountMicros")/1000000).setScale(2,RoundingMode.HALF_UP);
			    		                		
			    		                		basicPriceAnnual.setPaintFlags(basicPriceAnnual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			    		                		basicIntroPriceAnnual.setText(introductoryPrice);
			    		                		basicIntroPriceAnnual.setVisibility(View.VISIBLE);
			    		                		basicIntroDescAnnual.setText(baseActivity.getResources().getString(R.string.packageDiscountAnnual,introductoryPrice,jo.getInt("introductoryPriceCycles")));
			    		                		basicIntroDescAnnual.setVisibility(View.VISIBLE);
			    		                	}
			        					}
			        				}
			        				if (sku.equals(specialBasicIDAnnual)) usingSpecialBasicAnnual = true;
			        			}
			        	    }
			        		// Returning here skips the connection dialog. Only a null bundle, a
			        		// nonzero response code, a missing list or an exception in the loop
			        		// reaches it.
			        		return;
			        	} catch (Exception e) {
			        		e.printStackTrace();
			        	}
		        	}
	    		}
	    	}
	    	if (baseActivity != null && !baseActivity.isFinishing()) {
	        		
	    		MaterialDialog d = new MaterialDialog.Builder(baseActivity)
				.title(R.string.connectionRequiredTitle)
				.content(R.string.connectionRequired)
				.positiveText(R.string.ok)
				.build();
					
				DialogUtils.setDefaultsOnDialog(d, baseActivity);
					
				if (!baseActivity.isFinishing()) {
					d.show();
				}
        	}
	    }
	}
	
	/**
	 * Starts a purchase of subscriptionID under packageID. In the background it looks up owned
	 * subscriptions and returns "purchased" if the target is already owned; otherwise it remembers
	 * the first owned SKU as the one to replace. It then logs a checkout event and posts to the
	 * app server, and the server's trimmed reply becomes the developer payload for the store's buy
	 * intent. A null result means the server call failed.
	 */
	class PerformPurchase extends AsyncTask<String,String,String> {
		String subscriptionID,packageID,currentSKU;
		BaseActivity activity;
		DBConnect db;
		
		public PerformPurchase(BaseActivity activity, DBConnect db,String packageID, String subscriptionID) {
			this.db = db;
			this.packageID = packageID;
			this.activity = activity;
			this.subscriptionID = subscriptionID;
		}
		@Override
		protected void onPreExecute() {
	    	super.onPreExecute();
	    	
	    	if(loadingDialog != null && !loadingDialog.isShowing())
	    		if (!baseActivity.isFinishing())
	    			loadingDialog.show();
	    }
		@Override
		protected String doInBackground(String... arg0) {
			try {
	        	// Any failure here, including a null service, is caught and treated as owning
	        	// nothing, so the flow continues toward a fresh buy.
	        	Bundle ownedItems = baseActivity.mService.getPurchases(5, activity.getPackageName(), "subs", null);
				
				if (ownedItems.getInt("RESPONSE_CODE") == 0) {
					ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					
					for (int i = 0; i < ownedSkus.size(); i++) {
						if (ownedSkus.get(i).equals(subscriptionID)) {
							return "purchased";
						}
					}
	        		
	        		// Only the first owned subscription is chosen for replacement, and only this
	        		// SKU goes into the replace list in onPostExecute.
	        		if(ownedSkus.size() > 0) {
	        			currentSKU = ownedSkus.get(0);
					}
				}
	        } catch (Exception e) {
				e.printStackTrace();
			}
			
			Map revenueData = new HashMap<String,Object>();
			
			revenueData.put("af_content_type", (packageID.equals("21") ? "Basic" : "Pro"));
			revenueData.put("af_content_id", (usingSpecialBasic ? specialBasicID : defaultBasicID));
			revenueData.put("previous_package_id", (currentSKU == null ? "free" : currentSKU));
			
			Events.appsflierEvent(baseActivity, "af_initiated_checkout", revenueData);
			
			URL u = null;
    		try {
    			u = new URL(Application_Globals.server + "/Android8.0/GPPurchase.php");
    		} catch (MalformedURLException e) {
    			return "Error";
    		} 
    		
    		HttpURLConnection conn;
    		ContInfo currentUser = session.getCompany();
    		String key = currentUser._Username + "|JF|" + currentUser._Password;

    		try {
    			Uri.Builder builder = new Uri.Builder()
	            	.appendQueryParameter("year", key)
	            	.appendQueryParameter("SID",FirebaseInstanceId.getInstance().getId())
	            	.appendQueryParameter("method","1")
	            	.appendQueryParameter("packageID", packageID)
			        .appendQueryParameter("subID", subscriptionID);
    			
    			
    			conn = (HttpURLConnection) u.openConnection();
    			conn = DataSync.prepConnection(conn,builder.build().getEncodedQuery());
    			
    			conn.connect();
    			
    			try {
    				InputStream in = null;
    	            in = new BufferedInputStream(conn.getInputStream());
    	            
    	            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    	              
    				String line = null;
    				StringBuilder builder1 = new StringBuilder();
    				
    				while ((line = reader.readLine()) != null) {
    					builder1.append(line);
						builder1.append("\n");
    				}
    				
    				in.close();
    				// The trimmed body is returned as soon as it has been read. The finally block
    				// still disconnects first.
    				return builder1.toString().trim();
    			} catch (Exception e) {
    				e.printStackTrace();
    			} finally {
    				conn.disconnect();
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	// Null here means opening, connecting or reading failed, and onPostExecute then shows
        	// the connection dialog.
        	return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Log.i("result", ((result == null) ? "null" : result));
			
			if(loadingDialog != null && loadingDialog.isShowing())
				if (baseActivity != null && !baseActivity.isFinishing())
		    		loadingDialog.dismiss();
			
			if(result != null) {
				// The target subscription is already owned, so no server payload was fetched and
				// only the in-app purchase error is shown.
				if(result.equals("purchased")) {
					MaterialDialog d = new MaterialDialog.Builder(baseActivity)
					.title(R.string.error)
					.content(R.string.inAppPurchaseErrorContent)
					.positiveText(R.string.ok)
					.build();
				
					DialogUtils.setDefaultsOnDialog(d, baseActivity);
					
					if (!baseActivity.isFinishing()) {
						d.show();
					}
					return;
				}
				
				// Replies shorter than five characters, or starting with Error, are treated as
				// server errors. For example, "ok" or "Error: x" gets the general error dialog,
				// while any other reply is used as the payload.
				if (result.length() < 5 || result.startsWith("Error")) {
					MaterialDialog d = new MaterialDialog.Builder(baseActivity)
					.title(R.string.error)
					.content(R.string.errorGeneralShort)
					.positiveText(R.string.ok)
					.build();
				
					DialogUtils.setDefaultsOnDialog(d, baseActivity);
					
					if (!baseActivity.isFinishing()) {
						d.show();
					}
					return;
				}
			
				Bundle buyIntentBundle = null;
				
				// With a current subscription the store is asked to replace it, using request code
				// 9. Otherwise a fresh buy starts with request code 8. Both results come back to
				// onActivityResult.
				if (currentSKU != null) {
					try {
						List<String> skuList = new ArrayList<> ();
						skuList.add(currentSKU);
						
						//Do upgrade
						buyIntentBundle = baseActivity.mService.getBuyIntentToReplaceSkus(5, baseActivity.getPackageName(), skuList, subscriptionID, "subs", result);
						// A null bundle or a missing BUY_INTENT makes this dereference throw
						// NullPointerException, which shows the in-app purchase error. Any other
						// exception shows the general error.
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						baseActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 9, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
					} catch(NullPointerException e) {
						e.printStackTrace();
						
						MaterialDialog d = new MaterialDialog.Builder(baseActivity)
						.title(R.string.error)
						.content(R.string.inAppPurchaseErrorContent)
						.positiveText(R.string.ok)
						.build();
					
						DialogUtils.setDefaultsOnDialog(d, baseActivity);
						
						if (!baseActivity.isFinishing()) {
							d.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						MaterialDialog d = new MaterialDialog.Builder(baseActivity)
						.title(R.string.error)
						.content(R.string.errorGeneralShort)
						.positiveText(R.string.ok)
						.build();
					
						DialogUtils.setDefaultsOnDialog(d, baseActivity);
						
						if (!baseActivity.isFinishing()) {
							d.show();
						}
					}
				    
				} else {
					try {
				        buyIntentBundle = baseActivity.mService.getBuyIntent(5, baseActivity.getPackageName(), subscriptionID, "subs", result);
				        
				        // Same null handling as the replacement path, but with request code 8.
				        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
	                    baseActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 8, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
					} catch(NullPointerException e) {
						e.printStackTrace();
						
						MaterialDialog d = new MaterialDialog.Builder(baseActivity)
						.title(R.string.error)
						.content(R.string.inAppPurchaseErrorContent)
						.positiveText(R.string.ok)
						.build();
					
						DialogUtils.setDefaultsOnDialog(d, baseActivity);
						
						if (!baseActivity.isFinishing()) {
							d.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						MaterialDialog d = new MaterialDialog.Builder(baseActivity)
						.title(R.string.error)
						.content(R.string.errorGeneralShort)
						.positiveText(R.string.ok)
						.build();
					
						DialogUtils.setDefaultsOnDialog(d, baseActivity);
						
						if (!baseActivity.isFinishing()) {
							d.show();
						}
					}
				}
			} else {
				// A null result means the server could not be reached.
				MaterialDialog d = new MaterialDialog.Builder(baseActivity)
				.title(R.string.connectionRequiredTitle)
				.content(R.string.connectionRequired)
				.positiveText(R.string.ok)
				.build();
			
				DialogUtils.setDefaultsOnDialog(d, baseActivity);
				
				if (!baseActivity.isFinishing()) {
					d.show();
				}
			}
		}
		
	}
}
