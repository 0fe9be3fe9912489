/*
 * Serves the game script's requests: the terms and policy pages, reward and banner ads, picking an
 * image, copying a drawn file to the shared Pictures folder, vibration, and the settings and store
 * pages. AdManager.init must run before onCreate, or AdManager.get() is null. onCreate builds the
 * ad loader and a hidden banner holder, so the ad methods rely on it having run. Answers reach the
 * script through BridgeMgr's singleton, and save results reach the user as a toast.
 */
package com.lorranor.magicpaint.screen;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lorranor.magicpaint.R;
import com.lorranor.magicpaint.bridge.BridgeMgr;
import com.lorranor.magicpaint.screen.popup.PolicyPop;
import com.lorranor.magicpaint.screen.popup.TermsPop;
import com.lorranor.magicpaint.tool.AdManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game screen. The script's calls reach it on the engine's thread, so view work is posted.
 */
public class MainScreen extends Cocos2dxActivity {
    private static final String TAG = "MainScreen";
    /**
     * Ties the pick started in getImgData to its result; onActivityResult ignores any other
     * request code.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private String mRewardCodeId = "YOUR_REWARD_CODE_ID";
    private String mBannerCodeId = "YOUR_BANNER_CODE_ID";
    private TTAdNative mTTAdNative;
    /**
     * Only showBannerAd and hideBannerAd change its visibility, so a loaded banner stays invisible
     * until it is asked for.
     */
    private FrameLayout mBannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BridgeMgr.getInstance().init(this);
        this.mTTAdNative = AdManager.get().createAdNative(this);
        this.mBannerContainer = new FrameLayout(this);
        this.mBannerContainer.setVisibility(View.GONE);
        // addContentView lays the strip over the game view instead of replacing it; BridgeMgrTest
        // finds it as the content's second child.
        addContentView(this.mBannerContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void showTerms() {
        startActivity(new Intent(this, TermsPop.class));
    }

    public void showPrivacyPolicy() {
        startActivity(new Intent(this, PolicyPop.class));
    }

    /**
     * A verified reward calls sendReward, while a load error, a video error or an unverified
     * reward each call watchAdFailed.
     */
    public void showRewardAd(int dropItemId) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(this.mRewardCodeId).setOrientation(1).build();
        this.mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                BridgeMgr.getInstance().watchAdFailed();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onVideoError() {
                        BridgeMgr.getInstance().watchAdFailed();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify) {
                        if (rewardVerify) {
                            BridgeMgr.getInstance().sendReward();
                        } else {
                            BridgeMgr.getInstance().watchAdFailed();
                        }
                    }
                });
                ad.showRewardVideoAd(MainScreen.this);
            }
        });
    }

    public void loadBanner() {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(this.mBannerCodeId).setImageAcceptedSize(640, 100).build();
        this.mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(TTNativeExpressAd ad) {
                // Clearing first keeps a single banner, not a stack, across repeated loads.
                MainScreen.this.mBannerContainer.removeAllViews();
                MainScreen.this.mBannerContainer.addView(ad.getExpressAdView());
            }
        });
    }

    public void showBannerAd() {
        setBannerVisibility(View.VISIBLE);
    }

    public void hideBannerAd() {
        setBannerVisibility(View.GONE);
    }

    /**
     * The new visibility applies when the UI thread runs the task, not necessarily by return.
     */
    private void setBannerVisibility(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainScreen.this.mBannerContainer.setVisibility(visibility);
            }
        });
    }

    public void getImgData() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data returns here, and the script gets no answer.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // A private copy gives the script a plain file path instead of a content URI; e.g. a pick
        // at 12345 ms becomes img_12345.png in getFilesDir(), whatever the source type.
        File file = new File(getFilesDir(), "img_" + System.currentTimeMillis() + ".png");
        try {
            copy(getContentResolver().openInputStream(data.getData()), file);
            BridgeMgr.getInstance().sendImgData(file.getPath());
        } catch (IOException e) {
            // Only logged: sendImgData is skipped, so the script gets no answer.
            Log.e(TAG, "getImgData", e);
        }
    }

    /**
     * Keeps the source's file name, so a file of that name already in Pictures is overwritten;
     * e.g. /cache/drawn.png becomes Pictures/drawn.png.
     */
    public void savePhotoToGallery(String path) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, new File(path).getName());
        // Switched to the failure text only in the catch, whenever opening or copying throws.
        int message = R.string.save_photo_ok;
        try {
            dir.mkdirs();
            copy(new FileInputStream(path), file);
            // Lets gallery apps list the new file; no MIME type or callback is passed.
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
        } catch (IOException e) {
            Log.e(TAG, "savePhotoToGallery", e);
            message = R.string.save_photo_failed;
        }
        // The Runnable can capture only effectively final locals, and message is reassigned.
        final int text = message;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainScreen.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies in 8 KB chunks until read returns -1. input is the first resource, so it is closed
     * even when the target file can't be opened.
     */
    private static void copy(InputStream input, File file) throws IOException {
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public void shakeshakePhone(int ms) {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(ms);
    }

    public void showPermissionSetting() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
    }

    public void gradeApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
}
