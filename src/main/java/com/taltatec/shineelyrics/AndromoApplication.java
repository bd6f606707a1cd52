/*
 * onCreate stores the running Application in a static field, so getInstance() returns null until
 * then and that same object afterwards.
 */
package com.taltatec.shineelyrics;

import android.app.Application;

/**
 * The application object; getInstance() gives the running one to code without a Context.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
