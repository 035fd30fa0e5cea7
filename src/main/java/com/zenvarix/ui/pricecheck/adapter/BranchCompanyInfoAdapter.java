/*
 * Shows branch companies in a RecyclerView, one centered text row per item, each row bound to that
 * item's description.
 */
package com.zenvarix.ui.pricecheck.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.pricecheck.model.entity.BranchCompanyInfo;

import java.util.List;

public class BranchCompanyInfoAdapter extends BaseQuickAdapter<BranchCompanyInfo, BaseViewHolder> {

    public BranchCompanyInfoAdapter(List<BranchCompanyInfo> data) {
        super(R.layout.text_center_gravity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BranchCompanyInfo item) {
        // Rows show companyOrgDesc only; companyOrgCode is not displayed.
        helper.setText(R.id.text, item.getCompanyOrgDesc());
    }
}
