/*
 * Scoop screen bound to UpgradeController, with no transitions; its explicit constructor is empty.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.UpgradeController;
import com.lyft.scoop.Controller;
import com.lyft.scoop.Screen;

@Controller(UpgradeController.class)
public class UpgradeScreen extends Screen{
  public UpgradeScreen(){

  }
}
