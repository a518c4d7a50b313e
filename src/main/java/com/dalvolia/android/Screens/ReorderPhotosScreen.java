/*
 * Scoop screen with no state for ReorderPhotosController, sliding forward on entry and backward on
 * exit; its explicit empty constructor adds nothing.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.ReorderPhotosController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(ReorderPhotosController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class ReorderPhotosScreen extends Screen{
  //Constructor
  public ReorderPhotosScreen(){

  }

}
