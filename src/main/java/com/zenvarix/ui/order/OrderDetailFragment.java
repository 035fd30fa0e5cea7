/*
 * Loads one order by the code in the intent extra "KEY_VALUE" and shows it as a header (terminal,
 * receiver, phone, area, address, remarks) above the order's product list, with the order date in
 * a view outside the list. onAttach creates the view model and gives it the code. onViewCreated
 * builds the header, attaches the adapter and starts the request. The callback fills the views
 * only when the result is non-null.
 */
package com.zenvarix.ui.order;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.order.adapter.OrderDetailAdapter;
import com.zenvarix.ui.order.model.entity.OrderDetailInfo;
import com.zenvarix.ui.order.viewmodel.OrderDetailViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.SimpleDateFormat;

/**
 * 订单详情
 */

public class OrderDetailFragment extends BaseFragment {

    private XRecyclerView mXRecyclerView;
    private OrderDetailAdapter mAdapter;
    private OrderDetailViewModel mDetailViewModel;
    private TextView mTVOrderTime;
    private TextView mTVTerminalName;
    private TextView mTVReceiver;
    private TextView mTVContactTel;
    private TextView mTVReceiverArea;
    private TextView mTVReceiverAddr;
    private TextView mTVSendShopTime;
    private TextView mTVRemarks;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDetailViewModel = new OrderDetailViewModel(context, this);
        initViewModel(mDetailViewModel);
        String orderCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
        // The code must be set before onViewCreated calls requestOrderDetail, which is why it
        // happens in onAttach.
        mDetailViewModel.setOrderCode(orderCode);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_order_detail);
        mTVOrderTime = (TextView) findViewById(R.id.tv_ordert_time);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mAdapter = new OrderDetailAdapter();

        // The header is added to the adapter before the adapter is attached, so the header appears
        // from the first layout.
        initHeaderView();

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        addDefaultItemDecoration();

        requestOrderDetail();
    }

    private void initHeaderView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_detail_header_layout, null);

        mTVTerminalName = (TextView) layout.findViewById(R.id.tv_terminal_name);
        mTVReceiver = (TextView) layout.findViewById(R.id.tv_receiver);
        mTVContactTel = (TextView) layout.findViewById(R.id.tv_contact_phone);
        mTVReceiverArea= (TextView) layout.findViewById(R.id.tv_receiver_area);
        mTVReceiverAddr = (TextView) layout.findViewById(R.id.tv_receiver_address);
        mTVSendShopTime = (TextView) layout.findViewById(R.id.tv_send_time);
        // The send-time row stays hidden; setData never fills it.
        mTVSendShopTime.setVisibility(View.GONE);
        mTVRemarks = (TextView) layout.findViewById(R.id.tv_remarks);

        mAdapter.addHeaderView(layout);
    }

    /**
     * The callback hides progress whatever the result. A null result leaves the header blank and
     * the list unchanged.
     */
    public void requestOrderDetail() {
        mDetailViewModel.requestOrderDetailInfo(orderDetailInfo -> {
            setProgressVisible(false);

            if (orderDetailInfo != null) {
                setData(orderDetailInfo);
            }
        });
    }

    public void setData(OrderDetailInfo orderDetailInfo){
        // createDate is expected to be epoch milliseconds stored as decimal digits:
        // "1487842689190" is parsed with Long.parseLong and shown as a yyyy-MM-dd date in the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        mTVTerminalName.setText(orderDetailInfo.getTerminalName());
        mTVReceiver.setText(orderDetailInfo.getReceiver());
        mTVContactTel.setText(orderDetailInfo.getReceivePhone());
        mTVReceiverArea.setText(orderDetailInfo.getReceivePCCAddress());
        mTVReceiverAddr.setText(orderDetailInfo.getReAddress());
        mTVRemarks.setText(orderDetailInfo.getRemark());

        if(orderDetailInfo.getCreateDate() != null){
            long value = Long.parseLong(orderDetailInfo.getCreateDate());
            mTVOrderTime.setText(format.format(value));
        }

        // The list is replaced only when the order has at least one product; otherwise the adapter
        // keeps its current data.
        if(orderDetailInfo.getProductList() != null && orderDetailInfo.getProductList().size() > 0){
            mAdapter.setNewData(orderDetailInfo.getProductList());
        }

        // The empty-list layout is attached to the activity's decor view; the adapter shows it
        // when there are no product rows.
        mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
    }

    /**
     * 添加默认的分割线
     */
    protected void addDefaultItemDecoration() {
        if (mXRecyclerView != null) {
            mXRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(1)
                    .color(Color.LTGRAY)
                    .showLastDivider()
                    .build());
        }
    }
}
