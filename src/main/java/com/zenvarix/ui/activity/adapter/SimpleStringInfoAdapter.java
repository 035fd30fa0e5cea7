/*
 * Displays plain strings one per row, writing each string unchanged into the row's single text
 * view. The constructor's list seeds the adapter.
 */
package com.zenvarix.ui.activity.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.List;

public class SimpleStringInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SimpleStringInfoAdapter(List<String> list) {
        super(R.layout.text_center_gravity_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text,item);
    }
}
