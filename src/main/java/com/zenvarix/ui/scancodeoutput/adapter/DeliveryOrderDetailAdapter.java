/*
 * Binds each product line of a delivery order to a row showing name, unit, size, and the
 * delivered, scanned and not yet scanned counts. convert reads each value straight from the item,
 * so the row shows whatever counts the item holds.
 */
package com.zenvarix.ui.scancodeoutput.adapter;

import android.app.Activity;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.scancodeoutput.model.entity.DeliveryOrderDetailsInfo;
import com.zenvarix.ui.scancodeoutput.viewmodel.DeliveryOrderDetailViewModel;

/**
 * 发货单详情适配器
 */

public class DeliveryOrderDetailAdapter extends BaseQuickAdapter<DeliveryOrderDetailsInfo.ProductInfo, BaseViewHolder> {

    private DeliveryOrderDetailViewModel mViewModel;
    private Activity mActivity;

    public DeliveryOrderDetailAdapter(Activity activity, DeliveryOrderDetailViewModel viewmodel) {
        super(R.layout.item_delivery_order_detai_layout);
        mViewModel = viewmodel;
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryOrderDetailsInfo.ProductInfo item) {
        helper.setTextView(R.id.tv_product_name, item.getProductName());
        helper.setTextView(R.id.tv_unit, item.getUnit());
        helper.setTextView(R.id.tv_size, item.getGroes());
        // Appending "" turns each numeric count into text before it is set on the view.
        helper.setTextView(R.id.tv_delivery_count, item.getDeliveryCount() + "");
        helper.setTextView(R.id.tv_scan, item.getScanedCount() + "");
        helper.setTextView(R.id.tv_not_scan, item.getNotScanCount() + "");
    }


}
