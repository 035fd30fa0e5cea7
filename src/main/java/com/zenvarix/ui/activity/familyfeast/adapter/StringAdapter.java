/*
 * Shows each string from the constructor's list, unchanged, in the same centred text row layout
 * used for roles.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.List;

public class StringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public StringAdapter(List<String> datas) {
        super(R.layout.text_center_gravity_layout, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text, item);
    }
}
