/*
 * Reports whether the device currently has a connected network. It returns false when there is no
 * connectivity service or no active network.
 */
package com.dalvolia.android.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class JFNetworkUtils {
    public static boolean isNetworkStatusAvialable(Context context) {
        // A null service is treated the same as no connection, so callers get false rather than an
        // exception.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
