/*
 * Shows each Supermarket's market name, centred, in a single text row; the list passed to the
 * constructor becomes the adapter's initial data.
 */
package com.zenvarix.ui.client.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.model.Supermarket;

import java.util.List;

public class SupermarketAdapter extends BaseQuickAdapter<Supermarket, BaseViewHolder> {
    public SupermarketAdapter(List<Supermarket> datas) {
        super(R.layout.text_center_gravity_layout, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, Supermarket item) {
        helper.setText(R.id.text, item.getMarketName());
    }
}
