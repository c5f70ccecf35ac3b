/*
 * Base screen that hides the action bar once, right after the base onCreate, when a subclass's
 * isTitleBarHidden returns true. Both hooks default to false, so a subclass opts in by overriding
 * them.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.ActionBar;
import android.os.Bundle;

/**
 * A screen base that can run without a title bar, for screens shown over another app's task.
 */
public abstract class HideableTitleBarActivity extends BaseActivity {

    /** Whether the action bar is hidden on this screen. */
    protected boolean isTitleBarHidden() {
        return false;
    }

    /** Whether the screen is laid out in its compact form; the screens decide what that means. */
    protected boolean isCompactMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // isTitleBarHidden is asked only here, during onCreate, so it must already give its answer
        // then; the null check covers themes without an action bar.
        if (actionBar != null && isTitleBarHidden()) {
            actionBar.hide();
        }
    }
}
