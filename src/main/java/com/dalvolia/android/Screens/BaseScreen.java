/*
 * Scoop screen subclass whose only member is an empty no-argument constructor.
 */
package com.dalvolia.android.Screens;

import com.lyft.scoop.Screen;

public class BaseScreen extends Screen {

  public BaseScreen(){

  }

}
