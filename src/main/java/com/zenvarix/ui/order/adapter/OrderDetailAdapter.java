/*
 * Renders the product lines of an order detail, one row per OrderDetailInfo.ProductInfo, showing
 * product name, supplying dealer from getFranchierName, scale and unit.
 */
package com.zenvarix.ui.order.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.order.model.entity.OrderDetailInfo;

public class OrderDetailAdapter extends BaseQuickAdapter<OrderDetailInfo.ProductInfo, BaseViewHolder> {

    public OrderDetailAdapter() {
        super(R.layout.item_terminal_order_detail_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailInfo.ProductInfo item) {
        helper.setText(R.id.tv_product_name, item.getProductName());
        helper.setText(R.id.tv_supply_dealer, item.getFranchierName());
        helper.setText(R.id.tv_product_model, item.getScale());
        helper.setText(R.id.tv_product_unit, item.getUnit());
        // The quantity is prefixed with "X", so a goodNum of 2 shows "X2".
        helper.setText(R.id.tv_order_number, "X" + item.getGoodNum());
    }
}
