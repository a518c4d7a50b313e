/*
 * Sets up the home screen when the controller attaches. It injects its dependencies, shows the
 * toolbar with the app name and no back button, and installs the home options menu. It then writes
 * the stored company's business name into the layout's name field.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.R;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Home, the screen a logged-in start opens: the toolbar with its image and the company's name.
 * Everything else is reached through the navigation drawer.
 */
public class HomeController extends ApplicationController {

    @Inject Context session;
    @Inject @Named("baseActivity") BaseActivity baseActivity;
    @Inject DBConnect db;

    @Override
    public void onAttach() {
        super.onAttach();
        // Injection has to run first, because session is read further down and stays unset until
        // this call.
        BaseActivity.getActivityComponent().inject(this);

        MainActivity.getToolBar().setVisibility(View.VISIBLE);
        MainActivity.getToolBar().setTitle(R.string.app_name);
        MainActivity.showActionBarBackButton(false);
        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.home_menu, MainActivity.menuActionObservable(), null);

        // The injected Context is cast to Application_Globals, so the component must bind the
        // application object here. getCompany must return a company at this point, since its
        // _ContBusNam is read directly.
        ContInfo company = ((Application_Globals) session).getCompany();
        TextView companyName = (TextView) getView().findViewById(R.id.homeCompanyName);
        companyName.setText(company._ContBusNam);
    }

    @Override
    protected int layoutId() {
        return R.layout.home_view_controller;
    }
}
