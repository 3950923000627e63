/*
 * Passes a click on to onThrottledClick only when more than intervalMillis (1000 by default) have
 * passed since the last accepted click.
 */
package view.click;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long intervalMillis = 1000;
    private long lastClickTime;

    public ThrottledClickListener() {
    }

    public ThrottledClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    protected abstract void onThrottledClick();

    @Override
    public void onClick(View v) {
        long timeNow = System.currentTimeMillis();
        // The test is strict, and only accepted clicks reset the time: clicks 1000 ms apart are
        // dropped and clicks 1001 ms apart pass. Because lastClickTime starts at 0, the first
        // click always passes.
        if (timeNow - lastClickTime > intervalMillis) {
            this.onThrottledClick();
            lastClickTime = timeNow;
        }
    }
}
