/*
 * Lists family-feast activities (GXHFamilyFeastApplyInfo) as single-select rows, each with title,
 * product, balance, dealer and date range. mCheckedMap, keyed by adapter position, records which
 * row is checked. Tapping a row toggles it and reports the item and its new state through
 * OnItemClickListener.onChecked. convert reads the map to pick the select icon and reads
 * showSelectFlag to show or hide that icon. setList drops the old selection along with the old
 * data.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;

import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastApplyInfo;
import com.zenvarix.ui.util.MyMathUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GXHFamilyFeastActivityAdapter extends BaseQuickAdapter<GXHFamilyFeastApplyInfo, BaseViewHolder> {

    public Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Maps a position to its checked flag. After any tap at most one value is true, and a missing
     * key counts as unchecked.
     */
    private Map<Integer, Boolean> mCheckedMap = new HashMap<>();

    /**
     * Starts true, so the select icon is visible until showOrHideSelect(false) is called.
     */
    private boolean showSelectFlag = true;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public GXHFamilyFeastActivityAdapter(Context context) {
        super(R.layout.item_gxh_family_feast_activity_layout);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GXHFamilyFeastApplyInfo item) {
        final int adapterPosition = helper.getAdapterPosition();

        helper.setTextView(R.id.tv_activity_name, item.title);
        helper.setTextView(R.id.tv_activity_product, item.productName);
        // doubleValue here and longValue below unwrap object fields, so a null balance or date
        // throws a NullPointerException during bind.
        helper.setTextView(R.id.tv_item_balance, MyMathUtil.getFormatDouble2(item.itemBalance.doubleValue()));
        helper.setTextView(R.id.tv_dealer_name, item.dealerName);
        // The start and end dates are each formatted as yyyy-MM-dd and joined with 至 ("to").
        helper.setTextView(R.id.tv_activity_time, TimeUtil.format(item.sDate.longValue(), "yyyy-MM-dd") + "至" + TimeUtil.format(item.eDate.longValue(), "yyyy-MM-dd"));

        AppCompatImageView iv_select = (AppCompatImageView) helper.getView(R.id.iv_select);
        // Visibility is set in both cases because a recycled view keeps the previous row's state.
        if(showSelectFlag){
            iv_select.setVisibility(View.VISIBLE);
        }else{
            iv_select.setVisibility(View.GONE);
        }

        iv_select.setTag(adapterPosition);
        RelativeLayout rl_item = (RelativeLayout) helper.getView(R.id.rl_item);
        // The whole row is the tap target. The handler only changes the map and calls onChecked,
        // so the icon updates on the next bind.
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Traced with four rows and an empty map. Tapping row 2 sets positions 0–3 to
                // false, then sets 2 to true and reports onChecked(item, true). Tapping row 2
                // again clears every flag and reports false. Tapping row 3 then moves the check
                // and reports true for row 3's item.
                if (!mCheckedMap.containsKey(adapterPosition)) {
                    for (int i = 0; i < getItemCount(); i++) {
                        mCheckedMap.put(i, false);
                    }
                    mCheckedMap.put(adapterPosition, true);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onChecked(item, true);
                    }
                } else {
                    if(mCheckedMap.get(adapterPosition)){
                        for (int i = 0; i < getItemCount(); i++) {
                            mCheckedMap.put(i, false);
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onChecked(item, false);
                        }
                    }else {
                        for (int i = 0; i < getItemCount(); i++) {
                            mCheckedMap.put(i, false);
                        }
                        mCheckedMap.put(adapterPosition, true);
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onChecked(item, true);
                        }
                    }
                }
            }
        });

        // The icon is set in every case because a recycled view keeps the previous row's image.
        if (mCheckedMap.containsKey(adapterPosition)) {
            if (mCheckedMap.get(adapterPosition)) {
                iv_select.setImageResource(R.mipmap.single_select);
            } else {
                iv_select.setImageResource(R.mipmap.single_unselect);
            }
        } else {
            iv_select.setImageResource(R.mipmap.single_unselect);
        }

    }

    public void setList(List<GXHFamilyFeastApplyInfo> data) {
        // Cleared first, so a check from the previous list does not reappear on the new row at the
        // same position.
        mCheckedMap.clear();
        this.setNewData(data);
        this.notifyDataSetChanged();
    }

    /**
     * Appended rows have no map entry and show as unchecked until tapped.
     */
    public void addMoreData(List<GXHFamilyFeastApplyInfo> moreData) {
        this.addData(moreData);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    /**
     * 显示或者隐藏图标
     *
     * @param showSelectFlag
     */
    public void showOrHideSelect(boolean showSelectFlag) {
        // Stores the flag and then redraws, so every visible row rebinds and applies the new
        // visibility.
        this.showSelectFlag = showSelectFlag;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        /**
         * Receives the tapped item and whether it is now the checked one.
         */
        void onChecked(GXHFamilyFeastApplyInfo item, boolean checked);

        void onClick(GXHFamilyFeastApplyInfo item);
    }
}
