/*
 * Abstract base for the app's top controller. On attach it injects itself, closes the drawer,
 * starts watching foreground and background changes, and hooks into the activity's result and
 * lifecycle streams, passing each event to an overridable hook that does nothing by default.
 * onDetach releases the app-state subscription and the lifecycle registration, so attach and
 * detach must come in pairs. Subclasses override onActivityResult, appEnteredForeground and
 * appEnteredBackground to react.
 */
package com.dalvolia.android.Controllers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jenzz.appstate.AppState;
import com.jenzz.appstate.RxAppState;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Interfaces.IActivityLifeCycleObserver;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Models.ActivityResult;
import com.dalvolia.android.Router.BaseRouter;
import com.lyft.scoop.RouteChange;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;
import rx.functions.Action1;

public abstract class ApplicationController extends BaseController implements IActivityLifeCycleObserver {


	/**
	 * Drops null results, so onActivityResult overrides never receive null.
	 */
	private Action1<ActivityResult> onActivityResultAction = new Action1<ActivityResult>() {
		@Override
		public void call(final ActivityResult activityResult) {
			if(activityResult != null) {
				ApplicationController.this.onActivityResult(activityResult);
			}
		}
	};


	protected void onActivityResult (ActivityResult activityResult) {

	}

	/**
	 * Filled from the router bound under the name "main" when this controller is injected in
	 * onAttach.
	 */
	@Inject @Named("main")
	public BaseRouter appRouter;

	/**
	 * Set in onAttach and released in onDetach. onDetach calls unsubscribe on it directly, so
	 * onAttach must have run first.
	 */
	private Subscription subscription;

	@Override
	public void onAttach() {
		super.onAttach();
		DalvoLiaApplication.getApplicationComponent().inject(this);
		MainActivity.closeDrawer();
		// Maps each app-state change to a hook: FOREGROUND calls appEnteredForeground and
		// BACKGROUND calls appEnteredBackground.
		subscription = RxAppState.monitor(MainActivity.getDalvoLiaApplication())
														 .subscribe(new Action1<AppState>() {
															 @Override
															 public void call(AppState appState) {
																 switch (appState) {
																	 case FOREGROUND:
																		 appEnteredForeground();
																		 break;
																	 case BACKGROUND:
																		 appEnteredBackground();
																		 break;
																 }
															 }
														 });

		// Registers the null-filtering result action and then this controller as a lifecycle
		// observer. The lifecycle registration is removed again in onDetach.
		BaseActivity.observeActivityResult(onActivityResultAction, BaseActivity.activityResultObservable());
		BaseActivity.observeLifeCycleChanges(this);
		MainActivity.checkViewStack();
	}


	@Override
	public void onDetach() {
		// Releases the subscription and the lifecycle registration before super.onDetach, the
		// reverse of the order used in onAttach.
		subscription.unsubscribe();
		BaseActivity.stopObservingLifeCycleChanges(this);
		super.onDetach();
	}

	@Override
	public boolean onRouterWillGoBack() {
		return true;
	}

	@Override
	public void onRouterWillGoTo() {

	}

	@Override
	public void onScreenChange (RouteChange routeChange) {

		Log.i("HI", "HI");

	}

	@Override
	public void onActivityCreate(Bundle bundle) {

	}

	@Override
	public void onActivityStart() {
		Log.i("LIFECYCLE", "ON START");
	}

	@Override
	public void onActivityResume() {
		Log.i("LIFECYCLE", "ON RESUME");
	}

	@Override
	public void onActivityPause() {
		Log.i("LIFECYCLE", "ON PAUSE");
	}

	@Override
	public void onActivityStop() {
		Log.i("LIFECYCLE", "ON STOP");
	}

	@Override
	public void onActivityDestroy() {
		Log.i("LIFECYCLE", "ON DESTROY");
	}

	@Override
	public void onActivityNewIntent(Intent intent) {
		Log.i("New", "Intent");
	}

	@Override
	public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onBackgroundSyncCompleted() {
	}

	protected void appEnteredForeground () {

	}

	protected void appEnteredBackground() {

	}
}
