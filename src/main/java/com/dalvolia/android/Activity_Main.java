package com.dalvolia.android;

import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Utils.DialogUtils;

/**
 * The launcher activity: MainActivity with the session and the progress indicators that
 * background work shows on it.
 */
public class Activity_Main extends MainActivity {
    /** The Firebase sender id for uninstall tracking; this build has no Firebase project. */
    public static String SENDER_ID = "";

    public Application_Globals session;
    public MaterialDialog proposalProgress;

    public static Activity_Main getMainInstance() {
        return (Activity_Main) MainActivity.getMainInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        session = (Application_Globals) getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /** Shows or hides the sync progress bar under the toolbar; background tasks call it from their threads. */
    public void showProgress(boolean show) {
        runOnUiThread(() -> syncProgressBar.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    /** Shows a blocking progress dialog; it is kept in proposalProgress so a task can close it. */
    public void showLoading(int titleRes, int messageRes) {
        proposalProgress = new MaterialDialog.Builder(this)
                .title(titleRes)
                .content(messageRes)
                .progress(true, 0)
                .contentGravity(GravityEnum.CENTER)
                .cancelable(false)
                .build();
        DialogUtils.setDefaultsOnDialog(proposalProgress, this);
        proposalProgress.show();
    }
}
