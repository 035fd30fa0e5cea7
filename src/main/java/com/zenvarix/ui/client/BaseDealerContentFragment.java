/*
 * Shared setup of the dealer content tabs. On attach it creates a DealerViewModel, the view is one
 * XRecyclerView laid out as a vertical list, and the adapter is built with the subclass's content
 * type. Subclasses add their own arguments to the view model in onAttach after calling super, and
 * start their request in onViewCreated after calling super, by which time mAdapter exists.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.DealerContentAdapter;
import com.zenvarix.ui.client.viewmodel.DealerViewModel;

/**
 * Base for the content tabs of DealerInfoFragment (visits, orders, reports, activities). Each
 * subclass gets its own view model and gives its type through getContentType.
 */
public abstract class BaseDealerContentFragment extends BaseFragment {
    protected DealerViewModel mViewModel;
    protected XRecyclerView mXRecyclerView;
    protected DealerContentAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created in onAttach, before any view exists, so a subclass's onAttach
        // can set its code right after calling super; each tab instance builds its own view model
        // rather than sharing one.
        mViewModel = new DealerViewModel(getActivity());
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
        // getContentType is read here once, when the adapter is built; a subclass passes the same
        // value to its request, e.g. DealerViewModel.TYPE_ORDER for the order tab.
        mAdapter = new DealerContentAdapter(getContentType(), getActivity());
        mXRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns the content type this tab requests.
     */
    public abstract int getContentType();
}
