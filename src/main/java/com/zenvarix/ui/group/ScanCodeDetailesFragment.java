/*
 * Sets up a list screen for string items inside a refresh layout, with refresh and load-more
 * turned off. The item binder does nothing and no data is given to the adapter here. What appears
 * is therefore the empty view, which is attached before the adapter is handed to the manager.
 */
package com.zenvarix.ui.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.quavivia.app.R;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.widget.EmptyViewHolder;

public class ScanCodeDetailesFragment extends BaseFragment {

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refreshlayout_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        // Rows bound by this empty lambda keep whatever their item layout shows by default.
        mAdapter = new CommonAdapter<>(R.layout.item_show_group_protocol_layout, (helper, item) -> {

        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
    }
}
