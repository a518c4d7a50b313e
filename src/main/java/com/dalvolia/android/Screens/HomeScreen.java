/*
 * Scoop screen with no state, bound to HomeController, that declares a backward-slide exit
 * transition but no enter transition.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.HomeController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.lyft.scoop.Controller;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(HomeController.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class HomeScreen extends Screen {
}
