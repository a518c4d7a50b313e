/*
 * Builds the navigation drawer's entries as PrimaryDrawerItem objects that share one light Roboto
 * typeface, one drawer text color and the selectable flag turned off, each with a click listener
 * that usually logs an event and asks the injected router to show a screen. The new-quote,
 * new-invoice and new-customer listeners first set the matching ID on the shared
 * Application_Globals session to 0 before navigating. Builders and most listeners read
 * Activity_Main's static main instance, while the help and rate listeners read MainActivity's, so
 * those instances must exist whenever an item is built or tapped. The upgrade entry can start
 * WebLogin, an AsyncTask that fetches a session token off the UI thread and then opens the
 * registration page in a browser.
 */
package com.dalvolia.android.Drawer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.ActivityType;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DataSync;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Models.Quote;
import com.dalvolia.android.R;
import com.dalvolia.android.Router.BaseRouter;
import com.dalvolia.android.Screens.CustomerDetailScreen;
import com.dalvolia.android.Screens.CustomerListScreen;
import com.dalvolia.android.Screens.InvoiceScreen;
import com.dalvolia.android.Screens.ItemDetailsScreen;
import com.dalvolia.android.Screens.ItemListScreen;
import com.dalvolia.android.Screens.ListScreen;
import com.dalvolia.android.Screens.QuoteListScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Screens.ReportsScreen;
import com.dalvolia.android.Screens.SettingsScreen;
import com.dalvolia.android.Screens.SupportScreen;
import com.dalvolia.android.Screens.UpgradeScreen;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class DrawerItemUtil {

	/**
	 * Application object cached once by the constructor; listeners write its ClientInformationID,
	 * InvoiceID and CustomerID fields, which other screens then read.
	 */
	Application_Globals session;

	/**
	 * Filled by the component injection in the constructor; listeners pass it to the Quote limit
	 * checks, the limit dialog and WebLogin.
	 */
	@Inject DBConnect db;

	/**
	 * Every listener navigates through this router; the "main" qualifier selects which BaseRouter
	 * binding is injected.
	 */
	@Inject @Named("main") public BaseRouter appRouter;

	/**
	 * Activity_Main's main instance must already exist when this runs, because the session is read
	 * from its application context. That context must be a DalvoLiaApplication or the cast fails.
	 */
	@Inject
	public DrawerItemUtil() {
		// Must run before any builder is called, otherwise listeners would later call goTo on a
		// null router or pass a null db.
		BaseActivity.getActivityComponent().inject(this);
		session = (DalvoLiaApplication) Activity_Main.getMainInstance().getApplicationContext();
	}

	/**
	 * Each builder returns a fresh item on every call; the cast narrows the chained with* result
	 * back to PrimaryDrawerItem.
	 */
	public PrimaryDrawerItem addQuoteItem() {

		return (PrimaryDrawerItem)
				new PrimaryDrawerItem().withName(R.string.new_quote).withIcon(R.drawable.drawer_quote_icon).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance().getAssets(),
						"fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
						.withOnDrawerItemClickListener((view, position, drawerItem) -> {

							Events.log(Activity_Main.getMainInstance(), "Tapped New Quote", "Menu");
							// The database decides whether one more quote is allowed; when it
							// refuses, the limit dialog is shown and no screen change happens.
							if (Quote.canCreateQuote(db)) {
								// 0 is the value all three new-record listeners write before
								// navigating, so the next screen does not find an earlier record's
								// ID in the session.
								session.ClientInformationID = 0;
								appRouter.goTo(new QuoteScreen());
							} else {
								DialogUtils.quoteLimitDialog(db, Activity_Main.getMainInstance(), appRouter).show();
							}

							// Returning true marks the click as consumed by this listener; every
							// listener in this class does the same.
							return true;
						});
	}
	public PrimaryDrawerItem addInvoiceItem() {

		return (PrimaryDrawerItem)
				new PrimaryDrawerItem().withName(R.string.new_invoice).withIcon(R.drawable.invoice_new_blue).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance().getAssets(),
						"fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
						.withOnDrawerItemClickListener((view, position, drawerItem) -> {

							// Invoices have their own permission check but, when refused, show the
							// same limit dialog as quotes.
							if (Quote.canCreateInvoice(db)) {
								session.InvoiceID = 0;
								appRouter.goTo(new InvoiceScreen());
							} else {
								DialogUtils.quoteLimitDialog(db, Activity_Main.getMainInstance(), appRouter).show();
							}

							return true;
						});
	}

	public PrimaryDrawerItem newCustomerItem() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.new_customer).withIcon(R.drawable.drawer_customer_icon).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					session.CustomerID = 0;
					// Built with ID 0 and MASTER type; isNewCustomer is set on the instance before
					// goTo, so the flag is in place when the router receives the screen.
					CustomerDetailScreen scr = new CustomerDetailScreen(0, ActivityType.MASTER);
					scr.isNewCustomer = true;
					Events.log(Activity_Main.getMainInstance(), "Tapped New Customer", "Menu");
					appRouter.goTo(scr);

					return true;
				});
	}
	public PrimaryDrawerItem newMaterialItem() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.new_item).withIcon(R.drawable.drawer_item_icon).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					Events.log(Activity_Main.getMainInstance(), "Tapped New Item", "Menu");
					// Zeros go in both numeric arguments, in the same way the other new-record
					// entries use 0.
					appRouter.goTo(new ItemDetailsScreen(ActivityType.MASTER, 0, 0));
					return true;
				});
	}
	public PrimaryDrawerItem quotesItem() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.quotes).withIcon(R.drawable.drawer_quotes_icon).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					Events.log(Activity_Main.getMainInstance(), "Tapped Quote List", "Menu");
					appRouter.goTo(new QuoteListScreen(ListScreen.ListType.QUOTE_LIST));

					return true;
				});
	}
	public PrimaryDrawerItem invoicesItem() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.invoices).withIcon(R.drawable.invoice_blue).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					// Invoices use the generic ListScreen with the INVOICE_LIST type, while
					// quotes, customers and items each get their own ListScreen variant.
					appRouter.goTo(new ListScreen(ListScreen.ListType.INVOICE_LIST));
					return true;
				});
	}
	public PrimaryDrawerItem customersItem() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.customers).withIcon(R.drawable.drawer_customers_icon).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					Events.log(Activity_Main.getMainInstance(), "Tapped Customer List", "Menu");
					appRouter.goTo(new CustomerListScreen(ListScreen.ListType.CUSTOMER_LIST));
					return true;
				});
	}
	public PrimaryDrawerItem allItems() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.items).withIcon(R.drawable.drawer_items_icon).withSelectable(false).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).
				withOnDrawerItemClickListener((view, position, drawerItem) -> {

					Events.log(Activity_Main.getMainInstance(), "Tapped Item List", "Menu");
					appRouter.goTo(new ItemListScreen(ListScreen.ListType.ITEM_LIST));
					return true;
				});
	}

	public PrimaryDrawerItem calendarItem() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.calendar).withIcon(R.drawable.drawer_calendar_icon).withSelectable(false).withTypeface(TypefaceUtils.load(Activity_Main
				.getMainInstance().getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color))
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					appRouter.goTo(new QuoteScreen());
					return true;
				});
	}

	public PrimaryDrawerItem reportsItem() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.reports).withIcon(R.drawable.drawer_reports_icon).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					Events.log(Activity_Main.getMainInstance(), "Tapped Reports", "Menu");
					appRouter.goTo(new ReportsScreen());

					return true;
				});
	}

	public PrimaryDrawerItem settingsItem() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.settings).withIcon(R.drawable.drawer_settings_icon).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					appRouter.goTo(new SettingsScreen());
					return true;
				});
	}
	public PrimaryDrawerItem helpItem() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.needHelp).withIcon(R.drawable.drawer_help_icon).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					Events.log(Activity_Main.getMainInstance(), "Tapped Need Help", "Menu");
					Resources res = MainActivity.getMainInstance().getResources();
					// getLanguage gives only the language part of the locale, so "en" matches
					// en_US and en_GB alike.
					String language = res.getConfiguration().locale.getLanguage();
					// Only an English locale opens the in-app SupportScreen; any other language is
					// sent to an email app instead.
					if (language.equals("en")) {
					appRouter.goTo(new SupportScreen());
				}else{
				Activity act = MainActivity.getMainInstance();
				// ACTION_SENDTO with bare mailto data limits the handlers to email apps; the
				// recipient goes in EXTRA_EMAIL as a one-element array.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:")); // only email apps should handle this
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@quotesapp.example"});
				// Without a matching app the tap does nothing visible, unlike newsFeed, which
				// shows a toast in that case.
				if (intent.resolveActivity(act.getPackageManager()) != null) {
					act.startActivity(intent);
				}
			}
					return true;
				});
	}
	/**
	 * The passed context is used for the analytics event, for launching the store intents and for
	 * the failure toast, while the dialogs are built on MainActivity's instance.
	 */
	public PrimaryDrawerItem rateItem(Context context) {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.rateTheApp).withIcon(R.drawable.drawer_upgrade_icon).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					Log.d("appsflyer", "log event rate app");
					// The rating event is recorded on the tap itself, before the user answers the
					// dialog, so a No answer is logged too.
					AppsFlyerLib.getInstance().trackEvent(context, "af_rate", null);
					// Two-step flow: Yes opens a thank-you dialog whose OK tries the store links;
					// No has no handler, so the dialog just closes.
					MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.getMainInstance())
							.title(R.string.rateTheApp)
							.content(R.string.rateDialogContent1)
							.positiveText(R.string.yes)
							.negativeText(R.string.no)
							.onPositive((dialog2, which) -> {
								MaterialDialog dialog1 = new MaterialDialog.Builder(MainActivity.getMainInstance())
										.title(R.string.thankYouTitle)
										.content(R.string.rateDialogContent2)
										.positiveText(R.string.ok)
										.onPositive((dialog1a, which1) -> {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											// try the Play Store app first
											intent.setData(Uri.parse("market://details?id=com.dalvolia.android"));
											// MyStartActivity returns false only when no activity
											// handles the URI; the same intent object is then
											// reused with the web address.
											if (!MyStartActivity(intent, context)) {
												// fall back to the Play Store web page
												intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dalvolia.android"));
												if (!MyStartActivity(intent, context)) {
													// nothing on the device can open either link
													try {
														Toast.makeText(context, "Could not open Google Play, please install the Google Play app.", Toast.LENGTH_SHORT).show();
													} catch (Exception ignored) {
													}
												}
											}
										})
										.build();
								// Both dialogs get the shared defaults after build() and before
								// show().
								DialogUtils.setDefaultsOnDialog(dialog1, MainActivity.getMainInstance());
								dialog1.show();
							})
							.build();
					DialogUtils.setDefaultsOnDialog(dialog, MainActivity.getMainInstance());
					dialog.show();
					return true;
				});
	}

	public PrimaryDrawerItem newsFeed() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.newsFeed).withIcon(R.drawable.newsfeed).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					Events.log(Activity_Main.getMainInstance(), "Tapped News Feed", "Menu");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://quotesapp.example/new-features/"));

					// Checking resolveActivity first avoids an ActivityNotFoundException from
					// startActivity when no browser is installed.
					if(intent.resolveActivity(Activity_Main.getMainInstance().getPackageManager())!=null)
					{
						Activity_Main.getMainInstance().startActivity(intent);
					}else{
						Toast.makeText(Activity_Main.getMainInstance(), R.string.errorNoAppFound, Toast.LENGTH_LONG).show();
					}

					return true;
				});
	}

	public PrimaryDrawerItem upgradeItem(int level) {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.drawer_upgrade).withIcon(R.drawable.drawer_upgrade_icon).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {

					@Override
					public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

						Events.log(Activity_Main.getMainInstance(), "Tapped Upgrade", "Menu");
						// level is captured by the listener when the item is built, so a later
						// change in level needs a new item; 7 takes the web-login path, any other
						// value opens UpgradeScreen.
						if (level == 7) {
							WebLogin login = new WebLogin(db, Activity_Main.getMainInstance());
							// method must be set before execute, because onPostExecute puts it
							// into the page address.
							login.method = "1";
							login.execute();
						} else {
							appRouter.goTo(new UpgradeScreen());
						}

						return true;
					}
				});
	}

	public PrimaryDrawerItem shareItem() {

		return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.share).withIcon(R.drawable.drawer_share_icon).withTypeface(TypefaceUtils.load(Activity_Main.getMainInstance()
				.getAssets(), "fonts/Roboto-Light.ttf")).withTextColor(Activity_Main.getMainInstance().getResources().getColor(R.color.nav_drawer_item_color)).withSelectable(false)
				.withOnDrawerItemClickListener((view, position, drawerItem) -> {

					onShareClick();
					return true;
				});
	}

	//Share on click
	public void onShareClick() {
		// Builds a chooser from a generic email-style intent and adds explicit intents for
		// installed apps whose package names match a few fragments, each carrying text sized for
		// that app.
		Events.log(Activity_Main.getMainInstance(), "Tapped Share", "Menu");
		AppsFlyerLib.getInstance().trackEvent(Activity_Main.getMainInstance(), "af_share",null);
		String emailBody = Activity_Main.getMainInstance().getString(R.string.shareEmailSubject);
		String longBody = Activity_Main.getMainInstance().getString(R.string.shareLong);
		String shortBody = Activity_Main.getMainInstance().getString(R.string.shareShort);
		// create the send intent
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		// The long share text is HTML, so it is converted into styled text before being put in the
		// intent.
		shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(longBody));
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, emailBody);
		shareIntent.setType("message/rfc822");

		// block 2: intent filter for some social apps
		//
		// gets the list of intents that can be loaded.
		PackageManager pm = Activity_Main.getMainInstance().getPackageManager();

		// Used only as a query: every activity that accepts plain-text ACTION_SEND is listed, then
		// filtered by package name below.
		Intent twitterIntent = new Intent(Intent.ACTION_SEND);
		twitterIntent.setType("text/plain");

		Intent openInChooser = Intent.createChooser(shareIntent, Activity_Main.getMainInstance().getString(R.string.shareAppSelectTitle));
		List<ResolveInfo> resInfo = pm.queryIntentActivities(twitterIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<>();
		for (int i = 0; i < resInfo.size(); i++) {
			// Extract the label, append it, and repackage it in a LabeledIntent
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			// A match on "android.email" does not add an entry; it switches the base intent to
			// text/html and restricts it to that package.
			if(packageName.contains("android.email")) {
				shareIntent.setType("text/html");
				shareIntent.setPackage(packageName);
			} else if(packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("linkedin") || packageName.contains("android.gm") | packageName.contains("google.android.apps.plus")) {
				// Each matching activity gets an explicit intent aimed at its exact component, so
				// the chooser launches that activity directly.
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The package matched by "android.gm" receives the HTML long text and subject;
				// every other matched app receives only the short text.
				if(packageName.contains("android.gm")) {
					intent.setType("text/html");
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(longBody));
					intent.putExtra(Intent.EXTRA_SUBJECT, emailBody);
				}else if(packageName.contains("facebook")) {
					intent.putExtra(Intent.EXTRA_TEXT, shortBody);
				}else{
					intent.putExtra(Intent.EXTRA_TEXT, shortBody);
				}
				// Wrapped with the app's own label and icon so the chooser can display it like a
				// normal target.
				intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
			}
		}
		// An empty list yields an empty array, and the chooser then shows only targets of the base
		// intent.
		LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[ intentList.size() ]);

		// EXTRA_INITIAL_INTENTS adds these entries to the chooser alongside the targets it finds
		// for shareIntent.
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		Activity_Main.getMainInstance().startActivity(openInChooser);
	}

	/**
	 * Runs in two phases: doInBackground posts the stored credentials to Registration.php and
	 * keeps the token after a "success:" prefix in loginID, then onPostExecute on the UI thread
	 * opens the registration page with that token.
	 */
	public static class WebLogin extends AsyncTask<Boolean, String, String> {

		/**
		 * Starts empty and stays empty when any step of the request fails, so the page is then
		 * opened with an empty sess value.
		 */
		String loginID = "";
		Activity mainActivity;
		public String method;

		DBConnect db;
		private ContInfo cont;

		public WebLogin(DBConnect database, Activity act) {
			db = database;
			mainActivity = act;
		}

		@Override
		protected String doInBackground(Boolean... params) {

			// Read on the background thread; the credentials and user ID from this record go into
			// the request body.
			cont = db.getContInfo();

			try {

				// The address is built from Application_Globals.server when the task runs.
				URL url = new URL(Application_Globals.server + "/Registration.php");

				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("login", cont._Username)
						.appendQueryParameter("password", cont._Password)
						.appendQueryParameter("uid", cont._UserID)
						.appendQueryParameter("devicelogin", "1");
				// getEncodedQuery gives the percent-encoded name=value pairs joined by & with no
				// leading ?, ready for DataSync.prepConnection to send.
				String query = builder.build().getEncodedQuery();

				urlConnection = DataSync.prepConnection(urlConnection, query);

				// prepConnection may hand back null; then no request is made and loginID stays
				// empty.
				if (urlConnection != null) {

					urlConnection.connect();
					try {
						InputStream in = new BufferedInputStream(urlConnection.getInputStream());
						InputStreamReader is = new InputStreamReader(in);
						BufferedReader br = new BufferedReader(is);
						StringBuilder sb = new StringBuilder();

						String read;
						while ((read = br.readLine()) != null) {
							// A newline is appended after every line, including the last, so the
							// reply always ends with one; trim removes it below.
							sb.append(read + "\n");
						}

						in.close();
						loginID = sb.toString();
						Log.i("result", "received " + loginID.length() + " chars");
					} finally {
						// Disconnect sits in finally so the connection is released even when
						// reading throws.
						urlConnection.disconnect();
					}

				}
			} catch (Exception ex) {

			}

			// Reached whether or not the request succeeded; any reply without the exact prefix,
			// including an empty one, ends as "".
			try {
				if (loginID.startsWith("success:")) {
					// 8 is the length of "success:". For example, "success:abc\n" becomes "abc".
					loginID = loginID.substring(8).trim();
				} else {
					loginID = "";
				}

			} catch (Exception ex) {

			}

			// The return value carries nothing: onPostExecute works only from fields and a fresh
			// ContInfo read.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// ContInfo is read again here on the UI thread rather than reusing the cont field set
			// in the background.
			ContInfo cont = db.getContInfo();

			// method and uid are joined into the query as raw text, not through Uri.Builder;
			// loginID is encoded.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Application_Globals.server + "/Registration.php?app=1&method=" + method + "&uid=" + cont._UserID + "&sess=" + Uri.encode(loginID)));

			// If no browser can handle the address, a toast is shown instead of letting
			// startActivity throw.
			if (intent.resolveActivity(mainActivity.getPackageManager()) != null) {
				mainActivity.startActivity(intent);
			} else {
				Toast.makeText(mainActivity, R.string.errorNoAppFound, Toast.LENGTH_LONG).show();
			}
		}


	}

	/**
	 * Returns true when startActivity did not throw ActivityNotFoundException; any other exception
	 * still propagates to the caller.
	 */
	private boolean MyStartActivity(Intent aIntent, Context context) {
		try
		{
			context.startActivity(aIntent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}
}
