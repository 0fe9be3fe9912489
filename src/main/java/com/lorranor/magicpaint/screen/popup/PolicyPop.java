/*
 * Shows the privacy policy text on TermsPop's screen by overriding only getTextId.
 */
package com.lorranor.magicpaint.screen.popup;

import com.lorranor.magicpaint.R;

public class PolicyPop extends TermsPop {

    @Override
    protected int getTextId() {
        return R.string.privacy_policy_text;
    }
}
