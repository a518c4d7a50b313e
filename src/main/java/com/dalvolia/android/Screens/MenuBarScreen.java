/*
 * Scoop screen bound to MenuBarController, with no transitions and no state.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.MenuBarController;
import com.lyft.scoop.Controller;
import com.lyft.scoop.Screen;

@Controller(MenuBarController.class)
public class MenuBarScreen extends Screen {
}
