/*
 * Scoop screen bound to UsersController, with no transitions or state.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.Controllers.UsersController;
import com.lyft.scoop.Controller;
import com.lyft.scoop.Screen;

@Controller(UsersController.class)
public class UsersScreen extends Screen{
}
