/*
 * Throttles clicks per view id: a click reaches onNoMultiClick only if more than 2000 ms have
 * passed since the last accepted click with that id.
 */
package com.zenvarix.ui.giftwine.winecard.view;

import android.util.SparseArray;
import android.view.View;

public abstract class NoMultiClickListener implements View.OnClickListener {
    // 两次点击按钮之间的点击间隔不能少于2000毫秒
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    private SparseArray<Long> lastClickViewArray=new SparseArray<>();

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // Views with the same id, including views that have no id, share one slot. An unseen id
        // defaults to -1, so its first click always passes.
        Long lastClickTime=lastClickViewArray.get(v.getId(), -1L);
        long diff = curClickTime - lastClickTime;
        if(diff > MIN_CLICK_DELAY_TIME) {
            lastClickViewArray.put(v.getId(),curClickTime);
            onNoMultiClick(v);
        }
    }

    public abstract void onNoMultiClick(View v);
}
