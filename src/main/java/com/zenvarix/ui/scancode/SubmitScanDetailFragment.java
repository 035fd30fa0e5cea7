/*
 * Shows the outcome of one scan submission. The submission id and a group unit come from the
 * launching intent in onAttach. request() then asks the shared view model for the detail, and the
 * observer on getScanDetail fills three count labels, the group name and a list of scanned boxes.
 * Pull-to-refresh repeats the same request, and the list is replaced rather than appended. The
 * observer also hides the progress indicator that request() shows, and it closes the screen when
 * the posted detail is null.
 */
package com.zenvarix.ui.scancode;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.base.BaseLiveDataFragment;
import com.zenvarix.ui.group.entity.GroupUnitEntity;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.scancode.model.InputScanCodeViewModel;
import com.zenvarix.ui.scancode.model.SubmitCodeEntity;
import com.zenvarix.ui.util.StringUtils;
import com.zenvarix.ui.widget.EmptyViewHolder;

public class SubmitScanDetailFragment extends BaseLiveDataFragment<InputScanCodeViewModel> {

    private String submitId;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<SubmitCodeEntity.DetailVosBean> mAdapter;
    private GroupUnitEntity.VosBean vosBean;
    private TextView tvTotalNum;
    private TextView tvLegalNum;
    private TextView tvExtNum;
    private TextView tvRigth;
    private TextView tvGroupName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InputScanCodeViewModel.class, getClass().getName());
        // Extras are read in onAttach so that submitId is set before onViewCreated calls
        // request().
        submitId = getIntent().getStringExtra("KEY");
        // The caller must supply this extra, because the observer reads its purchaseUnit field on
        // every result.
        vosBean = getIntent().getParcelableExtra("KEY1");
    }

    @Override
    protected void onToolbarRightClicked() {
        // The question icon set in onViewCreated opens the help screen inside a parent activity.
        IntentBuilder.Builder().startParentActivity(getActivity(), HelperFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_submit_detaile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("本次扫码结果");
        setToolbarRightImageRes(R.drawable.ic_question_white);
        tvTotalNum = view.findViewById(R.id.textView1);
        tvLegalNum = view.findViewById(R.id.textView2);
        // In this layout textView3 shows the rights count.
        tvRigth = view.findViewById(R.id.textView3);
        tvGroupName = view.findViewById(R.id.textView6);
        // The request goes out before the observer below is attached; LiveData keeps the latest
        // posted value and hands it to the observer once it is registered.
        request();
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Binds one detail row. Empty contact names and phones fall back to "无". The dealer-number
        // text is the integral, shown only when getStorageBle() is true, followed by the
        // foundation value, so with storageBle false only the foundation text shows. The amount
        // and integral cells stay blank unless storageBle is true and the matching key man or view
        // leader name is present.
        mAdapter = new CommonAdapter<>(R.layout.item_scan_record_list, (holder, bean) -> {
            holder
                    .setGone(R.id.constraintLayout, false)
                    .setText(R.id.tv_product_name, bean.getProductName())
                    .setText(R.id.tv_product_num, bean.getProductNum())
                    .setText(R.id.tv_date, bean.getScanDateStr())
                    .setText(R.id.tv_code, bean.getBoxCode())
                    .setText(R.id.tvDealerName, bean.getProductDealerName())
                    .setText(R.id.tv_DealerNum, (bean.getStorageBle() ? bean.getIntegral() : "") + StringUtils.getValue(bean.getFoundation()))
                    .setText(R.id.tv_name, bean.getFullName())
                    .setText(R.id.tv_key_full_name, TextUtils.isEmpty(bean.getKeyManFullName()) ? "无" : bean.getKeyManFullName())
                    .setText(R.id.tv_key_full_phone, TextUtils.isEmpty(bean.getKeyManMobile()) ? "无" : bean.getKeyManMobile())
                    .setText(R.id.tv_leader_name, TextUtils.isEmpty(bean.getViewLeader()) ? "无" : bean.getViewLeader())
                    .setText(R.id.tv_leader_phone, !TextUtils.isEmpty(bean.getViewLeaderMobile()) ? bean.getViewLeaderMobile() : "无"
                    )
                    .setText(R.id.tv_storage_type, Html.fromHtml(bean.getInpuType()))
                    .setText(R.id.tv_amount, bean.getStorageBle() && !TextUtils.isEmpty(bean.getKeyManFullName()) ? bean.getLinkDreamValue() : "")
                    .setText(R.id.tv_integral, bean.getStorageBle() && !TextUtils.isEmpty(bean.getViewLeader()) ? bean.getLeaderDreamValue() : "")
            ;
        });
        // Shown in place of rows when the detail list is empty.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        mViewModel.getScanDetail.observe(this, (entity) -> {
            setProgressVisible(false);
            // A null payload closes the screen rather than leaving the labels blank.
            if (entity == null) {
                finish();
                return;
            }
            // Each count is suffixed with the box unit; for example, 12 becomes "12 箱".
            tvTotalNum.setText(entity.getTotalNum() + " 箱");
            tvLegalNum.setText(entity.getLegalNum() + " 箱");
            tvRigth.setText(entity.getRightsNum() + " 箱");
            tvGroupName.setText(vosBean.purchaseUnit);
            mAdapter.setNewData(entity.getDetailVos());
        });

        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            request();
            // The refresh animation stops at once; the progress indicator shown by request()
            // covers the wait.
            refreshLayout.finishRefresh();
        });
    }

    private void initHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_submit_detaile, null);
        tvTotalNum = headerView.findViewById(R.id.textView1);
        tvLegalNum = headerView.findViewById(R.id.textView2);
        tvExtNum = headerView.findViewById(R.id.textView3);
        tvRigth = headerView.findViewById(R.id.textView4);
        mAdapter.addHeaderView(headerView);

    }

    private void request() {
        setProgressVisible(true);
        mViewModel.queryScanDetail(submitId);
    }
}
