/*
 * Lists photo type records, showing each JSON object as a single text row that holds its name
 * field. The list given to the constructor is the adapter's starting data.
 */
package com.zenvarix.ui.activity.adapter;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.List;

public class PhotoTypeAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

    public PhotoTypeAdapter(List<Ason> list) {
        super(R.layout.item_single_text_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason s) {
        helper.setText(R.id.text, s.getString("name"));
    }
}
