/*
 * Shows one of four searchable lists (quotes, invoices, items or customers), chosen by the
 * ListType of the ListScreen that owns the controller. onAttach reads that screen, sets up the
 * toolbar and options menu, then calls resetList. resetList cancels any earlier load, reads rows
 * from DBConnect on a thread-pool AsyncTask and, back on the UI thread, builds a new
 * RecyclerAdapter and toggles the no-results and empty-state views. Menu actions, search intents,
 * typing and the delete buttons change shared state (searchString, session.hidePaidInvoices,
 * deleteLayout visibility) and then call resetList again.
 */
package com.dalvolia.android.Controllers;

import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import carbon.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.ActivityType;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Adapters.RecyclerAdapter;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DataSync;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Models.Quote;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.CustomerDetailScreen;
import com.dalvolia.android.Screens.InvoiceScreen;
import com.dalvolia.android.Screens.ItemDetailsScreen;
import com.dalvolia.android.Screens.ListScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.dalvolia.android.Utils.Format;
import com.lyft.scoop.Screen;
import com.turingtechnologies.materialscrollbar.AlphabetIndicator;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Named;

import rx.functions.Action1;

public class ListController extends ApplicationController {
	@Inject @Named("baseActivity") BaseActivity baseActivity;
	
	/**
	 * These view fields are filled by ListController$$ViewBinder and set back to null on unbind.
	 * Code that can run after teardown, such as a finishing load or a menu callback, therefore
	 * checks them for null first.
	 */
	RecyclerView recyclerView;
	        TextView noResultsText;

	//region Fields
	TextView deleteAll;
	Button cancelDelete;
	RelativeLayout deleteLayout;

	LinearLayout emptyStateLayout;
	ImageView emptyStateImage;
	TextView emptyStateTitle;
	TextView emptyStateContent;
	Button emptyStateButton;

	ProgressBar progressBar;

			DBConnect db;
		RecyclerAdapter recyclerAdapter;
		Application_Globals session;
		/**
		 * Holds the most recent load only. Each resetList cancels this task before replacing it,
		 * so a slow older query cannot take over the list.
		 */
		AsyncTask<String, String, String> resetListTask;
		private DragScrollBar scrollBar;
		/**
		 * Kept so the watcher added on an earlier search-bar click can be removed before a new one
		 * is added. Without this, the watchers would stack up and each keystroke would reload
		 * several times.
		 */
		private TextWatcher searchWatcher;

			/**
			 * Starts as an empty array rather than null, so listItems.length is always safe to
			 * read. It is replaced as a whole on each load and never edited in place.
			 */
			String[][] listItems = new String[0][0];
			/**
			 * An empty string means the unfiltered list. This field is written on the UI thread
			 * and read by the background load and the search timer thread.
			 */
			String searchString = "";

	private Timer searchTimer;
	/**
	 * These defaults are overwritten from the ListScreen in onAttach.
	 */
	ActivityType returnID = ActivityType.MASTER;
	int packageID = 1;

	Format format;
	//endregion

	private ListScreen.ListType listType;

	//region Lifecycle Methods
	@Override
    public void onAttach() {
        super.onAttach();
		// Injection has to come first, because baseActivity is null until it runs and the next
		// lines use it.
		BaseActivity.getActivityComponent().inject(this);
		db = DBConnect.getInstance(baseActivity.getApplicationContext());
		session = (DalvoLiaApplication)baseActivity.getApplicationContext();
		format = new Format(baseActivity);

		// The owning screen must be a ListScreen, or this cast throws. listType,
		// returnActivityType and packageID all come from it.
		ListScreen listScreen = (ListScreen) Screen.fromController(this);
		listType = listScreen.listType;
		// Log event
		switch (listType) {
			case QUOTE_LIST:
				Events.appBoyEvent(baseActivity, "Viewed Quote List");
				break;
			case INVOICE_LIST:
				Events.appBoyEvent(baseActivity, "Viewed Invoice List");
				break;
			case ITEM_LIST:
				Events.appBoyEvent(baseActivity, "Viewed Item List");
				break;
			case CUSTOMER_LIST:
				Events.appBoyEvent(baseActivity, "Viewed Customer List");
				break;
		}

		returnID = listScreen.returnActivityType;
		packageID = listScreen.packageID;

		MainActivity.getToolBar().setVisibility(View.VISIBLE);
		MainActivity.showActionBarBackButton(false);
		ArrayList<Integer> menuItemsToHide = new ArrayList<>();

		switch (listType) {
			case QUOTE_LIST:
				MainActivity.getToolBar().setTitle(R.string.quotes);
				MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.quotes_menu, MainActivity.menuActionObservable(), onMenuItemClicked);
				emptyStateButton.setText(R.string.emptyStateQuoteList);
				break;
			case INVOICE_LIST:
				MainActivity.getToolBar().setTitle(R.string.invoices);
				MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.invoice_list_menu, MainActivity.menuActionObservable(), onMenuItemClicked);
				emptyStateButton.setText(R.string.emptyStateInvoiceList);
				// Of the hidePaid and showAll menu items, only the one that would change the
				// current filter is shown. With hidePaidInvoices true, hidePaid is hidden and
				// showAll is offered.
				menuItemsToHide.add(session.hidePaidInvoices ? R.id.hidePaid : R.id.showAll);
				MainActivity.getMainInstance().hideMenuItems(menuItemsToHide);
				MainActivity.getMainInstance().supportInvalidateOptionsMenu();
				break;
			case ITEM_LIST:
				MainActivity.getToolBar().setTitle(R.string.items);
				MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.menu_item_list, MainActivity.menuActionObservable(), onMenuItemClicked);
				// Without the editMaterials right, both the new-item action and the side menu are
				// removed from the item list menu.
				if(!session.hasRight.editMaterials){
					menuItemsToHide.add(R.id.newItem);
					// If New Items are not allowed, the side nav should not show
					menuItemsToHide.add(R.id.action_side_menu);
					MainActivity.getMainInstance().hideMenuItems(menuItemsToHide);
					MainActivity.getMainInstance().supportInvalidateOptionsMenu();
				}
				emptyStateButton.setText(R.string.emptyStateItemList);
				break;
			case CUSTOMER_LIST:
				MainActivity.getToolBar().setTitle(R.string.customers);
				MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.contacts_menu_list, MainActivity.menuActionObservable(), onMenuItemClicked);
				emptyStateButton.setText(R.string.emptyStateCustomerList);
				break;
		}

		// First load for this screen, run after listType and the view setup are in place.
		resetList();
	}

	@Override
    public void onDetach() {
		super.onDetach();
	}

	//Cancel searchTimer when leaving this screen
	@Override
	public boolean onRouterWillGoBack() {
		// Cancelling the timer keeps a pending online search from firing after navigation and
		// calling resetList for a screen that is no longer shown.
		if(searchTimer != null){
			searchTimer.cancel();
		}
		return super.onRouterWillGoBack();
	}
	@Override
	public void onRouterWillGoTo() {
		if(searchTimer != null){
			searchTimer.cancel();
		}
		super.onRouterWillGoTo();
	}
	//endregion

	public ListController(){
	}
	//region Click Listeners
	public void createNew(){
		ListScreen listScreen = (ListScreen) Screen.fromController(this);
		// Quotes and invoices pass a creation check first. When it fails, both fall back to the
		// same quoteLimitDialog instead of navigating.
		switch (listType){
			case QUOTE_LIST:
				Events.log(baseActivity, "New Quote from List", "Quotes");
				if(Quote.canCreateQuote(db)){
					session.ClientInformationID = 0;
					appRouter.goTo(new QuoteScreen());
				} else {
					DialogUtils.quoteLimitDialog(db, baseActivity, appRouter).show();
				}
				break;
			case INVOICE_LIST:
				Events.log(baseActivity, "New Invoice from List", "Invoices");
				if(Quote.canCreateInvoice(db)) {
					session.InvoiceID = 0;
					appRouter.goTo(new InvoiceScreen());
				}else{
					DialogUtils.quoteLimitDialog(db, baseActivity, appRouter).show();
				}
				break;
			case ITEM_LIST:
				// Opens the item details screen with id 0, passing on the return type and the
				// packageID from the list screen.
				appRouter.goTo(new ItemDetailsScreen(listScreen.returnActivityType, 0, packageID));
				break;
			case CUSTOMER_LIST:
				session.CustomerID = 0;
				CustomerDetailScreen customerDetailScreen = new CustomerDetailScreen(0, listScreen.returnActivityType);
				// The new-customer flag is set on the screen object before it is routed to.
				customerDetailScreen.isNewCustomer = true;
				appRouter.goTo(customerDetailScreen);
				break;
		}
	}
	/**
	 * Hiding deleteLayout before resetList matters. The rebuilt item adapter reads that visibility
	 * to switch multi-select off.
	 */
	protected void cancelDeleteClick(){
		deleteLayout.setVisibility(View.GONE);
		resetList();
	}

    public void onClick(View v) {
		// Nothing is deleted unless at least one row is checked. Otherwise the user only sees a
		// no-items-selected notice.
		if(recyclerAdapter.getCheckedItems().size() > 0) {
			MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
					.title(baseActivity.getString(R.string.deleteItemsTitle))
					.content(baseActivity.getString(R.string.confirmDeleteItems, recyclerAdapter.getCheckedItems().size()))
					.positiveText(R.string.delete)
					.onPositive((dialog1, which) -> {
						Events.log(baseActivity, "Delete Items from List", "Items");
						ArrayList<Integer> checkedItems = recyclerAdapter.getCheckedItems();
						// The whole loop runs inside one transaction, marked successful only after
						// every checked id has gone through deleteLineItems.
						db.beginTransaction();
						for (Integer checkedItemID : checkedItems) {
							db.deleteLineItems(checkedItemID);
						}
						db.setTransactionSuccessful();
						db.endTransaction();
						// performClick runs cancelDeleteClick through the bound listener. That
						// leaves delete mode and reloads the list without the removed rows, and
						// then a BackgroundSync is started.
						cancelDelete.performClick();
						new BackgroundSync((Activity_Main) MainActivity.getMainInstance()).execute();
					})
					.negativeText(R.string.cancel)
					.build();
			DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
			dialog.show();
		}else{
			MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
					.title(baseActivity.getString(R.string.deleteItemsTitle))
					.content(R.string.noItemsSelected)
					.positiveText(R.string.ok)
					.build();
			DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
			dialog.show();
		}
	}

	protected void onEmptyStateClick(View v){
		createNew();
	}
	//endregion

	//region Search Methods
	@Override
	public void onActivityNewIntent(Intent intent) {
		handleIntent(intent);
	}
	private void handleIntent(Intent intent){
		// Intents other than ACTION_SEARCH are ignored. A search replaces searchString and
		// reloads, and only item searches are logged.
		if(Intent.ACTION_SEARCH.equals(intent.getAction())){
			searchString = intent.getStringExtra(SearchManager.QUERY);
			switch (listType){
				case ITEM_LIST:
					Events.log(baseActivity, "Item Search", "Items");
					break;
			}

			resetList();
		}
	}
	//endregion

	//*******************
	//region  ***THE MEAT***
	//*******************
	private void resetList(){
		// Cleared at once, so code that reads listItems before the new load finishes sees no stale
		// rows.
		listItems = new String[0][0];

		// Cancelling makes AsyncTask call onCancelled instead of onPostExecute for the old task,
		// which hides the progress bar and leaves the view alone.
		if(resetListTask != null && !resetListTask.isCancelled()){
			resetListTask.cancel(true);
		}
		resetListTask = new AsyncTask<String,String,String>() {
			// Each task loads into its own array. A cancelled query that is still running
			// therefore cannot overwrite the result of a newer task.
			String[][] loaded = new String[0][0];

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if(progressBar != null){
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(progressBar != null){
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected String doInBackground(String... params) {


				// Runs off the UI thread. It writes this task's own result, which onPostExecute then
				// copies into listItems on the UI thread.
				switch (listType) {
					case QUOTE_LIST:
						loaded = db.getAllQuotes(searchString, baseActivity.getResources(), format);

						break;
					case INVOICE_LIST:
						loaded = db.getAllInvoices(searchString, baseActivity.getResources(), format, session.hidePaidInvoices);

						break;
					case ITEM_LIST:
						loaded = db.getItemList(searchString);
						break;
					case CUSTOMER_LIST:
						loaded = db.getAllCustomers(searchString, baseActivity.getResources());
						break;
				}
				// The rows reach onPostExecute through loaded, so the null returned here is
				// ignored.
				return null;
			}

			@Override
			protected void onPostExecute(String param) {
				super.onPostExecute(param);
				// The UI is skipped if the task was cancelled, the activity is finishing, or the
				// views were already unbound (recyclerView null).
				if(!isCancelled() && !baseActivity.isFinishing() && recyclerView != null) {
					listItems = loaded;
					if(progressBar != null){
						progressBar.setVisibility(View.GONE);
					}

		//Log the number of items in each list

                    recyclerView.hasFixedSize();
                    recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));

                    switch (listType) {
                        case QUOTE_LIST:
                            // Counts are reported only for the unfiltered list, so they record
                            // totals rather than the number of search hits.
                            if (searchString.equals("")) {
                                Events.userAttribute(baseActivity, "NumOQuotes", String.valueOf(listItems.length));
                                Events.customDimension(session, 6, String.valueOf(listItems.length));
                            }
                            recyclerAdapter = new RecyclerAdapter(listItems, R.layout.list_item_quotes, context);
							if(session.hasRight.calendarAccess){
								recyclerAdapter.showScheduleDates = true;
							}
                            break;

                        case INVOICE_LIST:
                            if (searchString.equals("")) {
                                Events.userAttribute(baseActivity, "# of Invoices", String.valueOf(listItems.length));
                            }
                            recyclerAdapter = new RecyclerAdapter(listItems, R.layout.list_item_invoices, context);
                            break;

                        case ITEM_LIST:
                            if (searchString.equals("")) {
                                Events.userAttribute(baseActivity, "# of Items", String.valueOf(listItems.length));
                            }
                            recyclerAdapter = new RecyclerAdapter(listItems, R.layout.list_item_materials, context);
                            // Checkboxes appear only while deleteLayout is visible. The
                            // delete_items menu action shows it before calling resetList, so the
                            // adapter built here picks it up.
                            recyclerAdapter.setMultiSelect(deleteLayout.getVisibility() == View.VISIBLE);
                            recyclerAdapter.packageID = packageID;
                            break;

                        case CUSTOMER_LIST:
                            recyclerAdapter = new RecyclerAdapter(listItems, R.layout.list_item_customers, context);
                            break;

                        default:
                            recyclerAdapter = new RecyclerAdapter(listItems, R.layout.list_item_customers, context);
                            break;
                    }

                    // This block and the empty-state block below exclude each other. No-results
                    // text appears only for an empty search result, and the empty state only when
                    // the unfiltered list is empty.
                    if (!searchString.equals("") && recyclerAdapter.getItemCount() == 0) {

                        switch (listType) {
                            case QUOTE_LIST:
                                noResultsText.setText(R.string.errorNoQuoteResults);
                                break;
                            case INVOICE_LIST:
                                noResultsText.setText(R.string.errorNoInvoiceResults);
                                break;
                            case ITEM_LIST:
                                noResultsText.setText(R.string.errorNoItemResults);
                                break;
                            case CUSTOMER_LIST:
                                noResultsText.setText(R.string.errorNoCustResults);
                                break;
                        }
                        noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }

                    if (searchString.equals("") && recyclerAdapter.getItemCount() == 0) {
                        switch (listType) {
                            case QUOTE_LIST:
                                emptyStateTitle.setText(R.string.emptyStateQuoteTitle);
                                emptyStateContent.setText(R.string.emptyStateQuoteContent);
                                emptyStateImage.setImageResource(R.drawable.empty_state_quotes);
                                break;
                            case INVOICE_LIST:
                                emptyStateTitle.setText(R.string.emptyStateInvoiceTitle);
                                emptyStateContent.setText(R.string.emptyStateInvoiceContent);
                                emptyStateImage.setImageResource(R.drawable.empty_state_invoices);
                                break;
                            case ITEM_LIST:
                                emptyStateTitle.setText(R.string.emptyStateItemTitle);
                                emptyStateContent.setText(R.string.emptyStateItemContent);
                                emptyStateImage.setImageResource(R.drawable.empty_state_items);
                                break;
                            case CUSTOMER_LIST:
                                emptyStateTitle.setText(R.string.emptyStateCustomerTitle);
                                emptyStateContent.setText(R.string.emptyStateCustomerContent);
                                emptyStateImage.setImageResource(R.drawable.empty_state_customers);
                                break;
                        }
                        emptyStateLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyStateLayout.setVisibility(View.GONE);
                    }

                    // The adapter is given the same return type the screen was opened with.
                    ListScreen listScreen = (ListScreen) Screen.fromController(ListController.this);
                    recyclerAdapter.returnType = listScreen.returnActivityType;

                    recyclerView.setAdapter(recyclerAdapter);
                    // A new scrollbar with an alphabet indicator is attached on every reload,
                    // because the adapter is replaced each time. The previous one is removed first.
                    if (scrollBar != null && scrollBar.getParent() instanceof ViewGroup) {
                        ((ViewGroup) scrollBar.getParent()).removeView(scrollBar);
                    }
                    scrollBar = new DragScrollBar(recyclerView.getContext(), recyclerView, true);
                    scrollBar.setHandleColor(baseActivity.getResources().getColor(R.color.dalvolia_orange));
                    scrollBar.setIndicator(new AlphabetIndicator(recyclerView.getContext()), true);
                }
			}
		};
		// THREAD_POOL_EXECUTOR lets this load start even while other AsyncTasks occupy the default
		// serial executor. The "" argument is never read.
		resetListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

	private Action1<MenuItem> onMenuItemClicked = menuItem -> {
		// The deleteLayout null check stops menu actions from running once the views have been
		// unbound.
		if(menuItem != null && deleteLayout != null) {
			ArrayList<Integer> menuItemsToHide;
			switch (menuItem.getItemId()) {
				case R.id.delete_items:
					// Making deleteLayout visible and then reloading rebuilds the item adapter in
					// multi-select mode.
					deleteLayout.setVisibility(View.VISIBLE);
					resetList();
					break;
				case R.id.hidePaid:
					Events.appBoyEvent(baseActivity, "Hide Paid");
					session.hidePaidInvoices = true;
					menuItemsToHide = new ArrayList<>();
					// Here hidePaidInvoices was just set to true, so hidePaid is hidden and
					// showAll becomes the visible choice. The showAll case below does the reverse.
					menuItemsToHide.add(session.hidePaidInvoices ? R.id.hidePaid : R.id.showAll);
					MainActivity.getMainInstance().hideMenuItems(menuItemsToHide);
					MainActivity.getMainInstance().supportInvalidateOptionsMenu();
					resetList();
					break;

				case R.id.showAll:
					session.hidePaidInvoices = false;
					menuItemsToHide = new ArrayList<>();
					menuItemsToHide.add(session.hidePaidInvoices ? R.id.hidePaid : R.id.showAll);
					MainActivity.getMainInstance().hideMenuItems(menuItemsToHide);
					MainActivity.getMainInstance().supportInvalidateOptionsMenu();
					resetList();
					break;

				case R.id.newQuote:
				case R.id.newInvoice:
				case R.id.newItem:
				case R.id.newCustomer:
					createNew();
					break;

				case R.id.searchBar:
					SearchView searchView = (SearchView) menuItem.getActionView();
					View closeBtn = searchView.findViewById(R.id.search_close_btn);
					EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
					// Removing the old watcher first keeps exactly one watcher on the search field
					// across repeated clicks on the search bar.
					searchEditText.removeTextChangedListener(searchWatcher);
					searchWatcher = new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// Every keystroke filters the local list at once. The online lookup
							// below is delayed and restarted with each change.
							searchString = s.toString();
							resetList();
							//Cancel, reset search timer
							if(searchTimer != null){
								searchTimer.cancel();
							}
							//region Search the online database 2 seconds after the last text change
							if (!searchString.trim().equals("")) {
								searchTimer = new Timer();
								searchTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										try {
											((Activity_Main) baseActivity).showProgress(true);
											DataSync dataSync = new DataSync(session, db);
											boolean updated = false;
											// Only quotes and invoices have an online lookup. For
											// items and customers, updated stays false and nothing
											// is reloaded.
											switch (listType){
												case QUOTE_LIST:
													dataSync.getQuotes(searchString, "");
													updated = true;
													break;
												case INVOICE_LIST:
													dataSync.getInvoices(searchString, "", false);
													updated = true;
													break;
											}
											if(updated) {
												try {
													// The timer runs on its own thread, while resetList
													// starts an AsyncTask and the load then updates
													// views on the UI thread, so it is posted to the UI
													// thread.
													baseActivity.runOnUiThread(() -> resetList());
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											((Activity_Main) baseActivity).showProgress(false);
										}
									}
								}, 2000);
							}
							//endregion
						}
					};
					searchEditText.addTextChangedListener(searchWatcher);
					// Clearing the text also fires afterTextChanged. This handler then resets
					// searchString and reloads the full list itself as well.
					closeBtn.setOnClickListener(v -> {
						searchEditText.setText("");
						searchString = "";
						resetList();
					});

					break;
			}
		}
	};

	@Override
	protected int layoutId() {
		// The layout inflated for this controller must contain every view id that
		// ListController$$ViewBinder requires.
		return R.layout.list;
	}
	//endregion
}
