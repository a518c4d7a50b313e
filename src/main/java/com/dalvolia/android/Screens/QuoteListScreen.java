/*
 * List screen shown through ListController with slide transitions; each constructor only forwards
 * to ListScreen, so omitted arguments become ActivityType.DEFAULT and package ID 1.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.ActivityType;
import com.dalvolia.android.Controllers.ListController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;

@Controller(ListController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class QuoteListScreen extends ListScreen{

  /**
   * Sets nothing, leaving listType null, as ListScreen's no-argument constructor does.
   */
  public QuoteListScreen(){
  }

  public QuoteListScreen(ListType type){
    super(type);
  }

  public QuoteListScreen(ListType type, ActivityType activity){
    super(type, activity);
  }

  public QuoteListScreen(ListType type, ActivityType activity, int packId) {
    super(type, activity, packId);
  }

}
