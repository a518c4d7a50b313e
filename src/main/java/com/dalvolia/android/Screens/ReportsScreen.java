/*
 * Scoop screen for ReportsController, with forward and backward slide transitions, carrying the
 * name of the report to show first.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.ReportsController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(ReportsController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class ReportsScreen extends Screen {

  //IVars
  public String initialReport = "Quotes";

  //Constructor
  public ReportsScreen(){

  }

  /**
   * Stores the given value as is in place of the default "Quotes", with no check on it.
   */
  public ReportsScreen(String initValue){
    initialReport = initValue;
  }

}
