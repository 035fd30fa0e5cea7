/*
 * Composite list widget built in code: a FrameLayout stacks a SwipeRefreshLayout around a
 * RecyclerView, then a centered empty text, then a centered progress bar on top. A data observer
 * on the current adapter hides the progress bar on each event and shows the empty text while the
 * item count is zero. A scroll listener drives checkLoadMore, which calls mOnMoreListener at most
 * once until mLoadingMore is cleared by setLoadMore or a subclass.
 */
package com.biz.widget.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.biz.sfa.widget.R;

/**
 * List view with pull-to-refresh: a RecyclerView inside a SwipeRefreshLayout, with an empty view and a
 * progress view over it. Pull-to-refresh is on once a refresh listener is set. The progress view shows
 * until the adapter's data first changes; then the empty view shows while the adapter has no rows.
 * Load more: the adapter's own listener bound to getRecyclerView(), or SuperRecyclerView's more listener.
 */
public class XRecyclerView extends FrameLayout {

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected TextView mEmptyView;
    protected ProgressBar mProgressView;

    /**
     * Whether load-more requests may be issued; true until setLoadMore(false).
     */
    protected boolean mLoadMore = true;
    /**
     * Set when a request is issued so further scrolling does not ask again; setLoadMore clears it
     * here, a subclass may too.
     */
    protected boolean mLoadingMore;
    /**
     * How many rows may remain after the last visible one before a request fires; 0 until a
     * subclass sets it.
     */
    protected int mItemLeftToLoadMore;
    protected SuperRecyclerView.OnMoreListener mOnMoreListener;

    private RecyclerView.Adapter mAdapter;

    /**
     * Registered on the adapter in setAdapter; it handles whole changes, inserts and removes, each
     * ending in updateEmptyView.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        // Disabled so pulling does nothing until setRefreshListener supplies a listener.
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setText(R.string.text_no_data);
        mEmptyView.setVisibility(View.GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgressView = new ProgressBar(context);
        // Added last so it draws over the list and the empty view; visible from construction until
        // the first adapter event.
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls check, since the end of the list lies below.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public View getProgressView() {
        return mProgressView;
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the shown adapter drives the
     * empty view; a null adapter leaves none registered.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // A null listener also turns the swipe gesture off.
        mSwipeRefreshLayout.setEnabled(listener != null);
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Switches asking for more rows at the end of the list on or off.
     */
    public void setLoadMore(boolean enabled) {
        mLoadMore = enabled;
        // Clearing the pending flag lets the next qualifying scroll ask again.
        mLoadingMore = false;
    }

    private void updateEmptyView() {
        // Any data event ends the initial loading state; nothing in this class makes the progress
        // view visible again.
        mProgressView.setVisibility(View.GONE);
        mEmptyView.setVisibility(mAdapter != null && mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * On scrolling down: asks the more listener once when the last visible row is within
     * mItemLeftToLoadMore rows of the end; asks again after setLoadMore/refreshComplete.
     */
    protected void checkLoadMore() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // Skips when disabled, when a request is pending, when no one listens, or when no rows are
        // attached.
        if (!mLoadMore || mLoadingMore || mOnMoreListener == null || layoutManager == null
                || layoutManager.getChildCount() == 0) {
            return;
        }
        int total = layoutManager.getItemCount();
        // Takes the adapter position of the last attached child as the last visible row.
        int lastVisible = layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1));
        // Rows left after lastVisible are total - 1 - lastVisible: with 50 rows, last visible 45
        // and a threshold of 5, 4 <= 5, so the listener is asked.
        if (total - 1 - lastVisible <= mItemLeftToLoadMore) {
            mLoadingMore = true;
            mOnMoreListener.onMoreAsked(total, mItemLeftToLoadMore, lastVisible);
        }
    }
}
