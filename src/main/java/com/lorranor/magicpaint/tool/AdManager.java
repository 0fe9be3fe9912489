/*
 * Keeps one TTAdManager statically: init makes a new one and replaces any earlier one, and get
 * returns it, or null before init.
 */
package com.lorranor.magicpaint.tool;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Starts the ad SDK once the user has agreed, and hands on its manager.
 */
public class AdManager {
    private static TTAdManager sAdManager;

    public static void init(Context context) {
        sAdManager = new TTAdManager();
    }

    public static TTAdManager get() {
        return sAdManager;
    }
}
