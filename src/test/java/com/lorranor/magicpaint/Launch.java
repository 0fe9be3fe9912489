/*
 * Loops on the main looper in 100 ms steps. Each step starts at most one requested activity
 * through start, which replaces top, then fingerprints the screen from the latest showing dialog
 * or from top. A new fingerprint is printed and drawn to the next numbered PNG, and a shown view
 * for the first pending tap is clicked. Either event resets quiet, so the run ends after 100
 * unchanged steps, ten seconds of looper time.
 */
package com.lorranor.magicpaint;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.time.Duration;
import java.util.*;

/**
 * The start, as the host: launches the app, runs its looper, starts the activities it asks for,
 * taps the views named in -Dtaps in order, and prints and saves each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private Activity top;
    private int shots;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Splitting an empty property gives one empty name, which remove drops, so no -Dtaps means
        // no taps.
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("taps", "").split(",")));
        taps.remove("");
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String last = "";
        new File("target/screens").mkdirs();
        for (int quiet = 0; quiet < 100; quiet++) {
            // Runs tasks that fall due within 100 ms of fake clock time, postDelayed ones
            // included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes one started activity per step; any others wait for later steps.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean inDialog = dialog != null && dialog.isShowing();
            View root = (inDialog ? dialog.getWindow() : top.getWindow()).getDecorView();
            // The fingerprint is the local class name, a dialog marker and every shown text in
            // tree order; e.g. "screen.MainScreen:" for a screen without text.
            String screen = top.getLocalClassName() + (inDialog ? " dialog:" : ":") + texts(root, new StringBuilder());
            if (!screen.equals(last)) {
                last = screen;
                quiet = 0;
                System.out.println(screen);
                // Max with 1 keeps createBitmap from throwing on a view with a zero width or
                // height.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(String.format("target/screens/%02d.png", ++shots))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            // Only the first pending name is tried; an unknown name gives id 0.
            View view = taps.isEmpty() ? null : root.findViewById(app.getResources().getIdentifier(taps.get(0), "id", app.getPackageName()));
            if (view != null && view.isShown()) {
                System.out.println("tap " + taps.remove(0));
                view.performClick();
                quiet = 0;
            }
        }
        System.out.println(taps.isEmpty() ? "done" : "never shown: " + taps);
    }

    private void start(Intent intent) {
        try {
            // An intent with no component, or one naming no Activity class, lands in the catch and
            // is only printed, and top stays as it was.
            top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (Exception e) {
            System.out.println("asks for " + intent);
        }
    }

    /**
     * Depth-first walk that brackets the text of each shown TextView, Buttons included; a
     * ViewGroup's children are read, not the group itself.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (view instanceof TextView && view.isShown()) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        return out;
    }
}
