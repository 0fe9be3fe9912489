/*
 * Drives OpenScreen through its first-run consent flow: the dialog comes after about half a second
 * with coloured, clickable titles. Deny finishes the activity and stores false. Agree stores true,
 * starts Umeng and shows the splash until its time is over, or moves on after a delay with ads off
 * and at once on a failed load, then starts MainScreen. Time moves on the main looper's fake
 * clock. It also checks OpenScreen's static median and count helpers.
 */
package com.lorranor.magicpaint.screen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.*;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorranor.magicpaint.MainApplication;
import com.lorranor.magicpaint.R;
import com.lorranor.magicpaint.tool.StorageMgr;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OpenScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private OpenScreen launch() {
        return Robolectric.buildActivity(OpenScreen.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /**
     * Advances the fake clock by ms and runs every task due by then.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String next() {
        // String.valueOf turns "nothing started" into the text "null", so tests can compare
        // against it instead of meeting a null.
        return String.valueOf(shadowOf(app).getNextStartedActivity());
    }

    private TextView consent() {
        idle(500);
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_webView);
    }

    /**
     * Reads spans at the first character of the title; e.g. a title starting at index 10 reads 10
     * to 11. Throws if no span of that kind covers it.
     */
    private <T> T span(TextView text, int title, Class<T> kind) {
        int start = text.getText().toString().indexOf(app.getString(title));
        return ((Spanned) text.getText()).getSpans(start, start + 1, kind)[0];
    }

    /**
     * The default passed is the opposite of the expected value, so an unwritten op_p fails. Either
     * answer must also leave op_code at 13.
     */
    private OpenScreen answer(int button, boolean stored) {
        OpenScreen screen = launch();
        consent().getRootView().findViewById(button).performClick();
        assertEquals(stored, StorageMgr.getBoolean(app, "op_p", !stored));
        assertEquals(13, app.getSharedPreferences("magicpaint", 0).getInt("op_code", 0));
        return screen;
    }

    @Test
    public void firstLaunchAsksAfterHalfASecondWithColouredTitles() {
        launch();
        idle(400);
        // At 400 ms there is no dialog yet; consent() then idles 500 ms more, so the dialog must
        // appear between 400 and 900 ms.
        assertNull(ShadowDialog.getLatestDialog());
        TextView text = consent();
        int colour = app.getColor(R.color.privacy_text_line);
        assertEquals(colour, span(text, R.string.terms_title, ForegroundColorSpan.class).getForegroundColor());
        assertEquals(colour, span(text, R.string.privacy_policy_title, ForegroundColorSpan.class).getForegroundColor());
    }

    @Test
    public void denyClosesAndNextLaunchAsksAgain() {
        assertTrue(answer(R.id.privacy_policy_deny, false).isFinishing());
        launch();
        assertTrue(consent().isShown());
    }

    @Test
    public void agreeShowsSplashAdUntilItsTimeIsOver() {
        OpenScreen screen = answer(R.id.privacy_policy_agree, true);
        assertEquals(MainApplication.umAppkey, UMConfigure.sAppkey);
        // At 1.5 s after agreeing, the splash holds the ad and nothing has started; MainScreen
        // must start before 4.5 s, after the splash ad's time is over.
        idle(1500);
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.splash_view)).getChildCount());
        assertEquals("null", next());
        idle(3000);
        assertTrue(next().contains("MainScreen"));
    }

    @Test
    public void agreeWithAdsOffMovesOnAfterOneSecond() {
        MainApplication.sIsOpen = false;
        try {
            answer(R.id.privacy_policy_agree, true);
            // MainScreen must start between 2.4 and 2.5 s after the agree tap.
            idle(2400);
            assertEquals("null", next());
            idle(100);
            assertTrue(next().contains("MainScreen"));
        } finally {
            MainApplication.sIsOpen = true;
        }
    }

    @Test
    public void failedSplashAdMovesOnAtOnce() {
        // Without a network the splash load answers onError, and MainScreen must start within 1.5
        // s.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        answer(R.id.privacy_policy_agree, true);
        idle(1500);
        assertTrue(next().contains("MainScreen"));
    }

    @Test
    public void laterLaunchSkipsConsent() {
        // A stored op_p of true means no dialog, and MainScreen still starts within 5 s.
        StorageMgr.saveBoolean(app, "op_p", true);
        launch();
        idle(5000);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(next().contains("MainScreen"));
    }

    @Test
    public void tappingTitlesOpensTermsAndPolicy() {
        launch();
        TextView text = consent();
        span(text, R.string.terms_title, ClickableSpan.class).onClick(text);
        assertTrue(next().contains("TermsPop"));
        span(text, R.string.privacy_policy_title, ClickableSpan.class).onClick(text);
        assertTrue(next().contains("PolicyPop"));
    }

    @Test
    public void launchWhileRunningClosesAtOnce() {
        ActivityController<OpenScreen> controller = Robolectric.buildActivity(OpenScreen.class);
        // When the activity is not the task root, create alone must finish it.
        shadowOf(controller.get()).setIsTaskRoot(false);
        assertTrue(controller.create().get().isFinishing());
    }

    @Test
    public void mediansOfInsertedValues() {
        assertNull(OpenScreen.getMedianByHeapSort());
        OpenScreen.insertArray(new int[]{5, 2, 9});
        assertEquals(5.0, OpenScreen.getMedianByMergeSort(), 0);
        assertEquals(5.0, OpenScreen.getMedianByHeapSort(), 0);
        // Inserts add to earlier ones: 5, 2, 9 has median 5; adding 7 gives 2, 5, 7, 9, and (5 +
        // 7) / 2 = 6.
        OpenScreen.insertArray(new int[]{7});
        assertEquals(6.0, OpenScreen.getMedianByMergeSort(), 0);
        assertEquals(6.0, OpenScreen.getMedianByHeapSort(), 0);
    }

    @Test
    public void numberOfKInSortedArrays() {
        // Counts k in ascending arrays: k in the middle (3), at the start (2), at the end (1) and
        // absent (0).
        assertEquals(3, OpenScreen.getNumberOfK(new int[]{1, 2, 2, 2, 3}, 2));
        assertEquals(2, OpenScreen.getNumberOfK(new int[]{1, 1, 2, 3, 4}, 1));
        assertEquals(1, OpenScreen.getNumberOfK(new int[]{1, 2, 3, 4, 5}, 5));
        assertEquals(0, OpenScreen.getNumberOfK(new int[]{1, 3, 5}, 4));
    }
}
