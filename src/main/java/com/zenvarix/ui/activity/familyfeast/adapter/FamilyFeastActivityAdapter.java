/*
 * Lists activities in a RecyclerView with an optional single-choice selector. Each row shows the
 * title, product, apply number, balance with two decimals, dealer and a start-to-end date range.
 * mCheckedMap, keyed by adapter position, records which row is chosen, and a row tap in selection
 * mode rewrites that map and reports the choice through onChecked. showOrHideSelect switches
 * selection mode on or off, and setList clears the map before loading new data.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;

import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastActivity;
import com.zenvarix.ui.util.MyMathUtil;
import com.zenvarix.ui.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyFeastActivityAdapter extends BaseQuickAdapter<FamilyFeastActivity, BaseViewHolder> {
    public Context mContext;
    /**
     * Holds at most one true entry; a position missing from the map counts as unchecked.
     */
    private Map<Integer, Boolean> mCheckedMap = new HashMap<Integer, Boolean>();

    /**
     * Starts in selection mode; when false, the select icon is hidden and row taps do nothing.
     */
    private boolean showSelectFlag = true;//是否是选择模式

    public FamilyFeastActivityAdapter(Context context) {
        super(R.layout.item_family_feast_activity_layout);
        mContext = context;
    }

    private FamilyFeastActivityAdapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(FamilyFeastActivity item);

        void onChecked(FamilyFeastActivity item, boolean checked);
    }

    public void setOnItemClickListener(FamilyFeastActivityAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FamilyFeastActivity item) {
        final int position = helper.getAdapterPosition();
        helper.setTextView(R.id.tv_activity_name, item.title);
        helper.setTextView(R.id.tv_activity_product, item.productName);
        helper.setTextView(R.id.tv_apply_no, StringUtils.getValue(item.applyNo));
        helper.setTextView(R.id.tv_item_balance, MyMathUtil.getFormatDouble2(item.itemBalance));
        helper.setTextView(R.id.tv_dealer_name, item.dealerName);
        // Both dates are printed as yyyy-MM-dd and joined by 至.
        helper.setTextView(R.id.tv_activity_time, TimeUtil.format(item.sDate, "yyyy-MM-dd") + "至" + TimeUtil.format(item.eDate, "yyyy-MM-dd"));

        RelativeLayout item_view = (RelativeLayout) helper.getView(R.id.item);
        AppCompatImageView ivSelect = (AppCompatImageView) helper.getView(R.id.iv_select);

        if (showSelectFlag) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }

        // position is fixed at bind time, and the click handler below uses that value as its key
        // in mCheckedMap.
        item_view.setTag(position);
        item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showSelectFlag) {
                    // Tapping the chosen row again clears every entry and reports false. Tapping
                    // any other row clears them all, marks this one and reports true. With three
                    // rows and row 1 chosen, tapping row 2 leaves {0:false,1:false,2:true} and
                    // calls onChecked(item2, true).
                    if (mCheckedMap.containsKey(position) && mCheckedMap.get(position)) {
                        //取消选择
                        for (int i = 0; i < getItemCount(); i++) {
                            mCheckedMap.put(i, false);
                        }

                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onChecked(item, false);
                        }
                    } else {
                        //单选
                        for (int i = 0; i < getItemCount(); i++) {
                            mCheckedMap.put(i, false);
                        }
                        mCheckedMap.put(position, true);
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onChecked(item, true);
                        }
                    }
                }
            }
        });

        // The icon is set from the map on every bind, so a recycled row always matches the state
        // of its own position.
        if (mCheckedMap.containsKey(position) && mCheckedMap.get(position)) {
            ivSelect.setImageResource(R.mipmap.single_select);
        } else {
            ivSelect.setImageResource(R.mipmap.single_unselect);
        }
    }

    /**
     * mCheckedMap is cleared on new data, so no position stays checked for whatever item now
     * sits there.
     */
    public void setList(List<FamilyFeastActivity> list) {
        mCheckedMap.clear();
        setNewData(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<FamilyFeastActivity> list) {
        // The map is kept, since appended items take new positions at the end and existing checks
        // stay on their rows.
        addData(list);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    //是否是选择模式
    public void showOrHideSelect(boolean showSelectFlag) {
        this.showSelectFlag = showSelectFlag;
        notifyDataSetChanged();
    }
}
