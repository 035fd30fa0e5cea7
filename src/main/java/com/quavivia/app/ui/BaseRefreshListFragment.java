/*
 * Fragment base that shows one vertical list. onCreateView inflates the list layout, keeps its
 * recycler view in mRecyclerView and gives it a thin light gray divider. Subclasses then call
 * setAdapter and setList. Both setters act only after the view exists, so they must run after
 * onCreateView.
 */
package com.quavivia.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.widget.recyclerview.SuperRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.ui.configure.BaseConfigureFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class BaseRefreshListFragment extends BaseConfigureFragment {
    protected SuperRecyclerView mRecyclerView;
    protected BaseRecyclerViewAdapter mAdapter;
    protected RecyclerView.ItemDecoration mItemDecoration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_vertical_recyclerview, container, false);
        mRecyclerView = getView(rootView, R.id.list);
        addDefaultItemDecoration();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

         /**
          * Adds a 1-pixel light gray horizontal divider, including one after the last item, and
          * keeps it in mItemDecoration. Does nothing if the list view has not been found yet.
          */
         protected void addDefaultItemDecoration() {
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(mItemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                    .size(1)
                    .color(Color.LTGRAY)
                    .showLastDivider()
                    .build());
        }
    }

         /**
          * The adapter is stored only when the list view exists. If this is called before
          * onCreateView, the adapter is dropped and later setList calls do nothing.
          */
         protected void setAdapter(BaseRecyclerViewAdapter adapter) {
        if (mRecyclerView != null) {
            this.mAdapter = adapter;
            mRecyclerView.setAdapter(adapter);
        }
    }


         /**
          * Hands the raw list to the adapter. This is a no-op until setAdapter has stored an
          * adapter.
          */
         protected void setList(List list) {
        if (mAdapter != null) {
            mAdapter.setList(list);
        }
    }

}
