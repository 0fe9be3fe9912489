package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the ad SDK's banner ad, not the real SDK: a solid strip.
 */
public class TTNativeExpressAd {
    private final View mView;

    TTNativeExpressAd(View view) {
        mView = view;
    }

    public View getExpressAdView() {
        return mView;
    }
}
