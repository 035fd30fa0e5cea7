/*
 * Shows a list of strings in a RecyclerView, one row per string.
 */
package com.zenvarix.ui.pricecheck.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.List;

public class ChannelInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ChannelInfoAdapter(List<String> data) {
        super(R.layout.text_center_gravity_layout, data);
    }

    /**
     * Called for each row; puts the string itself into the text view of the centered-text layout.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text, item);
    }
}
