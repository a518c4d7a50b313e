/*
 * Scoop screen bound to RootController, with no transitions or state.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.RootController;
import com.lyft.scoop.Controller;
import com.lyft.scoop.Screen;

@Controller(RootController.class)
public class RootScreen extends Screen {
}
