/*
 * Scoop screen with no state, bound by its annotations to CompanyInfoController, sliding forward
 * when it enters and backward when it leaves.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.CompanyInfoController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(CompanyInfoController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class CompanyInfoScreen extends Screen {
}
