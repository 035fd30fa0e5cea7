/*
 * Binds each terminal order to a row showing its order code, terminal name, creation date,
 * receiver and receiver phone. Tapping a row opens OrderDetailFragment with the order code under
 * "KEY_VALUE". TerminalOrderFragment fills this adapter and pages it.
 */
package com.zenvarix.ui.order.adapter;

import android.app.Activity;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.order.OrderDetailFragment;
import com.zenvarix.ui.order.model.entity.TerminalOrderInfo;

import java.text.SimpleDateFormat;

public class TerminalOrderAdapter extends BaseQuickAdapter<TerminalOrderInfo, BaseViewHolder>{
    private Activity mActivity;

    public TerminalOrderAdapter(Activity activity) {
        super(R.layout.item_terminal_order_layout1);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, TerminalOrderInfo item) {
        // A new formatter is built on each bind; it shows the creation time as year-month-day
        // only, so two orders made on the same day show the same text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        helper.setTextView(R.id.tv_order_num_content, item.getOrderCode());
        helper.setTextView(R.id.tv_terminal_name, item.getTerminalName());
        helper.setTextView(R.id.tv_ordert_time, sdf.format(item.getCreateOrderTime()));
        helper.setTextView(R.id.tv_receiver, item.getReceiver());
        helper.setTextView(R.id.tv_receiver_phone, item.getReceiverPhone());
        // The listener is set again on every bind, so a recycled row opens the order now bound to
        // it and not the one it showed before.
        helper.getView(R.id.item).setOnClickListener(view -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", item.getOrderCode())
                    .startParentActivity(mActivity, OrderDetailFragment.class);
        });
    }
}
