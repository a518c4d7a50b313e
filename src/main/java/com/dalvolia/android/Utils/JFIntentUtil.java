package com.dalvolia.android.Utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dalvolia.android.R;

public class JFIntentUtil {
    /**
     * Starts the intent only when an app can handle it; otherwise tells the user none was found.
     */
    public static void resolveAndStart(Intent intent, Activity activity) {
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.errorNoAppFound, Toast.LENGTH_LONG).show();
        }
    }
}
