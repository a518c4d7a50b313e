/*
 * Abstract Scoop view controller that gets an application Context through field injection each
 * time it is attached.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.DalvoLiaApplication;
import com.lyft.scoop.ViewController;

import javax.inject.Inject;

public abstract class BaseController extends ViewController {
	@Inject public Context context;

	@Override public void onAttach() {
		super.onAttach();
		DalvoLiaApplication.getApplicationComponent().inject(this);
	}
}
