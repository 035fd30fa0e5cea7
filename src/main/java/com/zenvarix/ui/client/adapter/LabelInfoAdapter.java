/*
 * Shows each Label's tag description in a centred text layout.
 */
package com.zenvarix.ui.client.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.model.Label;

import java.util.List;

public class LabelInfoAdapter extends BaseQuickAdapter<Label, BaseViewHolder> {
    public LabelInfoAdapter(List<Label> data) {
        super(R.layout.text_center_gravity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Label item) {
        // Text comes only from getTagDesc, and no click handling is set here.
        helper.setText(R.id.text, item.getTagDesc());
    }
}
