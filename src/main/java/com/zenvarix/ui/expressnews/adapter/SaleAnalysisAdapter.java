/*
 * Shows sale analysis rows in a list built from item_saleanalysis_layout. convert passes each
 * SaleAnalysisInfo string to setTextView for its view id, reading them through getters whose names
 * differ from the entity's fields.
 */
package com.zenvarix.ui.expressnews.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.expressnews.entity.SaleAnalysisInfo;

public class SaleAnalysisAdapter extends BaseQuickAdapter<SaleAnalysisInfo,BaseViewHolder>{

    public SaleAnalysisAdapter() {
        super(R.layout.item_saleanalysis_layout);
        
    }

    @Override
    protected void convert(BaseViewHolder helper, SaleAnalysisInfo item) {
        helper.setTextView(R.id.date,item.getDate());

        helper.setTextView(R.id.terminal_volume,item.getTerminal_volume());

        helper.setTextView(R.id.order_count,item.getOrder_count());
        helper.setTextView(R.id.sales_volume,item.getSales_volume());
    }
}
