/*
 * Scoop screen for PhotosController, with slide transitions, carrying one flag that asks for photo
 * selection to be opened.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.PhotosController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(PhotosController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class PhotosScreen extends Screen {

  /**
   * False from the no-argument constructor; only the boolean constructor can set it to true.
   */
  public boolean openPhotoSelection = false;

  public PhotosScreen(){

  }

  public PhotosScreen(boolean photoSelectProper){
    openPhotoSelection = photoSelectProper;
  }
}
