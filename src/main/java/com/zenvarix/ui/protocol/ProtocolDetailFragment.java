/*
 * Builds a read-only protocol detail page by appending rows to the inherited mLinearLayout: basic
 * fields, a scan-rule notice, a nested product list, the description and a payment note. The
 * protocol comes either from an id in "KEY_ID", fetched through the view model, or from a
 * ProtocolEntity parcel in "KEY_INFO". When both are present the id wins and the parcel is
 * ignored. initViewData builds every view in one pass.
 */
package com.zenvarix.ui.protocol;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivia.app.R;
import com.zenvarix.ui.model.entity.ProProductEntity;
import com.zenvarix.ui.model.entity.ProtocolEntity;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.viewholder.InputViewHolder;
import com.zenvarix.ui.protocol.viewholder.OneTextViewHolder;
import com.zenvarix.ui.protocol.viewholder.RecyclerViewHolder;
import com.zenvarix.ui.protocol.viewholder.TextViewHolder;
import com.zenvarix.ui.protocol.viewmodel.ProtocolViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * 协议详情
 *
 */

public class ProtocolDetailFragment extends BaseConfigFragment {

    ProtocolViewModel mViewModel;
    private CommonAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new ProtocolViewModel(getBaseActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("协议详情");

        // The parcel is read even when an id is present, but it is used only when the id is empty.
        ProtocolEntity info = getIntent().getParcelableExtra("KEY_INFO");
        String id = getIntent().getStringExtra("KEY_ID");
        // TextUtils.isEmpty treats null and "" alike, so either one falls through to the parcel.
        if(!TextUtils.isEmpty(id)) {
            setProgressVisible(true);
            // The progress view is hidden before initViewData runs, which returns early if the
            // fetched entity is null.
            mViewModel.findProtocolRespVoInfo(id, entity -> {
                setProgressVisible(false);
                initViewData(entity);
            });
        }else if(info != null){
            // This path makes no request and never shows the progress view.
            initViewData(info);
        }
    }

    private RecyclerView mRecyclerView;

    /**
     * Skips without error if either argument is null.
     */
    public void addItemDecoration(RecyclerView recyclerView, RecyclerView.ItemDecoration itemDecoration) {
        if (recyclerView == null || itemDecoration == null){
            return;
        }

        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Each call appends new views after whatever mLinearLayout already holds.
     */
    private void initViewData(ProtocolEntity info) {


        // With no entity nothing is drawn, and the page stays blank.
        if(info == null)
            return;


        // Built-in dividers are turned off; the 1dp bottom margins on the rows below give the thin
        // gaps between them instead.
        mLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        OneTextViewHolder.createViewContent(mLinearLayout, "协议基本信息").setMarginsWithDP(
                0, 12, 0, 12);
        TextViewHolder.createView(mLinearLayout, R.string.text_protocol_code, info.protocolId).setMarginsWithDP(
                0, 0, 0, 1);
        TextViewHolder.createView(mLinearLayout, R.string.text_protocol_name, info.protocolName).setMarginsWithDP(
                0, 0, 0, 1);
        TextViewHolder.createView(mLinearLayout, R.string.text_dealer, info.dealerName).setMarginsWithDP(
                0, 0, 0, 1);
        TextViewHolder.createView(mLinearLayout, R.string.text_start_time, info.protocolBegintime).setMarginsWithDP(
                0, 0, 0, 1);
        TextViewHolder.createView(mLinearLayout, R.string.text_end_time, info.protocolEndtime).setMarginsWithDP(
                0, 0, 0, 1);
        TextViewHolder.createView(mLinearLayout, R.string.text_order_start_time, info.orderCreatetime).setMarginsWithDP(
                0, 0, 0, 1);
        TextViewHolder.createView(mLinearLayout, R.string.text_order_end_time, info.orderEndtime).setMarginsWithDP(
                0, 0, 0, 1);
        TextViewHolder.createView(mLinearLayout, R.string.text_protocol_type2, info.getProtocolTypeStr()).setMarginsWithDP(
                0, 0, 0, 1);
        // "是" is shown only when numToplimit is exactly "0". Null, "1" or any other value shows
        // "否", because TextUtils.equals(null, "0") is false.
        TextViewHolder.createView(mLinearLayout, R.string.text_is_set_up_num, TextUtils.equals(info.numToplimit,"0")?"是":"否").setMarginsWithDP(
                0, 0, 0, 1);

        OneTextViewHolder.createViewContent(mLinearLayout, "协议内容").setMarginsWithDP(
                0, 15, 0, 5);

        OneTextViewHolder.createViewContent(mLinearLayout, "*扫码要求：根据贵店选择，贵店自愿遵循本次扫码内容，\n详细内容如下：")
                .setMarginsWithDP(0, 12, 0, 5)
                .setColor(R.color.color_c2c2c2);
        RecyclerViewHolder mRecyclerViewHolder = RecyclerViewHolder.createRecyclerView(mLinearLayout);
        mRecyclerView = mRecyclerViewHolder.mRecyclerView;
        // The product list does not take part in nested scrolling, so it moves with the
        // surrounding page instead of scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each product card adds fixed Chinese labels and units around the raw field values; a
        // null field shows as the text "null" after string concatenation.
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<ProProductEntity>(R.layout.item_pro_product_layout, (holder, entity) -> {
            holder.setText(R.id.textView1, "产品名称：" + entity.productName);
            holder.setText(R.id.textView2, "扫码入库积分系数：" + entity.storageIntegral + "积分");
            holder.setText(R.id.textView3, "达标数量：" + entity.aimsNumber + "箱");
            holder.setText(R.id.textView4, "消费者开盖积分系数：" + entity.openIntegral + "积分");
        }));

        // A horizontal divider of size 1 is drawn between items, and showLastDivider also draws
        // one after the last item.
        addItemDecoration(mRecyclerView,
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .colorResId(R.color.color_divider)
                        .size(1)
                        .showLastDivider()
                        .build());
        // The data is set only after the layout manager, adapter and decoration are in place.
        mAdapter.setNewData(info.protocolInfoVos);

        // The description is shown in an input row made non-focusable, so it cannot be edited.
        InputViewHolder.createView(mLinearLayout, R.string.text_protocol_explain).setInputText(info.description).setFoucsable(false);
        OneTextViewHolder.createViewContent(mLinearLayout, "*兑付方式：由供货经销商兑付，由不同经销商供货积分各自计算兑付")
                .setMarginsWithDP(0, 12, 0, 5)
                .setColor(R.color.color_c2c2c2);
    }
}
