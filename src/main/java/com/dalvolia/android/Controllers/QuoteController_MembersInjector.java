/*
 * Dagger members injector that fills a QuoteController's injected fields from four providers.
 * injectMembers first applies the inherited injections through the BaseController,
 * ApplicationController and PackageController injectors, then sets QuoteController's own context
 * and db fields.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuoteController_MembersInjector
  implements MembersInjector<QuoteController>
{
  private final Provider<Context> contextProvider;
  private final Provider<BaseActivity> baseActivityProvider;
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<DBConnect> dbProvider;
  
  /**
   * The parameter order puts the router before the base activity, unlike the field order, and
   * create passes them in that same order.
   */
  public QuoteController_MembersInjector(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider, Provider<DBConnect> dbProvider)
  {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.dbProvider = dbProvider;
  }
  
  public static MembersInjector<QuoteController> create(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider, Provider<DBConnect> dbProvider)
  {
    return new QuoteController_MembersInjector(contextProvider, appRouterProvider, baseActivityProvider, dbProvider);
  }
  
  /**
   * Each get() is a separate provider call, so context is fetched twice; with an unscoped provider
   * the two context assignments may receive different instances.
   */
  public void injectMembers(QuoteController controller)
  {
    BaseController_MembersInjector.injectContext(controller, (Context)this.contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(controller, (BaseRouter)this.appRouterProvider.get());
    PackageController_MembersInjector.injectBaseActivity(controller, (BaseActivity)this.baseActivityProvider.get());
    injectContext(controller, (Context)this.contextProvider.get());
    injectDb(controller, (DBConnect)this.dbProvider.get());
  }
  
  public static void injectContext(QuoteController controller, Context context)
  {
    controller.context = context;
  }
  
  /**
   * A plain field write with no null check, so a null db from the provider is stored as it is.
   */
  public static void injectDb(QuoteController controller, DBConnect db)
  {
    controller.db = db;
  }
}
