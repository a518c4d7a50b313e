/*
 * Scoop screen for QuoteController, with forward and backward slide transitions, that can carry
 * one ClientInformation.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.ClientInformation;
import com.dalvolia.android.Controllers.QuoteController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(QuoteController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class QuoteScreen extends Screen{
  /**
   * No constructor or initializer sets this, so it stays null until code outside this class
   * assigns it.
   */
  public ClientInformation clientInformation;
}
