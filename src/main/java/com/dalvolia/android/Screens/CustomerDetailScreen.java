/*
 * Scoop screen for CustomerDetailController that carries which customer and activity type to show,
 * and also relays customer data. The latest ClientInformation passed to notifyForCustomerInfo is
 * held in a BehaviorSubject, so observers of getCustomerObservable receive it even if they
 * subscribe afterwards. Pairs registered through subscribe are collected in one
 * ContInfoSubscriptions object and released together by removeSubscribers. The screen also names
 * ActivityModule as its Dagger module.
 */
package com.dalvolia.android.Screens;

import com.dalvolia.android.ActivityType;
import com.dalvolia.android.ClientInformation;
import com.dalvolia.android.Controllers.CustomerDetailController;
import com.dalvolia.android.Dagger.DaggerModule;
import com.dalvolia.android.Modules.ActivityModule;
import com.dalvolia.android.Observables.ContInfoSubscriptions;
import com.dalvolia.android.Transistions.JFBackwardSlideTransition;
import com.dalvolia.android.Transistions.JFForwardSlideTransistion;
import com.lyft.scoop.Controller;
import com.lyft.scoop.EnterTransition;
import com.lyft.scoop.ExitTransition;
import com.lyft.scoop.Screen;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

@Controller(CustomerDetailController.class)
@DaggerModule(ActivityModule.class)
@EnterTransition(JFForwardSlideTransistion.class)
@ExitTransition(JFBackwardSlideTransition.class)
public class CustomerDetailScreen extends Screen {

  //ivars
  public int customerID = 0;
  /**
   * No constructor sets this flag, so it stays false unless code outside this class assigns it.
   */
  public boolean isNewCustomer = false;
  public ActivityType isCustMaster = ActivityType.QUOTE;
  public int check = 0;
  /**
   * Final and created eagerly, so every observer of this screen shares one subject for the
   * screen's lifetime.
   */
  public final BehaviorSubject<ClientInformation> customerSubject = BehaviorSubject.create();

  //Subscriptions
  private ContInfoSubscriptions subscriptions = new ContInfoSubscriptions();

  public CustomerDetailScreen(ActivityType m, int deleteCheck){
    isCustMaster = m;
    check = deleteCheck;
  }

  /**
   * Chains with check 0 and then sets the ID, e.g. (42, QUOTE) gives customerID 42, check 0 and
   * isCustMaster QUOTE.
   */
  public CustomerDetailScreen(int c, ActivityType m){
    this(m, 0);
    customerID = c;
  }

  public void subscribe(Observable sub, Action1<ClientInformation> con){
  subscriptions.add(sub, con);
    }

  public Observable getCustomerObservable(){
    return customerSubject.asObservable();
  }

  /**
   * Emits to current observers and replaces the value that later subscribers will receive first.
   */
  public void notifyForCustomerInfo(ClientInformation currentClient){
    customerSubject.onNext(currentClient);
  }

  /**
   * Releases everything added through subscribe, so call it once those subscriptions are no longer
   * needed.
   */
  public void removeSubscribers(){
    subscriptions.unsubscribe();
  }

}
