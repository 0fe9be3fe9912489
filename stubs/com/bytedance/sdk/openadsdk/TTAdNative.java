package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ad SDK's loader, not the real SDK. Each load answers later on the main looper:
 * with no active network onError, else a placeholder ad of one solid colour.
 */
public class TTAdNative {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        mContext = context;
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(TTNativeExpressAd ad);
    }

    /**
     * timeout is ignored and onTimeout is never called here, unlike the SDK, which gives up after
     * the timeout.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        View view = placeholder(0xFF6A1B9A, adSlot.imageHeight);
        answer(listener, () -> listener.onSplashAdLoad(new TTSplashAd(view)));
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        answer(listener, () -> listener.onRewardVideoAdLoad(new TTRewardVideoAd()));
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        View view = placeholder(0xFF00838F, adSlot.imageHeight);
        answer(listener, () -> listener.onNativeExpressAdLoad(new TTNativeExpressAd(view)));
    }

    private View placeholder(int color, int height) {
        View view = new View(mContext);
        view.setBackgroundColor(color);
        view.setMinimumHeight(height);
        return view;
    }

    private void answer(ErrorListener listener, Runnable serve) {
        mHandler.post(() -> {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                serve.run();
            } else {
                // A fixed code and message here; the SDK reports its own error codes.
                listener.onError(-1, "no network");
            }
        });
    }
}
