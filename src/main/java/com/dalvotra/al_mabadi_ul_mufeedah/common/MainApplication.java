/*
 * Stores itself in a static field before the base context is attached, then wraps that base
 * context through LocaleHelper: the device language is used when it is one of the six listed
 * codes, otherwise English is used.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.common;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

import timber.log.Timber;

public class MainApplication extends Application {

    /**
     * Assigned in attachBaseContext, so getAppContext returns null until the framework has called
     * that method.
     */
    static MainApplication context;

    @Override
    protected void attachBaseContext(Context base) {
        context = this;
        Timber.w("Locale Application: %s", Locale.getDefault().getLanguage());

        String language = Locale.getDefault().getLanguage();
        // The regex must match the whole code, so a language such as "de" falls through to the
        // English branch.
        if (language.matches("ar|en|in|fr|sq|ru")) {
            super.attachBaseContext(LocaleHelper.onAttach(base, language));
        } else {
            super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
        }
    }

    public static Context getAppContext() {

        return MainApplication.context;

    }

}
