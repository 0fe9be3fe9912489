/*
 * Saves the application context statically in onCreate for code that has no Context, next to
 * app-wide settings; sChannel comes from the build flavour.
 */
package com.lorranor.magicpaint;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {
    // Ads on.
    public static boolean sIsOpen = true;
    public static String umAppkey = "YOUR_UMENG_APP_KEY";
    public static String sChannel = BuildConfig.FLAVOR;
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getAppContext() {
        // Null until onCreate has run.
        return sContext;
    }
}
