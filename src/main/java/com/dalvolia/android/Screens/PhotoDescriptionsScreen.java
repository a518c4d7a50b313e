/*
 * Scoop screen with no state, driven by PhotoDescriptionsController, whose annotations give it a
 * forward slide on entry and a backward slide on exit.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.PhotoDescriptionsController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(PhotoDescriptionsController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class PhotoDescriptionsScreen extends Screen {

}
