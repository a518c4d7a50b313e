package com.dalvolia.android.Utils;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Application_Globals;

import java.util.Map;

public class Events {
    ///Convenience method to log everywhere by just one command.
    public static void log(Context context, String eventName, String category){
        // Every event goes to the Appboy and Firebase hooks. AppsFlyer only gets the listed names,
        // matched exactly and case-sensitively, and "Create Customer from List" is sent there as
        // "Created Customer". eventName must be non-null.
        appBoyEvent(context, eventName);
        firebaseEvent(context, eventName, category);
        if(eventName.equals("New Invoice Created") || eventName.equals("New Quote Created") || eventName.equals("User Login") ||
                eventName.equals("Created Account In-App") || eventName.equals("Add Item Completed") ||
                eventName.equals("Added Photo")){
            appsflierEvent(context, eventName, null);
        }
        else if(eventName.equals("Create Customer from List"))
            appsflierEvent(context, "Created Customer", null);
    }

    ///This is where we will store events from Appboy SDK
    public static void appBoyEvent(Context context, String eventName) {
    }

    ///This is where we will store events from Appflier SDK
    public static void appsflierEvent(Context context, String eventName, Map<String, Object> datumts){
        AppsFlyerLib.getInstance().trackEvent(context, eventName, datumts);
    }

    ///This is where we will store events from Firebase SDK
    public static void firebaseEvent(Context context, String eventName, String category) {
        // context must be a BaseActivity, or the cast below throws. For example, "Quote #2"
        // becomes "Quote_Num2". The regex also drops any non-alphanumeric character together with
        // the underscore after it.
        eventName=eventName.replace(' ', '_');
        eventName=eventName.replace("#", "Num");
        eventName=eventName.replaceAll("[^A-Za-z0-9]_","");
        Bundle bundle = new Bundle();
        bundle.putString("category",category);
        ((BaseActivity) context).mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    ///This is where we will store events from Custom Dimension SDK
    public static void customDimension(Application_Globals globals, int dimension, String value) {
    }

    /**
     * Follows the same naming rules and the same BaseActivity requirement as firebaseEvent.
     */
    public static void userAttribute(Context context, String attributeName, String attributeValue) {
        //convention
        attributeName=attributeName.replace(' ', '_');
        attributeName=attributeName.replace("#", "Num");
        attributeName=attributeName.replaceAll("[^A-Za-z0-9]_","");
        ((BaseActivity) context).mFirebaseAnalytics.setUserProperty(attributeName, attributeValue);
    }
}
