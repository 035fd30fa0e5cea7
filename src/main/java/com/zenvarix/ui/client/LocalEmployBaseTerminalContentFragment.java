/*
 * Abstract base for lazily loaded tabs that show a terminal list. Each instance builds its own
 * LocalEmployMyTerminalViewModel in onAttach, then in onViewCreated sets up a vertical list with
 * its adapter and empty view. The adapter gets the subclass's getContentType value, and subclasses
 * use the protected fields to load and show data, since nothing is loaded here.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseLazyFragment;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.TerminalContentAdapter;
import com.zenvarix.ui.client.viewmodel.LocalEmployMyTerminalViewModel;

public abstract class LocalEmployBaseTerminalContentFragment extends BaseLazyFragment {
    /**
     * Created per fragment in onAttach, so each tab has its own view model.
     */
    protected LocalEmployMyTerminalViewModel mViewModel;
    protected XRecyclerView mXRecyclerView;
    protected TerminalContentAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new LocalEmployMyTerminalViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_xrecyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 2-pixel gap below every item and draws nothing in it.
                outRect.set(0, 0, 0, 2);
            }
        });
        // getContentType is called during onViewCreated, so a subclass must be able to answer it
        // by then.
        mAdapter = new TerminalContentAdapter(getContentType(), getContext());
        mXRecyclerView.setAdapter(mAdapter);
        // The empty layout is attached using the window's decor view as parent.
        mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
    }

    /**
     * Value handed to TerminalContentAdapter when the adapter is created.
     */
    public abstract int getContentType();
}
