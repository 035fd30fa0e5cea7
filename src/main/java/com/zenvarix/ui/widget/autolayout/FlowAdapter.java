package com.zenvarix.ui.widget.autolayout;

import android.view.View;

import java.util.List;

/**
 * Data of an AutoFlowLayout: one view per item.
 */
public abstract class FlowAdapter<T> {

    private List<T> mList;

    public FlowAdapter(List<T> list) {
        mList = list;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public abstract View getView(int position);
}
