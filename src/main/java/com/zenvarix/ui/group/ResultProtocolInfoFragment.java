/*
 * Lists the supply-relation entries of one group-purchase unit, taken from its productVos, as
 * static cards with no refresh or paging. newInstance stores the unit in the fragment arguments
 * and onAttach reads it back, so the fragment can be rebuilt from its arguments alone.
 */
package com.zenvarix.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.quavivia.app.R;
import com.zenvarix.ui.group.entity.GroupEntity;
import com.zenvarix.ui.group.entity.GroupProductEntity;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.widget.EmptyViewHolder;

public class ResultProtocolInfoFragment extends BaseFragment {
    private CommonAdapter<GroupProductEntity> mAdapter;
    private SuperRefreshManager mSuperRefreshManager;

    private GroupEntity mGroupUnitInfo;

    /**
     * Create the fragment through this factory, because onAttach expects KEY_INFO in the
     * arguments.
     */
    public static ResultProtocolInfoFragment newInstance(GroupEntity mGroupUnitInfo) {
        Bundle bundle = new Bundle();
        ResultProtocolInfoFragment resultProtocolInfoFragment = new ResultProtocolInfoFragment();
        bundle.putParcelable("KEY_INFO", mGroupUnitInfo);
        resultProtocolInfoFragment.setArguments(bundle);
        return resultProtocolInfoFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mGroupUnitInfo = (GroupEntity) getArguments().getParcelable("KEY_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refreshlayout_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);

        initView();
    }

    private void initView() {
        mAdapter = new CommonAdapter<>(R.layout.item_show_group_protocol_layout, (holder, entity) -> {
            // Three sections receive false for every row. The advice name, advice phone and
            // contact rows depend on whether their field is non-empty, and both product rows
            // depend on isSignProduct being "1". An empty scanNumber shows a no-upper-limit label,
            // and an empty idea leader or phone shows "无". The two protocol dates are joined by
            // "至", and delStatus 1 reads as enabled while any other value reads as disabled.
            holder
                    .setGone(R.id.linearLayout5, false)
                    .setGone(R.id.linearLayout9, false)
                    .setGone(R.id.linearLayout10, false)

                    .setGone(R.id.ll_advice_name, !TextUtils.isEmpty(entity.ideaLeader))
                    .setGone(R.id.ll_advice_phone, !TextUtils.isEmpty(entity.phone))
                    .setGone(R.id.ll_contact_name, !TextUtils.isEmpty(entity.keyManFullName))
                    .setGone(R.id.ll_product_protocol, TextUtils.equals("1", entity.isSignProduct))
                    .setGone(R.id.ll_product_name, TextUtils.equals("1", entity.isSignProduct))

                    .setText(R.id.textView1, entity.protocolName)
                    .setText(R.id.textView2, entity.productName)
                    .setText(R.id.textView3, entity.dealerCode)
                    .setText(R.id.textView4, entity.dealerName)
                    .setText(R.id.textView5, TextUtils.isEmpty(entity.scanNumber) ? "无上限" : "" + entity.scanNumber)

                    .setText(R.id.textView6, TextUtils.isEmpty(entity.ideaLeader) ? "无" : entity.ideaLeader)
                    .setText(R.id.textView7, !TextUtils.isEmpty(entity.phone) ? entity.phone : "无")
                    .setText(R.id.textView8, entity.keyManFullName)
                    .setText(R.id.textView9, entity.protocolBeginTime + "至" + entity.protocolEndTime)
                    .setText(R.id.textView10, entity.delStatus == 1 ? "启用" : "停用");


        });

        // The data is set once from the parcel. With refresh and load-more turned off, nothing
        // reloads it afterwards.
        mAdapter.setNewData(mGroupUnitInfo.productVos);
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        mSuperRefreshManager.setAdapter(mAdapter);
        // The empty view appears when productVos has no entries.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
    }
}
