/*
 * Shows each TerminalOrChannelType's dictionary value, centred, in a single text row; the list
 * passed to the constructor becomes the adapter's initial data.
 */
package com.zenvarix.ui.client.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.model.TerminalOrChannelType;

import java.util.List;

public class TerminalOrChannelTypeAdapter extends BaseQuickAdapter<TerminalOrChannelType, BaseViewHolder> {
    public TerminalOrChannelTypeAdapter(List<TerminalOrChannelType> datas) {
        super(R.layout.text_center_gravity_layout, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, TerminalOrChannelType item) {
        helper.setText(R.id.text, item.getDictValue());
    }
}
