/*
 * Stand-in for SwipeBackLayout's SwipeBackActivity (me.imid.swipebacklayout), which no registry
 * serves. It is an androidx FragmentActivity, so that screens have getSupportFragmentManager;
 * the swipe-to-close gesture itself is not rebuilt: setSwipeBackEnable only keeps the flag.
 */
package me.imid.swipebacklayout.lib.app;

import androidx.fragment.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {

    private boolean mSwipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }
}
