/*
 * Shows each ActivityType as one row of text_center_gravity_layout. Only the type's name is shown,
 * and the list is handed unchanged to BaseQuickAdapter.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.ActivityType;

import java.util.List;

/**
 * 活动类型适配器
 */
public class ActivityTypeAdapter extends BaseQuickAdapter<ActivityType, BaseViewHolder> {
    public ActivityTypeAdapter(List<ActivityType> data) {
        super(R.layout.text_center_gravity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityType item) {
        // A null name gives a blank row, because the view with id text is filled from getName
        // alone.
        helper.setText(R.id.text, item.getName());

    }
}
