/*
 * Injection entry point that fills the @Inject members of the main and page routers.
 */
package com.dalvolia.android.Components;

import com.dalvolia.android.Router.MainRouter;
import com.dalvolia.android.Router.PageRouter;

public interface RouterComponent {

	void inject (MainRouter mainRouter);

	void inject(PageRouter pageRouter);
}
