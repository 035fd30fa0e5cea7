/*
 * Binds OrgCategory items into rows that show the category description and a check icon. Check
 * state lives in a map keyed by adapter position. Tapping the icon flips that position's state,
 * and tapping the row reports the item; both go to an optional listener. setList clears the map
 * before swapping in new data, while showOrHideSelect changes the icon's visibility and rebinds
 * every row.
 */
package com.zenvarix.ui.client.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.model.entity.OrgCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgCategoryAdapter extends BaseQuickAdapter<OrgCategory, BaseViewHolder> {
    public Context mContext;
    /**
     * Check state per adapter position, where a missing key means unchecked; only setList clears
     * it, so rows appended through addMoreData start unchecked unless their position already holds
     * an entry.
     */
    private Map<Integer, Boolean> mCheckedMap = new HashMap<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Read in convert: true (the default) shows the select icon on every row, false hides it with
     * GONE.
     */
    private boolean showSelectFlag = true;

    public OrgCategoryAdapter(Context context) {
        super(R.layout.item_org_category_layout);
        this.mContext = context;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, OrgCategory item) {
        // This effectively final position is captured by the click listener below, so a tap
        // toggles the entry for the position the row had when it was last bound.
        int adapterPosition = helper.getAdapterPosition();
        helper.setTextView(R.id.tv_name, item.categoryDesc);
        AppCompatImageView mAppCompatImageView = (AppCompatImageView) helper.getView(R.id.iv_select);
        if (showSelectFlag) {
            mAppCompatImageView.setVisibility(View.VISIBLE);
        } else {
            mAppCompatImageView.setVisibility(View.GONE);
        }
        mAppCompatImageView.setTag(adapterPosition);
        mAppCompatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle rule: an entry that is true becomes false, while an absent or false entry
                // becomes true; the listener is told the new state, e.g. the first tap on position
                // 3 stores true and reports onChecked(item, true).
                if (mCheckedMap.containsKey(adapterPosition) && mCheckedMap.get(adapterPosition)) {
                    mCheckedMap.put(adapterPosition, false);
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onChecked(item, false);
                } else {
                    mCheckedMap.put(adapterPosition, true);
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onChecked(item, true);
                }
            }
        });
        // The icon image is drawn from the map at bind time, so positions never tapped show the
        // unchecked drawable.
        if (mCheckedMap.containsKey(adapterPosition) && mCheckedMap.get(adapterPosition))
            mAppCompatImageView.setImageResource(R.drawable.ic_choose_true);
        else {
            mAppCompatImageView.setImageResource(R.drawable.ic_choose_false);
        }
        // 设置item
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onClick(item);
            }
        });
        helper.setTextView(R.id.tv_name, item.categoryDesc);
    }

    /**
     * Row taps arrive through onClick, and icon taps through onChecked with the state just stored
     * in mCheckedMap.
     */
    public interface OnItemClickListener {
        void onClick(OrgCategory category);

        void onChecked(OrgCategory category, boolean isChecked);
    }

    /**
     * The checks are keyed by position, so they are dropped with the old list.
     */
    public void setList(List<OrgCategory> list) {
        mCheckedMap.clear();
        setNewData(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<OrgCategory> list) {
        addData(list);
    }

    public void cleanSelectItem() {
        // Rebinds every row without touching mCheckedMap, so the icons are redrawn from the
        // current map contents.
        notifyDataSetChanged();
    }

    public void showOrHideSelect(boolean isShow) {
        // No rebind happens until the notify below, so the flag must be set before it.
        this.showSelectFlag = isShow;
        notifyDataSetChanged();
    }
}
