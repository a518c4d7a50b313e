/*
 * Drives the app's landing screen. When attached, it injects its dependencies, hides the shared
 * toolbar and locks the activity to portrait. Its two buttons send the router to the login screen,
 * preset to either the log-in or the sign-up state. The view binder for this class wires the click
 * handlers.
 */
package com.dalvolia.android.Controllers;

import android.content.pm.ActivityInfo;
import android.view.View;

import butterknife.OnClick;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Dagger.DaggerModule;
import com.dalvolia.android.Dagger.InjectThat;
import com.dalvolia.android.Interfaces.ActivityComponent;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.LoginScreen;
import com.lyft.scoop.Scoop;

import javax.inject.Inject;
import javax.inject.Named;

@DaggerModule(ActivityComponent.class)
@InjectThat(ControllerInjector.class)
public class RootController extends ApplicationController {

    @Inject  @Named("baseActivity") BaseActivity baseActivity;

    private final String PROPERTY_SHOW_TUTORIAL = "ShowTut";

    public RootController() {
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Must run before the activity field is read below, since the field stays null until
        // injection.
        BaseActivity.getActivityComponent().inject(this);
        //hide toolbar
        MainActivity.getToolBar().setVisibility(View.GONE);

        //rotate to protrait
        baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected Scoop getScoop() {
        return super.getScoop();
    }

    @Override
    protected int layoutId() {
        return R.layout.root_view_controller;
    }


    @OnClick(R.id.loginButton)
    protected void onLoginButtonClick() {
        showLoginSceenWithSelection(LoginScreen.ViewState.LOG_IN);
    }

    @OnClick(R.id.signUpButton)
    protected void onSignUpButtonClick() {
        showLoginSceenWithSelection(LoginScreen.ViewState.SIGN_UP);
    }

    /**
     * Both buttons share this path; only the ViewState passed to the new LoginScreen differs.
     */
    private void showLoginSceenWithSelection(LoginScreen.ViewState viewState) {
        appRouter.goTo(new LoginScreen(viewState));
    }
}
