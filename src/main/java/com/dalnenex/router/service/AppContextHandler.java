/*
 * A lazily created shared holder for a Context: getApplicationContext returns null until
 * initialise is called, and initialise replaces any earlier value.
 */
package com.dalnenex.router.service;

import android.content.Context;

public class AppContextHandler {
    private static AppContextHandler instance;

    private Context applicationContext;

    public static AppContextHandler getInstance() {
        if (instance == null)
            instance = new AppContextHandler();

        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void initialise(Context context) {
        applicationContext = context;
    }
}
