/*
 * Binds each allocation role's value into a centred text row, using the list supplied to the
 * constructor as the data.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderAllocatRole;

import java.util.List;

public class RoleAdapter extends BaseQuickAdapter<FamilyFeastOrderAllocatRole, BaseViewHolder> {

    public RoleAdapter(List<FamilyFeastOrderAllocatRole> datas) {
        super(R.layout.text_center_gravity_layout, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyFeastOrderAllocatRole item) {
        helper.setText(R.id.text, item.value);
    }
}
