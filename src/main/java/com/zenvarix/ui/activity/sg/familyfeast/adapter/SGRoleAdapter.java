/*
 * Displays each SGFFOrderAllocatRole as a single text row showing its userTypeDesc. The list is
 * supplied once through the constructor.
 */
package com.zenvarix.ui.activity.sg.familyfeast.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFFOrderAllocatRole;

import java.util.List;

public class SGRoleAdapter extends BaseQuickAdapter<SGFFOrderAllocatRole, BaseViewHolder> {


    public SGRoleAdapter(List<SGFFOrderAllocatRole> data) {
        super(R.layout.text_center_gravity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SGFFOrderAllocatRole item) {
        // Only userTypeDesc is bound, and no click handling is attached here.
        holder.setText(R.id.text, item.userTypeDesc);
    }
}
