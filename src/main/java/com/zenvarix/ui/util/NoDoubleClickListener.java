/*
 * Forwards a click to onNoDoubleClick only when more than 2000 ms have passed since the last
 * forwarded click.
 */
package com.zenvarix.ui.util;

import android.view.View;

import java.util.Calendar;

/**
 * 类说明 : 防止用户快速点击
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // lastClickTime starts at 0, so the first click always passes. Dropped clicks don't update
        // the time, so the 2000 ms window counts from the last click that passed.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(view);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
