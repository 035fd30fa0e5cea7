/*
 * Call init with the root view before any other method, since every other method dereferences the
 * views that init looks up. The list starts with a vertical LinearLayoutManager, which
 * setLayoutManager can replace. The empty view and empty button are only shown or hidden on
 * request; nothing here ties them to the adapter's item count.
 */
package com.zenvarix.ui.protocol.base;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivia.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Drives the pull-to-refresh list of a screen: the refresh layout (R.id.refreshLayout) and its
 * RecyclerView (R.id.recyclerView) found under the root given to init, as in
 * refreshlayout_recyclerview. Pull-down refresh is on unless the constructor turns it off;
 * load-more stays off until a load-more listener is set or setEnableLoadMore(true).
 */
public class SuperRefreshManager {

    /**
     * Read only once, in init. Later calls to setEnableRefresh change the layout directly and do
     * not update this field.
     */
    private boolean mEnableRefresh;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private View mEmptyButton;

    /**
     * Default: pull-down refresh on.
     */
    public SuperRefreshManager() {
        this(true);
    }

    public SuperRefreshManager(boolean enableRefresh) {
        mEnableRefresh = enableRefresh;
    }

    public void init(View root) {
        mRefreshLayout = (SmartRefreshLayout) root.findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        // Looked up by the platform id android.R.id.empty and cast to TextView. If the root lacks
        // it, the field stays null and the empty-view setters then throw NullPointerException.
        mEmptyView = (TextView) root.findViewById(android.R.id.empty);
        mEmptyButton = root.findViewById(R.id.btn_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        mRefreshLayout.setEnableRefresh(mEnableRefresh);
        // Load-more is switched off here whatever the layout's default, so a list with no
        // load-more listener never triggers load-more.
        mRefreshLayout.setEnableLoadmore(false);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void addDefaultItemDecoration() {
        // Adds a new vertical divider on each call, so calling it twice stacks two decorations.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public RefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public void setEnableRefresh(boolean enable) {
        mRefreshLayout.setEnableRefresh(enable);
    }

    public void setEnableLoadMore(boolean enable) {
        mRefreshLayout.setEnableLoadmore(enable);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshLayout.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadmoreListener listener) {
        // A null listener leaves load-more in its current state; only a non-null listener turns it
        // on.
        mRefreshLayout.setOnLoadmoreListener(listener);
        if (listener != null) {
            mRefreshLayout.setEnableLoadmore(true);
        }
    }

    public void autoRefresh() {
        mRefreshLayout.autoRefresh();
    }

    /**
     * Ends the refresh or load-more in progress, whichever it is.
     */
    public void finishRefresh() {
        // Both calls are made, so one completion path can serve a pull-down refresh and a
        // load-more alike.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }

    public void setEmptyString(String text) {
        mEmptyView.setText(text);
    }

    public void setEmptyVisibility(boolean visible) {
        // Hiding uses GONE, so the empty view takes no space while hidden.
        mEmptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEnableEmptyButton(boolean enable) {
        // Same as the empty view: GONE when disabled, so the button frees its space.
        mEmptyButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
}
