/*
 * Fills fields on objects that already exist (UI containers, activities, routers, controllers and
 * adapters) with routers, a drawer helper, a context and a database connection. A Builder takes a
 * RouterFactory and an ApplicationModule. initialize wraps their factories in DoubleCheck, so each
 * router, the drawer helper and the context are created once per component on first use and shared
 * after that. activityComponent opens a per-activity scope (ActivityComponentImpl). That scope
 * reads the shared providers through the outer instance and adds its own cached database, plus
 * activity and fragment-manager values from an ActivityModule. Callers must build each target
 * first and then pass it to an inject method; nothing here constructs the targets.
 */
package com.dalvolia.android;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.BaseActivity_MembersInjector;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Activities.MainActivity_MembersInjector;
import com.dalvolia.android.Adapters.PaymentsAdapter;
import com.dalvolia.android.Adapters.PaymentsAdapter_MembersInjector;
import com.dalvolia.android.Adapters.RecyclerAdapter;
import com.dalvolia.android.Adapters.RecyclerAdapter_MembersInjector;
import com.dalvolia.android.Controllers.ApplicationController;
import com.dalvolia.android.Controllers.ApplicationController_MembersInjector;
import com.dalvolia.android.Controllers.BaseController;
import com.dalvolia.android.Controllers.BaseController_MembersInjector;
import com.dalvolia.android.Controllers.CompanyInfoController;
import com.dalvolia.android.Controllers.CompanyInfoController_MembersInjector;
import com.dalvolia.android.Controllers.ContractTermsController;
import com.dalvolia.android.Controllers.ContractTermsController_MembersInjector;
import com.dalvolia.android.Controllers.CustomerDetailController;
import com.dalvolia.android.Controllers.CustomerDetailController_MembersInjector;
import com.dalvolia.android.Controllers.DocumentSettingsController;
import com.dalvolia.android.Controllers.DocumentSettingsController_MembersInjector;
import com.dalvolia.android.Controllers.HomeController;
import com.dalvolia.android.Controllers.HomeController_MembersInjector;
import com.dalvolia.android.Controllers.InvoiceController;
import com.dalvolia.android.Controllers.InvoiceController_MembersInjector;
import com.dalvolia.android.Controllers.ItemDetailsController;
import com.dalvolia.android.Controllers.ItemDetailsController_MembersInjector;
import com.dalvolia.android.Controllers.ListController;
import com.dalvolia.android.Controllers.ListController_MembersInjector;
import com.dalvolia.android.Controllers.LoginController;
import com.dalvolia.android.Controllers.LoginController_MembersInjector;
import com.dalvolia.android.Controllers.PackageController;
import com.dalvolia.android.Controllers.PackageController_MembersInjector;
import com.dalvolia.android.Controllers.PaymentController;
import com.dalvolia.android.Controllers.PaymentController_MembersInjector;
import com.dalvolia.android.Controllers.PhotoDescriptionsController;
import com.dalvolia.android.Controllers.PhotoDescriptionsController_MembersInjector;
import com.dalvolia.android.Controllers.PhotosController;
import com.dalvolia.android.Controllers.PhotosController_MembersInjector;
import com.dalvolia.android.Controllers.QuoteController;
import com.dalvolia.android.Controllers.QuoteController_MembersInjector;
import com.dalvolia.android.Controllers.ReorderPhotosController;
import com.dalvolia.android.Controllers.ReorderPhotosController_MembersInjector;
import com.dalvolia.android.Controllers.ReportsController;
import com.dalvolia.android.Controllers.ReportsController_MembersInjector;
import com.dalvolia.android.Controllers.RootController;
import com.dalvolia.android.Controllers.RootController_MembersInjector;
import com.dalvolia.android.Controllers.SettingsController;
import com.dalvolia.android.Controllers.SettingsController_MembersInjector;
import com.dalvolia.android.Controllers.SupportController;
import com.dalvolia.android.Controllers.SupportController_MembersInjector;
import com.dalvolia.android.Controllers.UpgradeController;
import com.dalvolia.android.Controllers.UpgradeController_MembersInjector;
import com.dalvolia.android.Controllers.UsersController;
import com.dalvolia.android.Controllers.UsersController_MembersInjector;
import com.dalvolia.android.Dagger.Dagger;
import com.dalvolia.android.Dagger.DaggerScreenScooper;
import com.dalvolia.android.Drawer.DrawerItemUtil;
import com.dalvolia.android.Drawer.DrawerItemUtil_MembersInjector;
import com.dalvolia.android.Interfaces.ActivityComponent;
import com.dalvolia.android.Modules.ActivityModule;
import com.dalvolia.android.Modules.ActivityModule_ProvideDBFactory;
import com.dalvolia.android.Modules.ApplicationModule;
import com.dalvolia.android.Modules.ApplicationModule_ProvideContextFactory;
import com.dalvolia.android.Modules.ApplicationModule_ProvidesDrawerItemUtilFactory;
import com.dalvolia.android.Router.BaseRouter;
import com.dalvolia.android.Router.MainRouter;
import com.dalvolia.android.Router.MainRouter_MembersInjector;
import com.dalvolia.android.Router.PageRouter;
import com.dalvolia.android.Router.PageRouter_MembersInjector;
import com.dalvolia.android.Router.RouterFactory;
import com.dalvolia.android.Router.RouterFactory_ProvideMainRouterFactory;
import com.dalvolia.android.Router.RouterFactory_ProvideMenuBarRouterFactory;
import com.dalvolia.android.Router.RouterFactory_ProvidePageBodyRouterFactory;
import com.dalvolia.android.Router.RouterFactory_ProvidePageRouterFactory;
import com.dalvolia.android.UIContainers.MainUIContainer;
import com.dalvolia.android.UIContainers.MainUIContainer_MembersInjector;
import com.dalvolia.android.UIContainers.MenuBarUIContainer;
import com.dalvolia.android.UIContainers.MenuBarUIContainer_MembersInjector;
import com.dalvolia.android.UIContainers.PageBodyUIContainer;
import com.dalvolia.android.UIContainers.PageBodyUIContainer_MembersInjector;
import com.dalvolia.android.UIContainers.PageUIContainer;
import com.dalvolia.android.UIContainers.PageUIContainer_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Application-wide injector; each instance holds its own cached routers, drawer helper and
 * context, so two components built separately never share those objects.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Main router provider, read for MainUIContainer, for BaseActivity's and MainActivity's fields,
   * for ApplicationController and for every target of the activity scope, so all of them get the
   * same object from one component.
   */
  private Provider<BaseRouter> provideMainRouterProvider;
  /**
   * Page router provider, the only one typed as PageRouter rather than BaseRouter; feeds
   * PageUIContainer and MainRouter's page router field with one shared instance.
   */
  private Provider<PageRouter> providePageRouterProvider;
  /**
   * Page-body router provider; the same cached instance goes to PageBodyUIContainer and to
   * PageRouter's body router field.
   */
  private Provider<BaseRouter> providePageBodyRouterProvider;
  /**
   * Menu-bar router provider; the same cached instance goes to MenuBarUIContainer and to
   * PageRouter's menu bar router field.
   */
  private Provider<BaseRouter> provideMenuBarRouterProvider;
  /**
   * Drawer helper provider, read only by injectMainActivity; the helper's own router and database
   * fields are set only when it is passed to the activity scope's inject.
   */
  private Provider<DrawerItemUtil> providesDrawerItemUtilProvider;
  /**
   * Context provider from ApplicationModule, read by the base controller step, by several
   * controllers' own context fields and by HomeController's session field.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Private, so the only way in is Builder.build, which has already checked that both modules are
   * present before initialize reads them.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Typical use is builder().routerFactory(...).applicationModule(...).build(); the setters can be
   * called in either order.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * DoubleCheck.provider caches the first get() result and returns that object afterwards, locking
   * so that concurrent first calls still produce a single instance. No module provide method runs
   * here; each one runs on the first get of its provider, so a router is made only when a target
   * first needs it. All six fields are assigned from the constructor, so every inject helper can
   * read them without null checks.
   */
  private void initialize(final Builder builder) {
    this.provideMainRouterProvider = DoubleCheck.provider(RouterFactory_ProvideMainRouterFactory.create(builder.routerFactory));
    this.providePageRouterProvider = DoubleCheck.provider(RouterFactory_ProvidePageRouterFactory.create(builder.routerFactory));
    this.providePageBodyRouterProvider = DoubleCheck.provider(RouterFactory_ProvidePageBodyRouterFactory.create(builder.routerFactory));
    this.provideMenuBarRouterProvider = DoubleCheck.provider(RouterFactory_ProvideMenuBarRouterFactory.create(builder.routerFactory));
    this.providesDrawerItemUtilProvider = DoubleCheck.provider(ApplicationModule_ProvidesDrawerItemUtilFactory.create(builder.applicationModule));
    this.provideContextProvider = DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(builder.applicationModule));
  }

  /**
   * Each public inject hands off to a private helper that calls static field setters on the given
   * instance; the helper's return value is dropped here.
   */
  @Override
  public void inject(MainUIContainer mainUIContainer) {
    injectMainUIContainer(mainUIContainer);
  }

  @Override
  public void inject(PageUIContainer pageUIContainer) {
    injectPageUIContainer(pageUIContainer);
  }

  @Override
  public void inject(PageBodyUIContainer pageBodyUIContainer) {
    injectPageBodyUIContainer(pageBodyUIContainer);
  }

  @Override
  public void inject(MenuBarUIContainer menuBarUIContainer) {
    injectMenuBarUIContainer(menuBarUIContainer);
  }

  /**
   * The Dagger and DaggerScreenScooper overloads set no fields, so passing either object leaves it
   * as it was.
   */
  @Override
  public void inject(Dagger dagger) {
    // Nothing to inject
  }

  @Override
  public void inject(DaggerScreenScooper daggerScreenScooper) {
    // Nothing to inject
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(BaseController baseController) {
    injectBaseController(baseController);
  }

  @Override
  public void inject(ApplicationController applicationController) {
    injectApplicationController(applicationController);
  }

  @Override
  public void inject(MainRouter mainRouter) {
    injectMainRouter(mainRouter);
  }

  @Override
  public void inject(PageRouter pageRouter) {
    injectPageRouter(pageRouter);
  }

  /**
   * Every call builds a new ActivityComponentImpl with its own database cache. Targets injected
   * through one returned component share one DBConnect, while two calls (for example one per
   * activity) each cache their own. Routers and context still come from this outer component's
   * shared providers. A null module throws NullPointerException in the inner constructor.
   */
  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  private MainUIContainer injectMainUIContainer(MainUIContainer instance) {
    // The container gets the same main router object that activities and controllers receive from
    // this component.
    MainUIContainer_MembersInjector.injectRouter(instance, provideMainRouterProvider.get());
    return instance;
  }

  private PageUIContainer injectPageUIContainer(PageUIContainer instance) {
    // PageUIContainer and MainRouter both read providePageRouterProvider, so the container holds
    // the very PageRouter that MainRouter points to.
    PageUIContainer_MembersInjector.injectRouter(instance, providePageRouterProvider.get());
    return instance;
  }

  private PageBodyUIContainer injectPageBodyUIContainer(PageBodyUIContainer instance) {
    PageBodyUIContainer_MembersInjector.injectRouter(instance, providePageBodyRouterProvider.get());
    return instance;
  }

  private MenuBarUIContainer injectMenuBarUIContainer(MenuBarUIContainer instance) {
    MenuBarUIContainer_MembersInjector.injectRouter(instance, provideMenuBarRouterProvider.get());
    return instance;
  }

  private BaseActivity injectBaseActivity(BaseActivity instance) {
    // BaseActivity only receives the main router as its app router; it gets no drawer helper.
    BaseActivity_MembersInjector.injectAppRouter(instance, provideMainRouterProvider.get());
    return instance;
  }

  /**
   * Sets the superclass field first, then MainActivity's own. The app router and the main router
   * fields end up as one object, because both values come from the same cached provider.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    BaseActivity_MembersInjector.injectAppRouter(instance, provideMainRouterProvider.get());
    MainActivity_MembersInjector.injectMainRouter(instance, provideMainRouterProvider.get());
    MainActivity_MembersInjector.injectDrawerItemUtil(instance, providesDrawerItemUtilProvider.get());
    return instance;
  }

  private BaseController injectBaseController(BaseController instance) {
    // BaseController receives only the context; the router arrives through the
    // ApplicationController step for subtypes that use it.
    BaseController_MembersInjector.injectContext(instance, provideContextProvider.get());
    return instance;
  }

  private ApplicationController injectApplicationController(ApplicationController instance) {
    // Repeats the BaseController context step before adding the app router. Every controller
    // injector in the activity scope starts with these same two calls, so base fields are set
    // before subclass fields.
    BaseController_MembersInjector.injectContext(instance, provideContextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, provideMainRouterProvider.get());
    return instance;
  }

  /**
   * MainRouter receives the cached PageRouter; that PageRouter's own body and menu bar routers are
   * set only when it is itself passed to inject.
   */
  private MainRouter injectMainRouter(MainRouter instance) {
    MainRouter_MembersInjector.injectPageRouter(instance, providePageRouterProvider.get());
    return instance;
  }

  /**
   * PageRouter ends up holding the same body and menu bar routers that PageBodyUIContainer and
   * MenuBarUIContainer receive, so router and containers share those instances.
   */
  private PageRouter injectPageRouter(PageRouter instance) {
    PageRouter_MembersInjector.injectBodyRouter(instance, providePageBodyRouterProvider.get());
    PageRouter_MembersInjector.injectMenuBarRouter(instance, provideMenuBarRouterProvider.get());
    return instance;
  }

  /**
   * Holds both modules until build; calling a setter again replaces the earlier value, and each
   * setter returns the builder for chaining.
   */
  public static final class Builder {
    private RouterFactory routerFactory;

    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * Checks routerFactory first, then applicationModule, and throws IllegalStateException naming
     * the missing class. For example, a builder given only an ApplicationModule fails on the first
     * check. Calling build twice on one builder gives two separate components, each with its own
     * caches.
     */
    public ApplicationComponent build() {
      if (routerFactory == null) {
        throw new IllegalStateException(RouterFactory.class.getCanonicalName() + " must be set");
      }
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Preconditions.checkNotNull throws NullPointerException at once on null, so build's missing
      // checks only catch a setter that was never called.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder routerFactory(RouterFactory routerFactory) {
      // Same null rule as applicationModule: a null router factory fails here, not in build.
      this.routerFactory = Preconditions.checkNotNull(routerFactory);
      return this;
    }
  }

  /**
   * Inner rather than static so it can read the outer providers through
   * DaggerApplicationComponent.this; one instance exists per activityComponent call and lives as
   * long as the caller keeps it.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    /**
     * Supplies the activity, fragment manager and database factory. provideActivity and
     * provideFragmentManager are called directly at every injection and not cached, so each target
     * gets whatever the module returns at that moment.
     */
    private final ActivityModule activityModule;

    /**
     * Database provider cached per activity component through DoubleCheck; the first get runs the
     * module's factory, and later gets in this scope return that same object.
     */
    private Provider<DBConnect> provideDBProvider;

    private ActivityComponentImpl(ActivityModule activityModule) {
      // A null module fails here, before initialize would wrap it in the database factory.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      initialize();
    }

    private void initialize() {
      this.provideDBProvider = DoubleCheck.provider(ActivityModule_ProvideDBFactory.create(activityModule));
    }

    /**
     * The public inject overloads below each delegate to one private helper; the helpers mix
     * outer-scope values (context, main router) with this scope's activity, fragment manager and
     * database.
     */
    @Override
    public void inject(ListController listController) {
      injectListController(listController);
    }

    @Override
    public void inject(LoginController loginController) {
      injectLoginController(loginController);
    }

    @Override
    public void inject(HomeController homeController) {
      injectHomeController(homeController);
    }

    @Override
    public void inject(Activity_Login activity_Login) {
      injectActivity_Login(activity_Login);
    }

    @Override
    public void inject(RootController rootController) {
      injectRootController(rootController);
    }

    @Override
    public void inject(QuoteController quoteController) {
      injectQuoteController(quoteController);
    }

    @Override
    public void inject(PackageController packageController) {
      injectPackageController(packageController);
    }

    @Override
    public void inject(CustomerDetailController customerDetailController) {
      injectCustomerDetailController(customerDetailController);
    }

    @Override
    public void inject(ItemDetailsController itemDetailsController) {
      injectItemDetailsController(itemDetailsController);
    }

    @Override
    public void inject(SettingsController settingsController) {
      injectSettingsController(settingsController);
    }

    @Override
    public void inject(DocumentSettingsController documentSettingsController) {
      injectDocumentSettingsController(documentSettingsController);
    }

    @Override
    public void inject(CompanyInfoController companyInfoController) {
      injectCompanyInfoController(companyInfoController);
    }

    @Override
    public void inject(PhotosController photosController) {
      injectPhotosController(photosController);
    }

    @Override
    public void inject(PhotoDescriptionsController photoDescriptionsController) {
      injectPhotoDescriptionsController(photoDescriptionsController);
    }

    @Override
    public void inject(ReorderPhotosController reorderPhotosController) {
      injectReorderPhotosController(reorderPhotosController);
    }

    @Override
    public void inject(DrawerItemUtil drawerItemUtil) {
      injectDrawerItemUtil(drawerItemUtil);
    }

    @Override
    public void inject(ContractTermsController contractTermsController) {
      injectContractTermsController(contractTermsController);
    }

    @Override
    public void inject(ReportsController reportsController) {
      injectReportsController(reportsController);
    }

    @Override
    public void inject(InvoiceController invoiceController) {
      injectInvoiceController(invoiceController);
    }

    @Override
    public void inject(PaymentController paymentController) {
      injectPaymentController(paymentController);
    }

    @Override
    public void inject(UsersController usersController) {
      injectUsersController(usersController);
    }

    @Override
    public void inject(UpgradeController upgradeController) {
      injectUpgradeController(upgradeController);
    }

    @Override
    public void inject(SupportController supportController) {
      injectSupportController(supportController);
    }

    @Override
    public void inject(RecyclerAdapter recyclerAdapter) {
      injectRecyclerAdapter(recyclerAdapter);
    }

    @Override
    public void inject(PaymentsAdapter paymentsAdapter) {
      injectPaymentsAdapter(paymentsAdapter);
    }

    /**
     * Calls provideActivity twice, once for the field set by Activity_Login's setter and once for
     * LoginController's own field, and checks each result separately. A null from provideActivity
     * or provideFragmentManager throws NullPointerException with the given message. Fields already
     * set by the earlier calls stay set.
     */
    private LoginController injectLoginController(LoginController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      Activity_Login_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      LoginController_MembersInjector.injectFragmentManager(instance, Preconditions.checkNotNull(activityModule.provideFragmentManager(), "Cannot return null from a non-@Nullable @Provides method"));
      LoginController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      return instance;
    }

    /**
     * The session field receives the object from the context provider, the same one
     * BaseController's context gets. The db comes from this scope's cache, shared with other
     * controllers injected through the same activity component.
     */
    private HomeController injectHomeController(HomeController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      HomeController_MembersInjector.injectSession(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      HomeController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      HomeController_MembersInjector.injectDb(instance, provideDBProvider.get());
      return instance;
    }

    /**
     * Same base context and router steps as the controllers, then the activity from the module; no
     * database or fragment manager.
     */
    private Activity_Login injectActivity_Login(Activity_Login instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      Activity_Login_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      return instance;
    }

    /**
     * Needs only the base fields and the activity; no database.
     */
    private ListController injectListController(ListController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      ListController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      return instance;
    }

    /**
     * Same shape as ListController: base context and router, then the activity from this scope's
     * module.
     */
    private RootController injectRootController(RootController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      RootController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      return instance;
    }

    /**
     * The activity field is set through PackageController's setter. The context is set twice, once
     * as the base field and once as QuoteController's own field, both to the one cached object.
     * Then the database from this scope.
     */
    private QuoteController injectQuoteController(QuoteController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      PackageController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      QuoteController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      QuoteController_MembersInjector.injectDb(instance, provideDBProvider.get());
      return instance;
    }

    /**
     * Base fields plus the activity; the same PackageController setter also serves QuoteController
     * and InvoiceController.
     */
    private PackageController injectPackageController(PackageController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      PackageController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      return instance;
    }

    /**
     * Order is activity, then database, then context. Each value comes from a cache or the module,
     * so reordering would not change what ends up in the fields.
     */
    private CustomerDetailController injectCustomerDetailController(CustomerDetailController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      CustomerDetailController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      CustomerDetailController_MembersInjector.injectDb(instance, provideDBProvider.get());
      CustomerDetailController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      return instance;
    }

    /**
     * Activity and database only, beyond the base fields; no second context field.
     */
    private ItemDetailsController injectItemDetailsController(ItemDetailsController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      ItemDetailsController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      ItemDetailsController_MembersInjector.injectDb(instance, provideDBProvider.get());
      return instance;
    }

    /**
     * Context goes to both the base field and SettingsController's own field, both holding the one
     * cached object.
     */
    private SettingsController injectSettingsController(SettingsController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      SettingsController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      SettingsController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      return instance;
    }

    /**
     * Same shape as SettingsController: activity, then its own context field set to the same
     * object as the base one.
     */
    private DocumentSettingsController injectDocumentSettingsController(DocumentSettingsController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      DocumentSettingsController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      DocumentSettingsController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      return instance;
    }

    /**
     * Same context-twice pattern as SettingsController, with the activity set in between.
     */
    private CompanyInfoController injectCompanyInfoController(CompanyInfoController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      CompanyInfoController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      CompanyInfoController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      return instance;
    }

    /**
     * Base fields plus the activity; PhotoDescriptionsController and ReorderPhotosController below
     * follow the same three steps.
     */
    private PhotosController injectPhotosController(PhotosController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      PhotosController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      return instance;
    }

    /**
     * No database here; the only scope value is the activity.
     */
    private PhotoDescriptionsController injectPhotoDescriptionsController(PhotoDescriptionsController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      PhotoDescriptionsController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      return instance;
    }

    /**
     * Same three steps as PhotosController.
     */
    private ReorderPhotosController injectReorderPhotosController(ReorderPhotosController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      ReorderPhotosController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      return instance;
    }

    /**
     * Gets neither context nor activity, only the outer main router and this scope's database. A
     * DrawerItemUtil injected here therefore shares its DBConnect with the controllers of the same
     * activity component.
     */
    private DrawerItemUtil injectDrawerItemUtil(DrawerItemUtil instance) {
      DrawerItemUtil_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      DrawerItemUtil_MembersInjector.injectDb(instance, provideDBProvider.get());
      return instance;
    }

    /**
     * Activity, then ContractTermsController's own context field, set to the same object as the
     * base one.
     */
    private ContractTermsController injectContractTermsController(ContractTermsController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      ContractTermsController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      ContractTermsController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      return instance;
    }

    /**
     * Base fields plus the activity only.
     */
    private ReportsController injectReportsController(ReportsController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      ReportsController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      return instance;
    }

    /**
     * Same shape as QuoteController: activity via PackageController's setter, its own context
     * field, then the database.
     */
    private InvoiceController injectInvoiceController(InvoiceController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      PackageController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      InvoiceController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      InvoiceController_MembersInjector.injectDb(instance, provideDBProvider.get());
      return instance;
    }

    /**
     * Activity then database; no second context field.
     */
    private PaymentController injectPaymentController(PaymentController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      PaymentController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      PaymentController_MembersInjector.injectDb(instance, provideDBProvider.get());
      return instance;
    }

    /**
     * Activity then its own context field, both after the shared base steps.
     */
    private UsersController injectUsersController(UsersController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      UsersController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      UsersController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      return instance;
    }

    /**
     * Base fields plus the activity only.
     */
    private UpgradeController injectUpgradeController(UpgradeController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      UpgradeController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      return instance;
    }

    /**
     * Activity then database from this scope, like PaymentController.
     */
    private SupportController injectSupportController(SupportController instance) {
      BaseController_MembersInjector.injectContext(instance, DaggerApplicationComponent.this.provideContextProvider.get());
      ApplicationController_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      SupportController_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      SupportController_MembersInjector.injectDb(instance, provideDBProvider.get());
      return instance;
    }

    /**
     * Adapters skip the context; the activity is set first, then the main router, and neither
     * value depends on the other.
     */
    private RecyclerAdapter injectRecyclerAdapter(RecyclerAdapter instance) {
      RecyclerAdapter_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      RecyclerAdapter_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      return instance;
    }

    /**
     * Same two fields in the same order as RecyclerAdapter; a null activity from the module throws
     * before the router is set.
     */
    private PaymentsAdapter injectPaymentsAdapter(PaymentsAdapter instance) {
      PaymentsAdapter_MembersInjector.injectBaseActivity(instance, Preconditions.checkNotNull(activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
      PaymentsAdapter_MembersInjector.injectAppRouter(instance, DaggerApplicationComponent.this.provideMainRouterProvider.get());
      return instance;
    }
  }
}
