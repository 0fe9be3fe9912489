/*
 * Relays calls between the Cocos2d-x JavaScript game and the MainScreen activity through one
 * lazily created instance. The static methods are entry points that forward straight to the stored
 * MainScreen. The instance methods send results back by running a cc.NativeBridge callback script.
 * getInstance() and then init() must run before any static method, since each one reads
 * mInstace.mainActive directly.
 */
package com.lorranor.magicpaint.bridge;

import com.lorranor.magicpaint.MainApplication;
import com.lorranor.magicpaint.screen.MainScreen;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 中转站
 */

public class BridgeMgr {

    /**
     * Created only by getInstance(). The static forwarders dereference it without a check, so
     * calling one of them first throws NullPointerException.
     */
    private static BridgeMgr mInstace;
    private MainScreen mainActive = null;

    public static BridgeMgr getInstance() {
        if (mInstace == null)
            mInstace = new BridgeMgr();
        return mInstace;
    }

    public void init(MainScreen _mainActive) {
        mainActive = _mainActive;
    }

    public static void showTerms() {
        mInstace.mainActive.showTerms();
    }

    public static void showPrivacyPolicy() {
        mInstace.mainActive.showPrivacyPolicy();
    }

    public static void watchRewardAd(int dropItemId) {
        mInstace.mainActive.showRewardAd(dropItemId);
    }

    public static void loadBanner() {
        mInstace.mainActive.loadBanner();
    }

    public static void showBannerAd() {
        mInstace.mainActive.showBannerAd();
    }

    public static void hideBannerAd() {
        mInstace.mainActive.hideBannerAd();
    }

    public static void getImgData() {
        mInstace.mainActive.getImgData();
    }

    public static void savePhotoToGallery(String path) {
        mInstace.mainActive.savePhotoToGallery(path);
    }

    public static void shake(int ms) {
        mInstace.mainActive.shakeshakePhone(ms);
    }

    public static void showPermissionSetting() {
        mInstace.mainActive.showPermissionSetting();
    }

    public static void launchAppDetail() {mInstace.mainActive.gradeApp();}

    /**
     * Reports MainApplication.sIsOpen as 1 or 0 instead of a boolean.
     */
    public static int isAdOpen() {
        return MainApplication.sIsOpen ? 1 : 0;
    }

    public void sendReward() {
        // Posted with runOnGLThread so the JavaScript callback runs on the game's GL thread rather
        // than on the calling thread.
        mInstace.mainActive.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.NativeBridge.rewardAdCompleteCallBack();");
            }
        });
    }

    public void watchAdFailed() {
        mInstace.mainActive.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.NativeBridge.rewardAdUnCompleteCallBack();");
            }
        });
    }

    public void sendImgData(final String path) {
        mInstace.mainActive.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The path is placed between single quotes in the script, so it reaches the
                // callback as a JavaScript string literal.
                Cocos2dxJavascriptJavaBridge.evalString("cc.NativeBridge.getImgDataCallBack('" + path + "');");
            }
        });
    }
}
