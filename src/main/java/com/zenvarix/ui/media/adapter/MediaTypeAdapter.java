/*
 * Shows a given list of option objects, one centred text row each, filled from the object's name
 * field; the list is supplied at construction.
 */
package com.zenvarix.ui.media.adapter;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.List;

public class MediaTypeAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

    public MediaTypeAdapter(List<Ason> data) {
        super(R.layout.text_center_gravity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        helper.setText(R.id.text, item.getString("name"));
    }
}
