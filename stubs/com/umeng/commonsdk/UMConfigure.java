package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's common SDK, not the real one: it sends nothing and remembers what it was
 * given.
 */
public class UMConfigure {
    public static String sAppkey;
    public static String sChannel;
    public static boolean sLogEnabled;

    /**
     * deviceType and pushSecret are ignored here, unlike Umeng's init.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        sAppkey = appkey;
        sChannel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }
}
