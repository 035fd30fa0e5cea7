/*
 * Lists the contacts of one group-purchase unit as a fixed, read-only list inside a tab. The unit
 * travels through the fragment arguments: newInstance stores it under KEY_INFO and onCreate reads
 * it back, so the fragment must be created through newInstance. Once the view exists, the refresh
 * manager is set up on it. The adapter is then filled once from the unit's contact list, with
 * pull-to-refresh and load-more turned off.
 */
package com.zenvarix.ui.group.showEditor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.quavivia.app.R;
import com.zenvarix.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.ui.group.entity.GroupUnitInfo;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.widget.EmptyViewHolder;

/**
 * 联系人信息
 */

public class ShowGroupPurchaseInfoFragment extends BaseFragment {

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<GroupKeymanEntity> mAdapter;
    private GroupUnitInfo mGroupUnitInfo;
    private Button mButton;
    private TextView btn1;

    public static ShowGroupPurchaseInfoFragment newInstance(GroupUnitInfo unitInfo) {
        Bundle args = new Bundle();
        ShowGroupPurchaseInfoFragment fragment = new ShowGroupPurchaseInfoFragment();
        args.putParcelable("KEY_INFO", unitInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for an instance not made by newInstance, and this line would then
        // throw.
        mGroupUnitInfo = getArguments().getParcelable("KEY_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_group_purchase_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton = (Button) findViewById(R.id.button);
        btn1 = (TextView) findViewById(R.id.btn_1);
        mSuperRefreshManager = new SuperRefreshManager();
        // Must run before initView, which attaches the adapter to this manager and reads its
        // RecyclerView.
        mSuperRefreshManager.init(view);
        // The shared layout carries action buttons that this read-only list hides.
        btn1.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        // For each contact, the flag passed to setGone is true only when the field has text. The
        // text views fall back to "无" (none) when department or station is empty, so a contact
        // with a station but no department shows its station and "无".
        mAdapter = new CommonAdapter<GroupKeymanEntity>(R.layout.item_show_group_purchase_layout,
                (helper, item) -> helper.setGone(R.id.ll_department, !TextUtils.isEmpty(item.department))
                        .setGone(R.id.ll_position, !TextUtils.isEmpty(item.station))
                        .setText(R.id.textView1, TextUtils.isEmpty(item.department) ? "无" : item.department)
                        .setText(R.id.textView2, !TextUtils.isEmpty(item.station) ? item.station : "无")
                        .setText(R.id.textView3, item.keyManFullName)
                        .setText(R.id.textView4, item.keyManMobile)
        );

        mSuperRefreshManager.setAdapter(mAdapter);
        mAdapter.setNewData(mGroupUnitInfo.getKeyManVos());
        // Refresh and load-more are disabled because the whole list comes with the unit and
        // nothing is fetched.
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        // When the unit has no contacts, this view takes the list's place.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
    }

}
