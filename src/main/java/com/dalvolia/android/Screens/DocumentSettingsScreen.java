/*
 * Scoop screen with no state that DocumentSettingsController drives, sliding forward when it
 * enters and backward when it leaves the stack.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.DocumentSettingsController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(DocumentSettingsController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class DocumentSettingsScreen extends Screen {
}
