/*
 * Shows gift product names as centred text rows. The list passed to the constructor becomes the
 * adapter's data, and each bind writes productName into the text view.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastGiftProduct;

import java.util.List;

public class GiftProductAdapter extends BaseQuickAdapter<FamilyFeastGiftProduct, BaseViewHolder> {

    public GiftProductAdapter(List<FamilyFeastGiftProduct> giftProductList) {
        super(R.layout.text_center_gravity_layout,giftProductList);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyFeastGiftProduct item) {
        helper.setText(R.id.text, item.productName);
    }
}
