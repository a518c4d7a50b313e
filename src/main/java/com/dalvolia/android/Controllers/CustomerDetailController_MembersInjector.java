/*
 * Fills the injected fields of a CustomerDetailController from four providers. injectMembers first
 * sets the base context and router through the superclass injectors, then sets baseActivity, db
 * and the controller's own context, taking a fresh get() from each provider at that moment. create
 * and the constructor only store the providers, so nothing is resolved until injectMembers runs.
 * The static inject methods set one field each and can be used alone.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerDetailController_MembersInjector implements MembersInjector<CustomerDetailController> {
  private final Provider<Context> contextProvider;
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<BaseActivity> baseActivityProvider;
  private final Provider<DBConnect> dbProvider;

  public CustomerDetailController_MembersInjector(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider, Provider<DBConnect> dbProvider) { 
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<CustomerDetailController> create(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider, Provider<DBConnect> dbProvider) { 
      return new CustomerDetailController_MembersInjector(contextProvider, appRouterProvider, baseActivityProvider, dbProvider);
  }

  @Override
  public void injectMembers(CustomerDetailController instance) { 
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
    // Here the database handle arrives by injection, whereas the contract terms controller fetches
    // it in onAttach.
    injectDb(instance, dbProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectBaseActivity(CustomerDetailController instance, BaseActivity baseActivity) { 
    instance.baseActivity = baseActivity;
  }

  public static void injectDb(CustomerDetailController instance, DBConnect db) { 
    instance.db = db;
  }

  public static void injectContext(CustomerDetailController instance, Context context) { 
    instance.context = context;
  }
}
