package com.zenvarix.ui.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a view built inside an activity; gives subclasses that activity.
 */
public abstract class MyBaseViewHolder extends RecyclerView.ViewHolder {

    public MyBaseViewHolder(View itemView) {
        super(itemView);
    }

    public Activity getActivity() {
        return (Activity) itemView.getContext();
    }
}
