/*
 * Scoop screen that carries one client ID to ContractTermsController, sliding forward on entry and
 * backward on exit.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.ContractTermsController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(ContractTermsController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class ContractTermsScreen extends Screen {

  /**
   * The 0 default is always overwritten, because the only constructor assigns the ID it is given.
   */
  public int ClientID = 0;

  public ContractTermsScreen(int clientID){
    ClientID = clientID;
  }

}
