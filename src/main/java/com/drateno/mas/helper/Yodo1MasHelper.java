package com.drateno.mas.helper;

import android.app.Application;

/**
 * What the SDK knows of the app: its application, set when an adapter is initialized, and the
 * user identifier that the app sets for its events.
 */
public class Yodo1MasHelper {
    private static final Yodo1MasHelper INSTANCE = new Yodo1MasHelper();

    private Application application;
    private String userIdentifier;

    public static Yodo1MasHelper getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
