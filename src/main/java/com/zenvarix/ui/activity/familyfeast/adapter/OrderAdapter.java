/*
 * Binds family-feast order rows into a list with single-choice selection. It hides the scan-info
 * block when the constructor state is "1", the terminal row when its name is empty, and the return
 * count when it is zero. Selection lives in mCheckedMap, keyed by adapter position. The row and
 * its select icon both toggle that map and report the result through onListener, while the detail
 * label reports its position separately. The map is only drawn when rows are rebound, so callers
 * refresh with setList or cleanSelectItem after changing it.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrder;
import com.zenvarix.ui.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseQuickAdapter<FamilyFeastOrder, BaseViewHolder> {

    /**
     * Maps adapter position to a checked flag; the click handlers leave at most one true entry,
     * and a missing key counts as unchecked.
     */
    private Map<Integer, Boolean> mCheckedMap = new HashMap<>();

    /**
     * Receives select and detail callbacks; every use is null-checked, so clicks before
     * setOnListener only change the map.
     */
    private onListener onListener;
    public Context mContext;

    /**
     * Compared with "1" in convert, where that value hides ll_scan_info on every row.
     */
    private String mState;

    public OrderAdapter(Context context,String state) {
        super(R.layout.item_family_feast_order_layout);
        this.mContext = context;
        this.mState = state;
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyFeastOrder item) {

        // Captured once per bind and used by all three click handlers below, so they report the
        // position the row had when it was bound.
        int adapterPosition = helper.getAdapterPosition();

        helper.setTextView(R.id.tv_order_no, item.orderNo);
        helper.setTextView(R.id.tv_order_time, TimeUtil.format(item.createTime, "yyyy-MM-dd HH:mm:ss"));
        helper.setTextView(R.id.tv_order_title, StringUtils.getValue(item.feastTitle));
        helper.setTextView(R.id.tv_product_name, item.productName);
        helper.setTextView(R.id.tv_product_code, item.productCode);
        helper.setTextView(R.id.tv_terminal_name, item.terminalName);
        helper.setTextView(R.id.tv_dealer_name, item.dealerName);
        // An isFeastGxh of "1" shows yes; any other value, null included, shows no.
        helper.setTextView(R.id.tv_is_gxh, TextUtils.equals("1",item.isFeastGxh) ? "是" : "否");
        helper.setTextView(R.id.tv_out, "出库:"+item.buyNum+"箱");
        helper.setTextView(R.id.tv_back, "退货:"+item.returnNum+"箱");
        // The return label shows only for a positive returnNum: 0 hides it, and 3 shows a count of
        // 3.
        if (item.returnNum > 0) {
            helper.getView(R.id.tv_back).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_back).setVisibility(View.GONE);
        }

        if(TextUtils.equals(mState,"1")){
            helper.getView(R.id.ll_scan_info).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.ll_scan_info).setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(StringUtils.getValue(item.terminalName))){
            helper.getView(R.id.ll_terminal_name).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.ll_terminal_name).setVisibility(View.VISIBLE);
        }

        helper.findViewById(R.id.item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a checked row clears every flag and reports false. Otherwise all
                        // flags are reset and only this one is set; for example, tapping row 2
                        // while row 0 is checked leaves only key 2 true and calls select(true, 2).
                        // Flags are written for keys 0 to getItemCount()-1.
                        if (mCheckedMap.containsKey(adapterPosition) && mCheckedMap.get(adapterPosition)) {
                            for (int i = 0; i < getItemCount(); i++) {
                                mCheckedMap.put(i, false);
                            }
                            if (onListener != null) {
                                onListener.select(false, adapterPosition);
                            }
                        } else {
                            for (int i = 0; i < getItemCount(); i++) {
                                mCheckedMap.put(i, false);
                            }
                            mCheckedMap.put(adapterPosition, true);

                            if (onListener != null) {
                                onListener.select(true, adapterPosition);
                            }
                        }
                    }
                });

        // Runs the same toggle as the row click, so tapping the icon or the row has the same
        // effect.
        AppCompatImageView mIvSelect = helper.getView(R.id.iv_select);
        mIvSelect.setTag(adapterPosition);
        mIvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckedMap.containsKey(adapterPosition) && mCheckedMap.get(adapterPosition)) {
                    for (int i = 0; i < getItemCount(); i++) {
                        mCheckedMap.put(i, false);
                    }
                    if (onListener != null) {
                        onListener.select(false, adapterPosition);
                    }
                } else {
                    for (int i = 0; i < getItemCount(); i++) {
                        mCheckedMap.put(i, false);
                    }
                    mCheckedMap.put(adapterPosition, true);

                    if (onListener != null) {
                        onListener.select(true, adapterPosition);
                    }
                }
            }
        });

        // Reflects the map at bind time; the click handlers change the map but not this image
        // until the row is bound again.
        if (mCheckedMap.containsKey(adapterPosition) && mCheckedMap.get(adapterPosition)) {
            mIvSelect.setImageResource(R.mipmap.single_select);
        } else {
            mIvSelect.setImageResource(R.mipmap.single_unselect);
        }

        // Reports the bound position so the listener can open that order's detail.
        helper.findViewById(R.id.tv_detail)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onListener != null) {
                            onListener.detail(adapterPosition);
                        }
                    }
                });

    }

    /**
     * Replaces the data and redraws every row; mCheckedMap is not cleared, so earlier flags stay
     * attached to the same positions in the new list.
     */
    public void setList(List<FamilyFeastOrder> list) {
        setNewData(list);
        notifyDataSetChanged();
    }

    /**
     * Appends rows through addData; existing selection flags are left as they are.
     */
    public void addMoreData(List<FamilyFeastOrder> list) {
        addData(list);
    }

    /**
     * Only redraws, so icons match mCheckedMap; pair it with clearAllSelect to visibly drop a
     * selection.
     */
    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    public void setOnListener(OrderAdapter.onListener listener) {
        this.onListener = listener;
    }

    /**
     * Callbacks for a selection change (with its new state) and a detail request, both carrying
     * the bound adapter position.
     */
    public interface onListener {
        void select(boolean isSelect, int pisition);
        void detail(int pisition);
    }

    /**
     * Sets every existing key to false without removing keys or redrawing; replacing values of
     * existing keys does not change the map's structure during iteration.
     */
    public void clearAllSelect() {
        for (Map.Entry<Integer,Boolean> item : mCheckedMap.entrySet()) {
            mCheckedMap.put(item.getKey(),false);
        }
    }
}
