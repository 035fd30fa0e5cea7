// Stand-in for the TDialog library (com.timmy.tdialog), not served: the view holder handed to the bind listener.
package com.timmy.tdialog.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BindViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mBindView;

    public BindViewHolder(View view) {
        mBindView = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mBindView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public BindViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BindViewHolder setGone(int viewId, boolean isGone) {
        getView(viewId).setVisibility(isGone ? View.GONE : View.VISIBLE);
        return this;
    }
}
