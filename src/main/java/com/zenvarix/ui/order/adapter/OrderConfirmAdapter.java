/*
 * Seeds the confirm-order list with five identical string items. convert ignores each item and
 * writes the same fixed goods name, formatted price, dealer and model text into every row.
 */
package com.zenvarix.ui.order.adapter;

import com.biz.base.BaseViewHolder;
import com.biz.util.Lists;
import com.biz.util.PriceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class OrderConfirmAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public OrderConfirmAdapter() {
        super(R.layout.item_confirm_order_layout, Lists.newArrayList(new Object[]{"1","1","1","1","1"}));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        helper.setText(R.id.tv_goods_name, "52°海之蓝商超版");
        helper.setText(R.id.tv_price, PriceUtil.formatRMB(20000L));
        helper.setText(R.id.tv_dealer, "示例经销商");
        helper.setText(R.id.tv_product_model, "4");
    }
}
