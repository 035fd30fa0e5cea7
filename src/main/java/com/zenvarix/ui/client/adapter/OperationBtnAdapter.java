/*
 * Lists operation buttons, showing the "desc" field of each Ason object in a centred text layout.
 */
package com.zenvarix.ui.client.adapter;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.List;

public class OperationBtnAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

    public OperationBtnAdapter(List<Ason> data) {
        super(R.layout.text_center_gravity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        // Reads the "desc" key, and this adapter sets no click handling of its own.
        helper.setText(R.id.text, item.getString("desc"));
    }
}
