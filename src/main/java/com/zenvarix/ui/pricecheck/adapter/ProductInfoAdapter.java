/*
 * Shows ProductInfo items in a RecyclerView as centered text rows built from the shared
 * text_center_gravity_layout.
 */
package com.zenvarix.ui.pricecheck.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.pricecheck.model.entity.ProductInfo;

import java.util.List;

public class ProductInfoAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    public ProductInfoAdapter(List<ProductInfo> data) {
        super(R.layout.text_center_gravity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        // The row text is the item's level name, set again each time a holder is bound to a
        // position.
        helper.setText(R.id.text, item.getLevelName());
    }
}
