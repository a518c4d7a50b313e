/*
 * Scoop screen for ItemDetailsController that carries an item ID, a package ID and the
 * ActivityType the item belongs to, with forward and backward slide transitions.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.ActivityType;
import com.dalvolia.android.Controllers.ItemDetailsController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(ItemDetailsController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class ItemDetailsScreen extends Screen {

  public int itemID;
  public int packageID;
  /**
   * MASTER is only an initial value; both constructors overwrite it with the argument they
   * receive.
   */
  public ActivityType belongsTo = ActivityType.MASTER;

  public ItemDetailsScreen(ActivityType belongsTo, int itemId, int packageID) {
    this.belongsTo = belongsTo;
    itemID = itemId;
    this.packageID = packageID;
  }

  public ItemDetailsScreen(ActivityType belongsTo, int itemId) {
    // Fills in package 1, e.g. (MASTER, 7) gives itemID 7 and packageID 1.
    this(belongsTo, itemId, 1);
  }

}
