/*
 * Supplies the Scoop injector hooks for controllers: getController returns the controller class
 * named by the screen, and the nested Module is an empty Dagger module for controller-level
 * bindings.
 */
package com.dalvolia.android.Controllers;

import com.dalvolia.android.Components.ControllerComponent;
import com.dalvolia.android.Dagger.Dagger;
import com.dalvolia.android.Dagger.Injector;
import com.lyft.scoop.Scoop;
import com.lyft.scoop.Screen;
import com.lyft.scoop.ViewController;

public class ControllerInjector implements Injector {

  @Override
  public void configureScope(Scoop.Builder builder, Scoop parentScope) {
    final ControllerComponent component = Dagger.fromScoop(parentScope);
  }

  @Override
  public Class<? extends ViewController> getController(Screen screen) {
    return screen.getController();
  }

  /**
   * Controller-level Dagger module.
   */
  @dagger.Module
  public static class Module {
  }
}
