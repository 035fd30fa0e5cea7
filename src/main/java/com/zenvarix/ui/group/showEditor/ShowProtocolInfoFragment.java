/*
 * Lists the supply agreements of one group-purchase unit as a fixed, read-only list inside a tab,
 * reusing the contact tab's layout. As in the contact tab, newInstance packs the unit into the
 * arguments under KEY_INFO and onCreate reads it back. onViewCreated sets up the refresh manager
 * before initView binds the unit's product list, with refresh and load-more disabled. Each row
 * shows protocol, product, dealer, scan limit, advisor, contact, validity period and enabled
 * state.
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
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.group.entity.GroupProductEntity;
import com.zenvarix.ui.group.entity.GroupUnitInfo;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.widget.EmptyViewHolder;

/**
 * 供货关系
 */

public class ShowProtocolInfoFragment extends BaseFragment {

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<GroupProductEntity> mAdapter;
    private GroupUnitInfo mGroupUnitInfo;
    private Button mButton;
    private TextView btn1;

    public static ShowProtocolInfoFragment newInstance(GroupUnitInfo unitInfo) {
        Bundle args = new Bundle();
        ShowProtocolInfoFragment fragment = new ShowProtocolInfoFragment();
        args.putParcelable("KEY_INFO", unitInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; otherwise getArguments() is null and this
        // line throws.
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
        mButton.setVisibility(View.GONE);
        btn1.setVisibility(View.GONE);
        mSuperRefreshManager = new SuperRefreshManager();
        // Must precede initView, which attaches the adapter to this manager and reads its
        // RecyclerView.
        mSuperRefreshManager.init(view);
        initView();

        // Clicks on mButton open the editor screen with no extras, unlike the toolbar action in
        // ShowGroupDetaileFragment, which passes the unit and status; the button is hidden above.
        bindData(RxUtil.click(mButton), o -> IntentBuilder.Builder().startParentActivity(getActivity(), EditorGroupDetaileFragment.class));
    }

    private void initView() {
        // Binds each agreement row. The setGone flag is true when the field has text; for the
        // contact row the name must also differ from the placeholder "请选择" (please select), and
        // linearLayout9 always gets false. An empty scanNumber reads "无上限" (no limit), and an
        // empty advisor or phone reads "无" (none). The period joins the begin and end times with
        // "至" (to). delStatus 1 reads "启用" (enabled), and any other value, for example 0, reads
        // "停用" (disabled).
        mAdapter = new CommonAdapter<GroupProductEntity>(R.layout.item_show_group_protocol_layout,
                (helper, item) -> helper.setGone(R.id.ll_advice_name, !TextUtils.isEmpty(item.ideaLeader))
                        .setGone(R.id.linearLayout5, !TextUtils.isEmpty(item.scanNumber))
                        .setGone(R.id.ll_advice_phone, !TextUtils.isEmpty(item.phone))
                        .setGone(R.id.ll_contact_name, !TextUtils.isEmpty(item.keyManFullName) && !TextUtils.equals("请选择", item.keyManFullName))
                        .setGone(R.id.ll_product_protocol, !TextUtils.isEmpty(item.protocolId))
                        .setGone(R.id.ll_product_name, !TextUtils.isEmpty(item.protocolId))
                        .setGone(R.id.linearLayout9, false)
                        .setText(R.id.textView1, item.protocolName)
                        .setText(R.id.textView2, item.productName)
                        .setText(R.id.textView3, item.dealerCode)
                        .setText(R.id.textView4, item.dealerName)
                        .setText(R.id.textView5, TextUtils.isEmpty(item.scanNumber) ? "无上限" : item.scanNumber + "")
                        .setText(R.id.textView6, TextUtils.isEmpty(item.ideaLeader) ? "无" : item.ideaLeader)
                        .setText(R.id.textView7, !TextUtils.isEmpty(item.phone) ? item.phone : "无")
                        .setText(R.id.textView8, item.keyManFullName)
                        .setText(R.id.textView9, item.protocolBeginTime + "至" + item.protocolEndTime)
                        .setText(R.id.textView10, item.delStatus == 1 ? "启用" : "停用")
        );

        mSuperRefreshManager.setAdapter(mAdapter);
        // Each entry of the unit's product list becomes one row, in list order.
        mAdapter.setNewData(mGroupUnitInfo.getProductVos());
        // Nothing is fetched, because the list is exactly the unit's product list, so refresh and
        // load-more stay off.
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        // When the unit has no agreements, this view takes the list's place.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
    }

}
