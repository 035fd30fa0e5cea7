/*
 * Provides the same RecyclerView list helpers as BaseListFragment, built on BaseToolbarFragment,
 * whose onCreateView takes no Bundle. The returned RecyclerView is the content view. setAdapter
 * needs that view to exist, and setList needs an adapter already set; otherwise each does nothing.
 */
package com.quavivia.app.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseRecyclerViewAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class BaseListToolbarFragment extends BaseToolbarFragment {

    protected RecyclerView mRecyclerView;
    protected BaseRecyclerViewAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Uses the container's context, so container must be non-null when this is called.
        mRecyclerView = RecyclerViewHelper.Builder(container.getContext())
                .linearLayoutManager()
                .build();

        return mRecyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Adds a 1-pixel divider under every row, the last included; each call adds another
     * decoration.
     */
    protected void addDefaultItemDecoration() {
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .size(1)
                    .color(0xFFCCCCCC)
                    .showLastDivider()
                    .build());
        }
    }

    protected void setAdapter(BaseRecyclerViewAdapter adapter) {
        if (mRecyclerView != null) {
            // Skipped entirely before onCreateView, leaving mAdapter null so setList stays inert.
            mAdapter = adapter;
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    protected void setList(List list) {
        if (mAdapter != null) {
            mAdapter.setList(list);
        }
    }
}
