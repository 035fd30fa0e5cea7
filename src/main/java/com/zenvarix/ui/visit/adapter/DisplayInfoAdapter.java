/*
 * Renders one row per DisplayBrand: the brand name, then a stack of period rows built by
 * DisplayTimeViewHolder inside the row's ll_items container, and a bottom separator on every row
 * except the last. setList replaces the data and refreshes, addMoreData appends, and
 * cleanSelectItem only triggers a full redraw.
 */
package com.zenvarix.ui.visit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.visit.entity.DisplayBrand;

import java.util.List;

public class DisplayInfoAdapter extends BaseQuickAdapter<DisplayBrand, BaseViewHolder> {
    public Context mContext;

    public DisplayInfoAdapter(Context context) {
        super(R.layout.item_display_info_layout);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DisplayBrand displayBrand) {
        int adapterPosition = helper.getAdapterPosition();
        helper.setTextView(R.id.tv_product, displayBrand.brandName);
        LinearLayout ll_items = helper.findViewById(R.id.ll_items);
        // Rows are recycled, so the period views added on an earlier bind must be removed first;
        // otherwise periods from different brands would pile up in the same container.
        ll_items.removeAllViews();
        for (int i = 0; i < displayBrand.periodVos.size(); i++) {
            // The sub-line is hidden only under the last period; with three periods, i = 0 and i =
            // 1 show it and i = 2 does not.
            boolean isShowDivLine = (i < displayBrand.periodVos.size() - 1);
            DisplayTimeViewHolder.createView(ll_items).setMarginsWithDP(0, 0, 0, 0).setData(displayBrand.periodVos.get(i)).setDivLine(isShowDivLine);
        }
        // The separator is hidden only on the last adapter row; with 5 brands, position 4 gets
        // GONE and positions 0 to 3 get VISIBLE.
        if (adapterPosition < getData().size()-1) {
            helper.getView(R.id.v_h_line).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.v_h_line).setVisibility(View.GONE);
        }

    }

    public void setList(final List<DisplayBrand> mDatas) {
        setNewData(mDatas);
        notifyDataSetChanged();
    }

    public void addMoreData(final List<DisplayBrand> mDatas) {
        addData(mDatas);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

}
