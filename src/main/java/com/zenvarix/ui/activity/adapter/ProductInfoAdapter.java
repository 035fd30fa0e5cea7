/*
 * Shows each product in the given list as one text row that contains its materiel name, read
 * through the model's getter. The list is used as the adapter's initial data.
 */
package com.zenvarix.ui.activity.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.model.ProductInfo;

import java.util.List;

public class ProductInfoAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    public ProductInfoAdapter(List<ProductInfo> list) {
        super(R.layout.text_center_gravity_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        helper.setText(R.id.text,item.getMaterielName());
    }
}
