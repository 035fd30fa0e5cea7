/*
 * Lists SGFamilyFeastOrderInfo orders with single selection held in mCheckedMap, which maps
 * positions to a checked flag. Tapping either the row or the select icon toggles that position
 * after clearing all others, then reports the new state through onListener.select. The detail link
 * reports only the position through onListener.detail. Each bind reads the map to choose the
 * selected or unselected icon, and clearAllSelect resets every flag without rebinding.
 */
package com.zenvarix.ui.activity.sg.familyfeast.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderInfo;
import com.zenvarix.ui.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SGFFOrderAdapter extends BaseQuickAdapter<SGFamilyFeastOrderInfo, BaseViewHolder> {

    public Context mContext;
    /**
     * Keys are positions captured at bind time, so when the list changes a flag stays with the
     * position rather than with the item.
     */
    private Map<Integer, Boolean> mCheckedMap = new HashMap<>();
    private String mState;
    private onListener onListener;

    public SGFFOrderAdapter(Context context, String state) {
        super(R.layout.item_sg_family_feast_order_layout);
        this.mContext = context;
        this.mState = state;
    }

    @Override
    protected void convert(BaseViewHolder holder, SGFamilyFeastOrderInfo item) {
        final int position = holder.getAdapterPosition();
        holder.setTextView(R.id.tv_order_no, item.orderNo);
        holder.setTextView(R.id.tv_order_time, item.createTime);
        holder.setTextView(R.id.tv_order_title, StringUtils.getValue(item.feastTitle));
        holder.setTextView(R.id.tv_product_name, item.productName);
        holder.setTextView(R.id.tv_product_code, item.productCode);
        holder.setTextView(R.id.tv_dealer_name, item.dealerName);
        holder.setTextView(R.id.tv_terminal_name, item.terminalName);
        holder.setTextView(R.id.tv_buy, "购买数量:" + item.buyNum + "箱");
        // The outgoing count is the size of saleList, and a null list shows as 0. For example, a
        // saleList with 2 entries renders "出库:2箱".
        holder.setTextView(R.id.tv_out, "出库:" + (item.saleList != null ? item.saleList.size() : (0)) + "箱");
        // The return line is shown only when returnSaleNum is positive and is hidden otherwise.
        // Both branches are set because rows are recycled.
        if (item.returnSaleNum > 0) {
            holder.getView(R.id.tv_back).setVisibility(View.VISIBLE);
            holder.setTextView(R.id.tv_back, "退货:" + item.returnSaleNum + "箱");
        } else {
            holder.getView(R.id.tv_back).setVisibility(View.GONE);
        }


        //item点击
        holder.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this position is already checked, flags 0 to getItemCount()-1 are all set
                // false and select(false, position) is reported. Otherwise all are set false, this
                // one is set true and select(true, position) is reported. For example, with
                // position 1 checked, tapping position 3 leaves only 3 checked. The map changes
                // without a notify call, so the icons reflect it the next time rows bind.
                if (mCheckedMap.containsKey(position)
                        && mCheckedMap.get(position)) {
                    for (int i = 0; i < getItemCount(); i++) {
                        mCheckedMap.put(i, false);
                    }
                    if (onListener != null) {
                        onListener.select(false, position);
                    }
                } else {
                    for (int i = 0; i < getItemCount(); i++) {
                        mCheckedMap.put(i, false);
                    }
                    mCheckedMap.put(position, true);
                    if (onListener != null) {
                        onListener.select(true, position);
                    }
                }
            }
        });
        //选择
        AppCompatImageView ivSelect = holder.getView(R.id.iv_select);
        ivSelect.setTag(position);
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same toggle as the row tap, so either target changes the selection
                // identically.
                if (mCheckedMap.containsKey(position)
                        && mCheckedMap.get(position)) {
                    for (int i = 0; i < getItemCount(); i++) {
                        mCheckedMap.put(i, false);
                    }
                    if (onListener != null) {
                        onListener.select(false, position);
                    }
                } else {
                    for (int i = 0; i < getItemCount(); i++) {
                        mCheckedMap.put(i, false);
                    }
                    mCheckedMap.put(position, true);
                    if (onListener != null) {
                        onListener.select(true, position);
                    }
                }
            }
        });
        // A position with no entry in the map counts as unselected.
        if (mCheckedMap.containsKey(position) && mCheckedMap.get(position)) {
            ivSelect.setImageResource(R.mipmap.single_select);
        } else {
            ivSelect.setImageResource(R.mipmap.single_unselect);
        }
        //明细
        holder.findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onListener != null) {
                    onListener.detail(position);
                }
            }
        });


    }


    public void setList(List<SGFamilyFeastOrderInfo> data) {
        setNewData(data);
        notifyDataSetChanged();
    }

    public void addMoreData(List<SGFamilyFeastOrderInfo> data) {
        addData(data);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    public void setOnListener(SGFFOrderAdapter.onListener onListener) {
        this.onListener = onListener;
    }

    /**
     * Only flips existing entries to false and neither removes keys nor rebinds. Calling put on
     * keys already present is not a structural change, so it is allowed while iterating the entry
     * set.
     */
    public void clearAllSelect() {
        Set<Map.Entry<Integer, Boolean>> entrySet = mCheckedMap.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entrySet) {
            mCheckedMap.put(entry.getKey(), false);
        }
    }

    /**
     * select receives the new checked state and the position, while detail receives only the
     * position.
     */
    public interface onListener {
        void select(boolean state, int position);

        void detail(int position);
    }
}
