/*
 * Scoop screen driven by MainController that names ActivityModule as its Dagger module and
 * declares no transitions or state.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.MainController;
import com.dalvolia.android.Dagger.DaggerModule;
import com.dalvolia.android.Modules.ActivityModule;
import com.lyft.scoop.Controller;
import com.lyft.scoop.Screen;

@Controller(MainController.class)
@DaggerModule(ActivityModule.class)
public class LandingScreen extends Screen {

}
