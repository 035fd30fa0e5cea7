/*
 * Shows each allocation role's value in a single text view, one role per row. The list passed to
 * the constructor becomes the adapter's initial data.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderAllocatRole;

import java.util.List;

public class GXHRoleAdapter extends BaseQuickAdapter<GXHFamilyFeastOrderAllocatRole, BaseViewHolder> {


    public GXHRoleAdapter(List<GXHFamilyFeastOrderAllocatRole> date) {
        super(R.layout.text_center_gravity_layout, date);


    }

    @Override
    protected void convert(BaseViewHolder helper, GXHFamilyFeastOrderAllocatRole item) {
        helper.setText(R.id.text, item.value);
    }
}
