/*
 * Binds the list of delivery orders to choose from and opens an order's detail screen when its row
 * is tapped. The tap starts DeliveryOrderDetailFragment through the given fragment, so the result
 * comes back to that fragment under the given request code. Rows whose order type matches the
 * family order text show time, address and litigant fields; other rows show the order person and
 * receiver and hide the litigant pair.
 */
package com.zenvarix.ui.scancodeoutput.adapter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.scancodeoutput.DeliveryOrderDetailFragment;
import com.zenvarix.ui.scancodeoutput.model.entity.ChooseDeliveryOrderInfo;

/**
 * 选择发货单的adapter
 *
 */

public class ChooseDeliveryOrderAdapter extends BaseQuickAdapter<ChooseDeliveryOrderInfo, BaseViewHolder> {

    private Fragment mFragment;
    private int mRequestCode;


    public ChooseDeliveryOrderAdapter(Fragment fragment, int requestCode) {
        super(R.layout.item_choose_delivery_order_layout);
        mFragment = fragment;
        mRequestCode = requestCode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseDeliveryOrderInfo item) {
        helper.getView(R.id.item).setOnClickListener((view) -> {
            // Disabled for 350 ms so a quick double tap cannot start the detail screen twice.
            view.setEnabled(false);
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", item.getYmblnr())
                    .putExtra("KEY_TYPE", item.getStatus())
                    .startParentActivity(mFragment, DeliveryOrderDetailFragment.class, mRequestCode);
            view.postDelayed(() -> view.setEnabled(true), 350L);

        });
        helper.setTextView(R.id.tv_delivery_order, item.getYmblnr());
        helper.setTextView(R.id.tv_order_code, item.getTvbeln());
        helper.setTextView(R.id.tv_order_type, item.getOrderType());
        // Compared against the localized family order string, so the branch chosen follows the
        // current resource text.
        if (item.getOrderType().equals(mFragment.getString(R.string.text_family_order))) {
            helper.setTextView(R.id.tv_order_man_, mFragment.getString(R.string.text_family_time));
            helper.setTextView(R.id.tv_receiver_, mFragment.getString(R.string.text_address_));
            helper.setTextView(R.id.tv_order_man, item.getTime());
            helper.setTextView(R.id.tv_receiver, item.getDetailAddress());
            helper.getView(R.id.tv_scan_code_).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_scan_code).setVisibility(View.VISIBLE);
            // The scan code views are reused here for the litigant label and value.
            helper.setText(R.id.tv_scan_code_, R.string.text_family_litigant);
            helper.setText(R.id.tv_scan_code, item.getDangshiren());
        } else {
            helper.setTextView(R.id.tv_order_man_, mFragment.getString(R.string.text_order_man));
            helper.setTextView(R.id.tv_receiver_, mFragment.getString(R.string.text_receiver_entity));
            // Hidden explicitly because rows are recycled, and a family row may have made them
            // visible.
            helper.getView(R.id.tv_scan_code_).setVisibility(View.GONE);
            helper.getView(R.id.tv_scan_code).setVisibility(View.GONE);
            helper.setTextView(R.id.tv_order_man, item.getTname());
            helper.setTextView(R.id.tv_receiver, item.getRtname());
        }
    }
}
