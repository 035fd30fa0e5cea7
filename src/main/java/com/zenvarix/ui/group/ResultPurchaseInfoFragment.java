/*
 * Shows the key contacts of one group entity as a fixed list. The entity is passed in through the
 * fragment arguments, read back when the fragment attaches, and bound to a list adapter once the
 * view exists. Pull-to-refresh and load-more are both turned off, so the list shows only what was
 * passed in, with an empty view when there are no contacts.
 */
package com.zenvarix.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.quavivia.app.R;
import com.zenvarix.ui.group.entity.GroupEntity;
import com.zenvarix.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.widget.EmptyViewHolder;

public class ResultPurchaseInfoFragment extends BaseFragment {

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<GroupKeymanEntity> mAdapter;

    private GroupEntity mGroupUnitInfo;

    /**
     * Stores the entity under "KEY_INFO", the same key that onAttach reads. The fragment must be
     * made here and not with the bare constructor, or getArguments() returns null when onAttach
     * runs.
     */
    public static ResultPurchaseInfoFragment newInstance(GroupEntity resp) {
        Bundle bundle = new Bundle();
        ResultPurchaseInfoFragment fragment = new ResultPurchaseInfoFragment();
        bundle.putParcelable("KEY_INFO", resp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mGroupUnitInfo = getArguments().getParcelable("KEY_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refreshlayout_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        // initView reads mGroupUnitInfo and the recycler view, so it relies on onAttach having run
        // first and on init(view) having been called just above.
        initView();
    }

    private void initView() {
        mAdapter = new CommonAdapter<>(R.layout.item_show_group_purchase_layout, (helper, item) -> {
            // An empty department or position is shown as "无". The same emptiness test also
            // decides the value passed to setGone for that row.
            helper.setGone(R.id.ll_department, !TextUtils.isEmpty(item.department))
                    .setGone(R.id.ll_position, !TextUtils.isEmpty(item.station))
                    .setText(R.id.textView1, TextUtils.isEmpty(item.department) ? "无" : item.department)
                    .setText(R.id.textView2, TextUtils.isEmpty(item.station)? "无" : item.station)
                    .setText(R.id.textView3, item.keyManFullName)
                    .setText(R.id.textView4, item.keyManMobile);
        });
        mAdapter.setNewData(mGroupUnitInfo.keyManVos);
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
    }
}
