/*
 * Injection entry point for controllers, where the overload used depends on the argument's
 * compile-time type.
 */
package com.dalvolia.android.Components;

import com.dalvolia.android.Controllers.ApplicationController;
import com.dalvolia.android.Controllers.BaseController;

public interface ControllerComponent {

	void inject(BaseController baseController);

	void inject(ApplicationController appController);
}
