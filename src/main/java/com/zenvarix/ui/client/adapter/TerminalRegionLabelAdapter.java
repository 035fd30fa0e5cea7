/*
 * Shows TerminalRegionLabel tags by name in one of two modes set at construction. In SELECTED_TYPE
 * mode a delete icon is shown, and tapping it reports onDelClick. Any other type, including null
 * or empty, hides the icon and reports taps on the whole label through onItemClick. The listener
 * is looked up at tap time, so it can be set after the rows are bound.
 */
package com.zenvarix.ui.client.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.model.TerminalRegionLabel;

public class TerminalRegionLabelAdapter extends BaseQuickAdapter<TerminalRegionLabel, BaseViewHolder> {

    /**
     * These are the mode values for the constructor's type; only SELECTED_TYPE is compared in
     * convert, and ALL_TYPE behaves like any other non-matching value.
     */
    public static final String SELECTED_TYPE = "selected";
    public static final String ALL_TYPE = "all";

    private Activity mActivity;

    private String mType;

    private OnItemClickLister mOnItemClickLister;

    public TerminalRegionLabelAdapter(Activity activity, String type) {
        super(R.layout.item_terminal_region_label_layout);
        mActivity = activity;
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, TerminalRegionLabel item) {
        helper.setText(R.id.tv_label_name, item.tagName);
        // The match is exact and case-sensitive; in this branch no click listener is attached to
        // ll_label.
        if (!TextUtils.isEmpty(mType) && mType.equals(SELECTED_TYPE)) {
            helper.getView(R.id.iv_del).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_del).setOnClickListener(view -> {
                // A tap with no listener set does nothing.
                if (mOnItemClickLister != null) {
                    mOnItemClickLister.onDelClick(item);
                }
            });
        } else {
            helper.getView(R.id.iv_del).setVisibility(View.GONE);
            helper.getView(R.id.ll_label).setOnClickListener(view -> {
                if (mOnItemClickLister != null) {
                    mOnItemClickLister.onItemClick(item);
                }
            });
        }
    }

    public void setOnItemClickLister(OnItemClickLister lister) {
        this.mOnItemClickLister = lister;
    }

    public interface OnItemClickLister {
        void onDelClick(TerminalRegionLabel item);

        void onItemClick(TerminalRegionLabel item);
    }
}
