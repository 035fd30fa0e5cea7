/*
 * Shared setup of the terminal content tabs. onAttach creates a MyTerminalViewModel per fragment,
 * so a subclass can put its terminal code on it after super.onAttach. onViewCreated builds a
 * vertical XRecyclerView with a small gap under each row, an adapter keyed by getContentType, and
 * an empty-list view. Subclasses then attach listeners and start the request once
 * super.onViewCreated has returned, because only then do mXRecyclerView and mAdapter exist.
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

import com.biz.base.BaseFragment;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.TerminalContentAdapter;
import com.zenvarix.ui.client.viewmodel.MyTerminalViewModel;

/**
 * Base for the content tabs of MyTerminalFragment (visits, orders, activities, ...). Each subclass
 * gets its own view model and picks what the adapter shows through getContentType.
 */
public abstract class BaseTerminalContentFragment extends BaseFragment {
    protected MyTerminalViewModel mViewModel;
    protected XRecyclerView mXRecyclerView;
    protected TerminalContentAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created before the view so the subclass's onAttach, which runs after this super call,
        // can already write its arguments into it.
        mViewModel = new MyTerminalViewModel(getActivity());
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
        // Adds a 2-pixel bottom offset to every row; the gap lets the list background show through
        // as a thin divider between items.
        mXRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 2);
            }
        });
        // The adapter is built with the subclass's content type, e.g.
        // MyTerminalViewModel.TYPE_VISIT for the visit tab.
        mAdapter = new TerminalContentAdapter(getContentType(), getContext());
        mXRecyclerView.setAdapter(mAdapter);
        // The empty layout is inflated with the activity's decor view as its parent, so this needs
        // the fragment attached to an activity at this point; it shows while the adapter has no
        // data.
        mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
    }

    /**
     * Returns the content type that the shared adapter is built with.
     */
    public abstract int getContentType();
}
