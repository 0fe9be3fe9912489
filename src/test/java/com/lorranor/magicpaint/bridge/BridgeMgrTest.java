/*
 * Calls each script-facing BridgeMgr method and checks what reaches the system or the script, with
 * MainScreen built after AdManager.init in @Before. Script answers are read back as the last line
 * logged by evalString after the main looper is drained. Started activities are read from the
 * application's queue, and static flags are restored in finally.
 */
package com.lorranor.magicpaint.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.view.*;

import com.lorranor.magicpaint.MainApplication;
import com.lorranor.magicpaint.R;
import com.lorranor.magicpaint.screen.MainScreen;
import com.lorranor.magicpaint.tool.AdManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BridgeMgrTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] image = {1, 2, 3};
    private MainScreen screen;

    @Before
    public void start() {
        // Must come before MainScreen is built, because its onCreate asks AdManager.get() for the
        // ad loader.
        AdManager.init(app);
        screen = Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    /**
     * Runs due main-looper tasks, then returns the last script line logged, or null if none;
     * earlier lines are skipped.
     */
    private static String script() {
        shadowOf(Looper.getMainLooper()).idle();
        String line = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            line = item.msg;
        }
        return line;
    }

    private String next() {
        return shadowOf(app).getNextStartedActivity().toUri(0);
    }

    private String imageFile() throws Exception {
        // The name matters: savePhotoToGallery keeps it, and the save test looks for
        // Pictures/drawn.png.
        return Files.write(new File(app.getCacheDir(), "drawn.png").toPath(), image).toString();
    }

    @Test
    public void termsAndPolicyOpen() {
        BridgeMgr.showTerms();
        assertTrue(next().contains("TermsPop"));
        BridgeMgr.showPrivacyPolicy();
        assertTrue(next().contains("PolicyPop"));
    }

    @Test
    public void watchedRewardAdSendsReward() {
        BridgeMgr.watchRewardAd(1);
        assertEquals("cc.NativeBridge.rewardAdCompleteCallBack();", script());
    }

    @Test
    public void failedRewardAdTellsScript() {
        // With no active network the ad loader answers onError, which must reach the script as the
        // uncomplete callback.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BridgeMgr.watchRewardAd(1);
        assertEquals("cc.NativeBridge.rewardAdUnCompleteCallBack();", script());
    }

    @Test
    public void bannerLoadsHiddenThenShowsAndHides() {
        BridgeMgr.loadBanner();
        script();
        // Child 0 is the game surface from setContentView, and child 1 is the banner holder that
        // MainScreen adds after it.
        ViewGroup banner = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
        BridgeMgr.showBannerAd();
        // No idle is needed: Activity.runOnUiThread runs at once on the main thread, which is the
        // test's thread.
        assertEquals(View.VISIBLE, banner.getVisibility());
        BridgeMgr.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void pickedImageIsCopiedAndItsPathHandedToScript() throws Exception {
        BridgeMgr.getImgData();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick must leave the script without any line.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(script());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + imageFile())));
        String call = script();
        // The path sits between the first and last single quote; e.g. a call holding
        // '/data/img_12.png' yields /data/img_12.png.
        File copy = new File(call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\'')));
        assertEquals(app.getFilesDir(), copy.getParentFile());
        assertArrayEquals(image, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void savePhotoCopiesToPicturesAndTellsUser() throws Exception {
        BridgeMgr.savePhotoToGallery(imageFile());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "drawn.png");
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        assertEquals(app.getString(R.string.save_photo_ok), ShadowToast.getTextOfLatestToast());
        // A missing path makes FileInputStream throw, which must show the failure toast.
        BridgeMgr.savePhotoToGallery("/missing.png");
        assertEquals(app.getString(R.string.save_photo_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shakeVibrates() {
        BridgeMgr.shake(300);
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void settingsAndStorePagesOpen() {
        BridgeMgr.showPermissionSetting();
        assertEquals("package:com.lorranor.magicpaint#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;end", next());
        BridgeMgr.launchAppDetail();
        assertEquals("market://details?id=com.lorranor.magicpaint", next());
    }

    @Test
    public void isAdOpenAnswersOneOrZero() {
        // Ads are on by default and answer 1; finally restores the static flag for later tests.
        assertEquals(1, BridgeMgr.isAdOpen());
        MainApplication.sIsOpen = false;
        try {
            assertEquals(0, BridgeMgr.isAdOpen());
        } finally {
            MainApplication.sIsOpen = true;
        }
    }
}
