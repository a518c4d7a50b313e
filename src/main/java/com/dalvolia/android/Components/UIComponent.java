/*
 * Injection entry point for the UI containers and the screen scooper. Each overload fills the
 * @Inject members declared for its parameter type, and Java picks the overload from the argument's
 * compile-time type.
 */
package com.dalvolia.android.Components;

import com.dalvolia.android.Dagger.DaggerScreenScooper;
import com.dalvolia.android.UIContainers.MainUIContainer;
import com.dalvolia.android.UIContainers.MenuBarUIContainer;
import com.dalvolia.android.UIContainers.PageBodyUIContainer;
import com.dalvolia.android.UIContainers.PageUIContainer;

public interface UIComponent {

	void inject(MenuBarUIContainer menuBarUIContainer);

	void inject(PageBodyUIContainer pageBodyUIContainer);

	void inject(MainUIContainer mainUIContainer);

	void inject(PageUIContainer pageUIContainer);

	void inject(DaggerScreenScooper daggerScreenScooper);
}
