/*
 * Shows SGFamilyFeastActivity entries with title, product, formatted item balance, dealer and date
 * range. It supports single selection through mCheckedMap, which is keyed by position. A tap on
 * the row makes that position the only checked one, or unchecks it if it was checked, and reports
 * the item and new state through onChecked. showOrHideSelect toggles the select icon on every row
 * and rebinds. setList empties the selection map before loading new data, while addMoreData keeps
 * it.
 */
package com.zenvarix.ui.activity.sg.familyfeast.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastActivity;
import com.zenvarix.ui.util.MyMathUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SGFamilyFeastActivityAdapter extends BaseQuickAdapter<SGFamilyFeastActivity, BaseViewHolder> {

    public Context mContext;
    private Map<Integer, Boolean> mCheckedMap = new HashMap<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts true, so the select icon shows until showOrHideSelect(false) is called.
     */
    private boolean showSelectFlag = true;

    public SGFamilyFeastActivityAdapter(Context context) {
        super(R.layout.item_sg_family_feast_activity_layout);
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, SGFamilyFeastActivity item) {
        final int position = holder.getAdapterPosition();
        holder.setTextView(R.id.tv_activity_name, item.title);
        holder.setTextView(R.id.tv_activity_product, item.productName);
        // itemBalance is unboxed through doubleValue() before formatting, so a null balance throws
        // here.
        holder.setTextView(R.id.tv_item_balance, MyMathUtil.getFormatDouble2(item.itemBalance.doubleValue()));
        holder.setTextView(R.id.tv_dealer_name, item.dealerName);
        // The start and end dates are joined around "至", so sDate A and eDate B render as "A至B".
        holder.setTextView(R.id.tv_activity_time, item.sDate + "至" + item.eDate);
        AppCompatImageView ivSelect = holder.getView(R.id.iv_select);
        if (showSelectFlag) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }
        ivSelect.setTag(position);
        RelativeLayout rlItem = holder.getView(R.id.rl_item);
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this position is already checked, every flag is cleared and onChecked(item,
                // false) is reported. Otherwise all flags are cleared, this one is set true and
                // onChecked(item, true) is reported. Only the row carries this handler, and the
                // icon itself has none. The map changes without a notify call, so the icons update
                // on the next bind.
                if (mCheckedMap.containsKey(position)
                        && mCheckedMap.get(position)) {
                    for (int i = 0; i < getItemCount(); i++) {
                        mCheckedMap.put(i, false);
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onChecked(item, false);
                    }
                } else {
                    for (int i = 0; i < getItemCount(); i++) {
                        mCheckedMap.put(i, false);
                    }
                    mCheckedMap.put(position, true);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onChecked(item, true);
                    }
                }
            }
        });
        // Missing keys count as unselected, which is how rows look right after setList clears the
        // map.
        if (mCheckedMap.containsKey(position) && mCheckedMap.get(position)) {
            ivSelect.setImageResource(R.mipmap.single_select);
        } else {
            ivSelect.setImageResource(R.mipmap.single_unselect);
        }


    }


    public void setList(List<SGFamilyFeastActivity> data) {
        // Clearing first drops flags that belonged to positions in the previous list, so no row in
        // the new data starts selected.
        mCheckedMap.clear();
        setNewData(data);
        notifyDataSetChanged();
    }

    public void addMoreData(List<SGFamilyFeastActivity> data) {
        addData(data);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    public void showOrHideSelect(boolean flag) {
        showSelectFlag = flag;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(SGFamilyFeastActivity item);

        void onChecked(SGFamilyFeastActivity item, boolean isChecked);
    }
}
