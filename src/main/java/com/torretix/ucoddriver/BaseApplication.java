/*
 * Keeps the application context in a static field set during onCreate, so code without a screen
 * can reach it; getContext returns null before then.
 */
package com.torretix.ucoddriver;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no screen at hand.
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
