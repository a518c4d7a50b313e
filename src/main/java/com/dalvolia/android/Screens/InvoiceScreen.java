/*
 * Scoop screen with no state and no arguments, bound to InvoiceController, sliding forward on
 * entry and backward on exit.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.InvoiceController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(InvoiceController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class InvoiceScreen extends Screen{
}
