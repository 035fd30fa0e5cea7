/*
 * Shows family analysis rows in a list. The adapter inflates item_familyanalysis_layout for each
 * row. convert then passes the four strings of that row's FamilyAnalysisInfo to setTextView, each
 * under its matching view id.
 */
package com.zenvarix.ui.expressnews.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.expressnews.entity.FamilyAnalysisInfo;

public class FamilyAnalysisAdapter extends BaseQuickAdapter<FamilyAnalysisInfo,BaseViewHolder>{

    public FamilyAnalysisAdapter() {
        // Every row uses this one layout, so every view id used in convert must exist in it.
        super(R.layout.item_familyanalysis_layout);
        
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyAnalysisInfo item) {
        helper.setTextView(R.id.date,item.getActivitTime());

        helper.setTextView(R.id.sederTables,item.getSederTables());

        helper.setTextView(R.id.sederNum,item.getSederNum());
        helper.setTextView(R.id.totalSederMoney,item.getTotalSederMoney());
    }
}
