/*
 * Scoop screen for LoginController that fades in and out and carries which of two modes, sign-up
 * or log-in, the view starts in.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.LoginController;
import com.dalvolia.android.Transistions.JFFadeTransition;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(LoginController.class)
@EnterTransition(JFFadeTransition.class)
@ExitTransition(JFFadeTransition.class)
public class LoginScreen extends Screen {

  //ivars
  public enum ViewState {SIGN_UP, LOG_IN}

  /**
   * Set only by the constructor from its argument, with no default.
   */
  public ViewState viewState;

  //constructor
  public LoginScreen(ViewState s) {
    viewState = s;
  }

}
