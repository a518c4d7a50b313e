/*
 * Declares an injection entry point that fills the @Inject members of the main and base
 * activities.
 */
package com.dalvolia.android.Components;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;

public interface ActivitiesComponent {

	void inject (MainActivity mainActivity);


	void inject (BaseActivity baseActivity);
}
