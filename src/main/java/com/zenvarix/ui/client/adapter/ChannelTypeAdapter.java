/*
 * Grid adapter that shows, for each comma-separated string, its second field in a centred text
 * layout.
 */
package com.zenvarix.ui.client.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.List;

public class ChannelTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ChannelTypeAdapter(List<String> data) {
        super(R.layout.text_center_gravity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each item must contain a comma. For example, "01,Retail" shows "Retail", and an item
        // with no comma throws ArrayIndexOutOfBoundsException.
        helper.setText(R.id.text, item.split(",")[1]);
    }
}
