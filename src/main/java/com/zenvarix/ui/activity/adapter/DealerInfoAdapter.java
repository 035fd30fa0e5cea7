/*
 * Shows each dealer in the supplied list as a single text row holding only its franchiser name.
 * The list passed to the constructor becomes the adapter's initial data.
 */
package com.zenvarix.ui.activity.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.model.DealerInfo;

import java.util.List;

public class DealerInfoAdapter extends BaseQuickAdapter<DealerInfo, BaseViewHolder> {

    public DealerInfoAdapter(List<DealerInfo> list) {
        super(R.layout.text_center_gravity_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealerInfo item) {
        helper.setText(R.id.text,item.getFranchiserName());
    }
}
