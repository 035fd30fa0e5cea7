/*
 * Fluent builder that creates a full-size RecyclerView in code: Builder makes the helper, the
 * chained calls configure the one view it holds, and build hands that same view back.
 * linearLayoutManager and gridLayoutManager each replace any layout manager set earlier, so the
 * last call wins.
 */
package com.quavivia.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.biz.base.BaseRecyclerViewAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class RecyclerViewHelper {

    private Context mContext;
    private RecyclerView mRecyclerView;

    private RecyclerViewHelper(Context context) {
        mContext = context;
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each call adds one more 1-pixel light-gray divider, which is also drawn after the last item.
     */
    public RecyclerViewHelper decorationLine() {
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .size(1)
                .color(Color.LTGRAY)
                .showLastDivider()
                .build());
        return this;
    }

    public RecyclerViewHelper linearLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        return this;
    }

    public RecyclerViewHelper gridLayoutManager(int spanCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
        mRecyclerView.setLayoutManager(layoutManager);
        return this;
    }

    public RecyclerViewHelper setAdapter(BaseRecyclerViewAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
        return this;
    }

    /**
     * Returns the same RecyclerView on every call, not a new one.
     */
    public RecyclerView build() {
        return mRecyclerView;
    }

    public static RecyclerViewHelper Builder(Context context) {
        return new RecyclerViewHelper(context);
    }
}
