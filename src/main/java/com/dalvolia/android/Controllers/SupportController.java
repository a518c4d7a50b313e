/*
 * Runs the support screen: it sets up the toolbar, prepares a hidden WebView that loads the help
 * topics page at attach time, and offers email and phone contact through other apps. The knowledge
 * base button reveals the web view, and the back handler first walks back through web history,
 * then hides the web view, and only then lets the router leave the screen.
 */
package com.dalvolia.android.Controllers;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.R;

import javax.inject.Inject;
import javax.inject.Named;

public class SupportController extends ApplicationController {


    @Inject
    @Named("baseActivity")
    BaseActivity baseActivity;

    @Inject
    DBConnect db;

    WebView webView;

    Application_Globals session;

    @Override
    protected int layoutId() {
        return R.layout.support_center;
    }


    @Override
    public void onAttach() {
        super.onAttach();

        BaseActivity.getActivityComponent().inject(this);

        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(), null);
        MainActivity.getToolBar().setVisibility(View.VISIBLE);
        MainActivity.getToolBar().setTitle(R.string.supportCenter);
        MainActivity.getMainInstance().useBackMenuIcon(false);
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();

        WebSettings settings = webView.getSettings();
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);

        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://company.example/help-topics/");
        // The page loads while hidden, so it may already be ready when the knowledge base button
        // shows it.
        webView.setVisibility(View.GONE);
    }

    protected void onKnowledgeBaseClick() {
        session.preventBack = 8;
        webView.setVisibility(View.VISIBLE);
    }

    protected void onEmailClick() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
        // With no app able to send mail the tap does nothing, while the phone handler shows a
        // toast in the same case.
        if (intent.resolveActivity(baseActivity.getPackageManager()) != null) {
            baseActivity.startActivity(intent);
        }
    }

    protected void onPhoneClick() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:18005550100"));
        if (intent.resolveActivity(baseActivity.getPackageManager()) != null) {
            baseActivity.startActivity(intent);
        } else {
            Toast.makeText(baseActivity, R.string.errorNoAppFound, Toast.LENGTH_LONG).show();
        }
    }

    //handle back actions
    @Override
    public boolean onRouterWillGoBack() {
        // Returning false keeps the screen. For example, after following two links, the first two
        // back presses step through history, the third hides the web view, and the fourth reaches
        // the router.
        if (webView.canGoBack()) {
            Log.i("back", "webvuew can go back");
            webView.goBack();
            session.preventBack = 8;
            return false;
        } else if(webView.getVisibility() == View.VISIBLE) {
            Log.i("back", "webvuew hide webview");
            webView.setVisibility(View.GONE);
            return false;
        }
        Log.i("back", "super go back");
        return super.onRouterWillGoBack();
    }
}
