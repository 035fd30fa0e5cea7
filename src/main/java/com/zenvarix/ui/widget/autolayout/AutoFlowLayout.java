/*
 * Builds one child view per adapter item, replacing any earlier children, and keeps at most one of
 * them selected. A tap selects the tapped child and clears every other one. It then passes the
 * item's index and view to whichever listener is set at the time of the tap.
 */
package com.zenvarix.ui.widget.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.biz.widget.tag.FlowLayout;

/**
 * Lays its items out as FlowLayout does (rows that wrap). A tapped item becomes
 * the single selected one and is reported to the listener.
 */
public class AutoFlowLayout extends FlowLayout {

    private OnItemClickListener mOnItemClickListener;

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FlowAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so that each click lambda keeps its own index.
            final int position = i;
            View view = adapter.getView(i);
            view.setOnClickListener(v -> {
                for (int j = 0; j < getChildCount(); j++) {
                    getChildAt(j).setSelected(getChildAt(j) == v);
                }
                // Checked at click time, so the listener may be set before or after setAdapter.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, v);
                }
            });
            addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
