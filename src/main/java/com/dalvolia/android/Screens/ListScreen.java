/*
 * Base Scoop screen for list views, handled by ListController with slide transitions and extended
 * by the customer, item and quote list screens. It carries which list to show, the ActivityType to
 * return to and a package ID, and the shorter constructors chain into the three-argument one to
 * fill in defaults.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.ActivityType;
import com.dalvolia.android.Controllers.ListController;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

@Controller(ListController.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class ListScreen extends Screen {

  //ivars
  public enum ListType {CUSTOMER_LIST, QUOTE_LIST, ITEM_LIST, INVOICE_LIST}

  /**
   * Null when built with the no-argument constructor; every other constructor sets it.
   */
  public ListType listType;
  public ActivityType returnActivityType = ActivityType.DEFAULT;

  /**
   * Starts at 1 and changes only when the three-argument constructor is given another value.
   */
  public int packageID = 1;

  public ListScreen() {
  }

  public ListScreen(ListType type, ActivityType returnActivityType, int packageId) {
    listType = type;
    this.returnActivityType = returnActivityType;

    packageID = packageId;
  }

  public ListScreen(ListType type, ActivityType returnActivityType) {
    this(type, returnActivityType, 1);
  }

  public ListScreen(ListType type) {
    // Example: ListScreen(ITEM_LIST) gives listType ITEM_LIST, returnActivityType DEFAULT and
    // packageID 1.
    this(type, ActivityType.DEFAULT, 1);
  }

}
