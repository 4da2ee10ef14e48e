package com.valnotia.statistics;

import android.content.Context;

/**
 * The app's identity for the statistics, one per process.
 */
public class App {
    private static App instance;
    private String appIdentifier;

    private App() {
    }

    public static synchronized App instance(Context context) {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }
}
