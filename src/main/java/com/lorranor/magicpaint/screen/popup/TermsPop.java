/*
 * Fills its window with a single TextView that shows the string returned by getTextId; PolicyPop
 * reuses the screen by overriding only that id.
 */
package com.lorranor.magicpaint.screen.popup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lorranor.magicpaint.R;

public class TermsPop extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getTextId());
        setContentView(text);
    }

    protected int getTextId() {
        return R.string.terms_text;
    }
}
