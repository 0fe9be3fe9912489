package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ad SDK's splash ad, not the real SDK: a placeholder view whose time is over
 * a few seconds after its listener is set.
 */
public class TTSplashAd {
    private final View mView;

    TTSplashAd(View view) {
        mView = view;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return mView;
    }

    // A landing page, not an app download (4).
    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Only onAdTimeOver ever comes here; the SDK also reports show, click and skip.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdTimeOver(), 3000);
    }
}
