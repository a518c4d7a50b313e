/*
 * Sets up an InvoiceController for the Dagger graph. The fields it inherits through
 * BaseController, ApplicationController and PackageController are set by those classes' own
 * injectors, and its own context and db fields are set here.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills InvoiceController's injected fields from providers; each provider is asked at injection
 * time.
 */
public final class InvoiceController_MembersInjector
  implements MembersInjector<InvoiceController>
{
  private final Provider<Context> contextProvider;
  private final Provider<BaseActivity> baseActivityProvider;
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<DBConnect> dbProvider;
  
  /**
   * Arguments come in the order context, router, activity, database, which differs from the field
   * order; create takes the same order.
   */
  public InvoiceController_MembersInjector(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider, Provider<DBConnect> dbProvider)
  {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.dbProvider = dbProvider;
  }
  
  public static MembersInjector<InvoiceController> create(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider, Provider<DBConnect> dbProvider)
  {
    return new InvoiceController_MembersInjector(contextProvider, appRouterProvider, baseActivityProvider, dbProvider);
  }
  
  /**
   * Superclass fields are filled before the controller's own. contextProvider is asked twice, once
   * for BaseController's context and once for InvoiceController's own context field, so an
   * unscoped provider may give the two fields different objects.
   */
  public void injectMembers(InvoiceController controller)
  {
    BaseController_MembersInjector.injectContext(controller, (Context)this.contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(controller, (BaseRouter)this.appRouterProvider.get());
    PackageController_MembersInjector.injectBaseActivity(controller, (BaseActivity)this.baseActivityProvider.get());
    injectContext(controller, (Context)this.contextProvider.get());
    injectDb(controller, (DBConnect)this.dbProvider.get());
  }
  
  public static void injectContext(InvoiceController controller, Context context)
  {
    controller.context = context;
  }
  
  /**
   * Stores whatever dbProvider.get() returned, with no null check.
   */
  public static void injectDb(InvoiceController controller, DBConnect db)
  {
    controller.db = db;
  }
}
