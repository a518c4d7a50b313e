/*
 * Declares the activity-scoped Dagger subcomponent that supplies field injection for the login
 * activity, the screen controllers, the drawer helper and two list adapters. Its bindings come
 * from ActivityModule. Bindings marked @ActivityScope are created once per instance of this
 * component, so targets injected through the same instance share them. Callers build the component
 * and then call the inject overload for the target's type. The overload is chosen at compile time,
 * so a subclass passed as its parent type gets only the parent's fields.
 */
package com.dalvolia.android.Interfaces;

import com.dalvolia.android.Activity_Login;
import com.dalvolia.android.Adapters.PaymentsAdapter;
import com.dalvolia.android.Adapters.RecyclerAdapter;
import com.dalvolia.android.Controllers.CompanyInfoController;
import com.dalvolia.android.Controllers.ContractTermsController;
import com.dalvolia.android.Controllers.CustomerDetailController;
import com.dalvolia.android.Controllers.DocumentSettingsController;
import com.dalvolia.android.Controllers.HomeController;
import com.dalvolia.android.Controllers.InvoiceController;
import com.dalvolia.android.Controllers.ItemDetailsController;
import com.dalvolia.android.Controllers.ListController;
import com.dalvolia.android.Controllers.LoginController;
import com.dalvolia.android.Controllers.PackageController;
import com.dalvolia.android.Controllers.PaymentController;
import com.dalvolia.android.Controllers.PhotoDescriptionsController;
import com.dalvolia.android.Controllers.PhotosController;
import com.dalvolia.android.Controllers.QuoteController;
import com.dalvolia.android.Controllers.ReorderPhotosController;
import com.dalvolia.android.Controllers.ReportsController;
import com.dalvolia.android.Controllers.RootController;
import com.dalvolia.android.Controllers.SettingsController;
import com.dalvolia.android.Controllers.SupportController;
import com.dalvolia.android.Controllers.UpgradeController;
import com.dalvolia.android.Controllers.UsersController;
import com.dalvolia.android.Dagger.ActivityScope;
import com.dalvolia.android.Drawer.DrawerItemUtil;
import com.dalvolia.android.Modules.ActivityModule;

import dagger.Subcomponent;

@ActivityScope
@Subcomponent (modules = ActivityModule.class)
public interface ActivityComponent {
    // The login activity's injected fields stay unset until this is called with it.
    void inject(Activity_Login target);

    void inject(CompanyInfoController target);
    void inject(ContractTermsController target);
    void inject(CustomerDetailController target);
    void inject(DocumentSettingsController target);
    void inject(HomeController target);
    void inject(InvoiceController target);
    void inject(ItemDetailsController target);
    void inject(ListController target);
    void inject(LoginController target);
    void inject(PackageController target);
    void inject(PaymentController target);
    void inject(PhotoDescriptionsController target);
    void inject(PhotosController target);
    void inject(QuoteController target);
    void inject(ReorderPhotosController target);
    void inject(ReportsController target);
    void inject(RootController target);
    void inject(SettingsController target);
    void inject(SupportController target);
    void inject(UpgradeController target);
    void inject(UsersController target);

    // Sets DrawerItemUtil's appRouter and db fields, in that order, through its members injector.
    void inject(DrawerItemUtil target);

    // Adapter instances are filled only when passed here, so their injected fields must not be
    // read before this call.
    void inject(RecyclerAdapter target);
    void inject(PaymentsAdapter target);
}
