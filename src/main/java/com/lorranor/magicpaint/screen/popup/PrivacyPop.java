/*
 * Builds a dialog with no title bar from dialog_privacy that back presses and outside taps can't
 * cancel.
 */
package com.lorranor.magicpaint.screen.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.lorranor.magicpaint.R;

/**
 * The consent dialog. OpenScreen looks up its views before show(), so they are set here.
 */
public class PrivacyPop extends Dialog {

    public PrivacyPop(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
    }
}
