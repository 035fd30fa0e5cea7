package com.biz.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XRecyclerView with its own "load more" listener: asked when the list is scrolled to within
 * a given number of rows of its end, while more rows are expected (setLoadCount).
 */
public class SuperRecyclerView extends XRecyclerView {

    public SuperRecyclerView(Context context) {
        super(context);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setupMoreListener(OnMoreListener listener, int max) {
        mOnMoreListener = listener;
        mItemLeftToLoadMore = max;
    }

    /**
     * Called when a page has arrived: whether more pages may follow.
     */
    public void setLoadCount(boolean hasMore) {
        setLoadMore(hasMore);
    }

    public void refreshComplete() {
        setRefreshing(false);
        mLoadingMore = false;
    }

    public interface OnMoreListener {
        void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
    }
}
