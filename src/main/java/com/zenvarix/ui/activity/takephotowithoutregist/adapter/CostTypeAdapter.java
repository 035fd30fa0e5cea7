/*
 * Shows each CostType as one row of text_center_gravity_layout. Only its cost type name is shown,
 * and the list is handed unchanged to BaseQuickAdapter.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.CostType;

import java.util.List;

/**
 * 费用类型适配器
 */
public class CostTypeAdapter extends BaseQuickAdapter<CostType, BaseViewHolder> {
    public CostTypeAdapter(List<CostType> data) {
        super(R.layout.text_center_gravity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CostType item) {
        // Uses the same layout and text view id as ActivityTypeAdapter, so both pickers look the
        // same.
        helper.setText(R.id.text, item.getCostTypeName());

    }
}
