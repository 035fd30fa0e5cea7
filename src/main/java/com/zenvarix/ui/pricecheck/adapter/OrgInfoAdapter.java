/*
 * Shows OrgInfo items in a RecyclerView as centered text rows, using the same row layout as the
 * other adapters in this package.
 */
package com.zenvarix.ui.pricecheck.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.pricecheck.model.entity.OrgInfo;

import java.util.List;

public class OrgInfoAdapter extends BaseQuickAdapter<OrgInfo, BaseViewHolder> {

    public OrgInfoAdapter(List<OrgInfo> data) {
        super(R.layout.text_center_gravity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgInfo item) {
        // Each row shows the org name alone.
        helper.setText(R.id.text, item.getOrgName());
    }
}
