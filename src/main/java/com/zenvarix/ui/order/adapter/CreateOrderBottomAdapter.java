/*
 * Shows one row per product in a new order: the product name, and its count prefixed with "X", so
 * a count of 3 displays "X3".
 */
package com.zenvarix.ui.order.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.order.model.entity.CreateOrderInfo;

public class CreateOrderBottomAdapter extends BaseQuickAdapter<CreateOrderInfo, BaseViewHolder> {

    public CreateOrderBottomAdapter() {
        super(R.layout.item_create_order_bottom_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreateOrderInfo item) {
        helper.setText(R.id.tv_product_name, item.getProductName());
        helper.setText(R.id.tv_order_number, "X" + item.getCount());
    }
}
