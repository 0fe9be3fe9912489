package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's reward video ad, not the real SDK: no video plays. Once shown it
 * reports the reward verified.
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener mListener;

    public interface RewardAdInteractionListener {
        void onVideoError();

        void onRewardVerify(boolean rewardVerify);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Ignores activity and never calls onVideoError, unlike the SDK.
     */
    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> mListener.onRewardVerify(true));
    }
}
