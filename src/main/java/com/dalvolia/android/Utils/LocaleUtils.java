package com.dalvolia.android.Utils;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;

import com.dalvolia.android.DalvoLiaApplication;

import java.util.Locale;

public class LocaleUtils {
    /**
     * Applies the language and country chosen in the document settings (pref_lang, pref_country)
     * to a new activity. It runs from the activity's constructor, so the preferences are read from
     * the application. Nothing is applied until a language has been chosen.
     */
    public static void updateConfig(ContextThemeWrapper wrapper) {
        if (DalvoLiaApplication.getInstance() == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DalvoLiaApplication.getInstance());
        String language = prefs.getString("pref_lang", null);
        if (language == null) {
            return;
        }
        Configuration configuration = new Configuration();
        configuration.setLocale(new Locale(language, prefs.getString("pref_country", "")));
        wrapper.applyOverrideConfiguration(configuration);
    }
}
