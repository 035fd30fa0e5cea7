/*
 * Lists family-feast orders as single-select rows and reports selection and detail taps to a
 * listener. The only shared state is mCheckedMap, keyed by adapter position. The row and its
 * select icon both toggle it by the same rule, and convert reads it to pick the icon. A tap only
 * changes the map and calls back, so the icon redraws when rows are bound again, for example after
 * cleanSelectItem. clearAllSelect unchecks every recorded position without redrawing.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderSimple;
import com.zenvarix.ui.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GXHFFOrderAdapter extends BaseQuickAdapter<GXHFamilyFeastOrderSimple, BaseViewHolder> {

    public Context mContext;

    private String mState;

    /**
     * Maps a position to its checked flag. After any tap at most one value is true. A position
     * with no entry counts as unchecked.
     */
    private Map<Integer, Boolean> mCheckedMap = new HashMap<>();

    public GXHFFOrderAdapter(Context context, String state) {
        super(R.layout.item_gxh_family_feast_order_layout);
        this.mContext = context;
        this.mState = state;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GXHFamilyFeastOrderSimple item) {
        // Read once per bind and captured by all three handlers, so each handler reports the
        // position the row had when it was bound.
        final int adapterPosition = helper.getAdapterPosition();

        helper.setTextView(R.id.tv_order_no, item.orderNo);

        helper.setTextView(R.id.tv_order_time, TimeUtil.format(item.createTime, "yyyy-MM-dd HH:mm:ss"));

        helper.setTextView(R.id.tv_order_title, StringUtils.getValue(item.feastTitle));
        helper.setTextView(R.id.tv_product_name, item.productName);
        helper.setTextView(R.id.tv_product_code, item.productCode);
        helper.setTextView(R.id.tv_dealer_name, item.dealerName);
        helper.setTextView(R.id.tv_terminal_name, item.terminalName);

        // tv_terminal_name was already set above. For orderType 1 the receiving terminal's name
        // replaces it; for every other type the ordinary terminal name stays.
        if (item.orderType == 1) {
            helper.setTextView(R.id.tv_terminal_name, item.recTerminalName);
        } else {
            helper.setTextView(R.id.tv_terminal_name, item.terminalName);
        }

        // The unit 箱 is appended, so a buyNum of 4 shows "购买数量:4箱".
        helper.setTextView(R.id.tv_buy, "购买数量:" + item.buyNum + "箱");

        helper.setTextView(R.id.tv_out, "出库:" + item.actualSaleNum + "箱");

        View view = helper.findViewById(R.id.item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-select toggle, traced with three rows and an empty map. Tapping row 1
                // fills {0:false,1:true,2:false} and calls select(true, 1). Tapping row 1 again
                // sets every flag false and calls select(false, 1). Tapping row 2 instead moves
                // the check there and calls select(true, 2).
                if (!mCheckedMap.containsKey(adapterPosition)) {
                    // Every position below the current item count is reset first. That way rows
                    // appended later also get an entry, and no earlier check survives.
                    for (int i = 0; i < getItemCount(); i++) {
                        mCheckedMap.put(i, false);
                    }
                    mCheckedMap.put(adapterPosition, true);
                    if (onListener != null) {
                        onListener.select(true, adapterPosition);
                    }
                } else {
                    if(mCheckedMap.get(adapterPosition)){
                        for (int i = 0; i < getItemCount(); i++) {
                            mCheckedMap.put(i, false);
                        }
                        if (onListener != null) {
                            onListener.select(false, adapterPosition);
                        }
                    }else {
                        for (int i = 0; i < getItemCount(); i++) {
                            mCheckedMap.put(i, false);
                        }
                        mCheckedMap.put(adapterPosition, true);
                        if (onListener != null) {
                            onListener.select(true, adapterPosition);
                        }
                    }
                }

            }
        });

        AppCompatImageView iv_select = (AppCompatImageView) helper.getView(R.id.iv_select);
        iv_select.setTag(adapterPosition);
        // Uses the same toggle as the whole row, so tapping the icon and tapping the row give the
        // same result.
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCheckedMap.containsKey(adapterPosition)) {
                    for (int i = 0; i < getItemCount(); i++) {
                        mCheckedMap.put(i, false);
                    }
                    mCheckedMap.put(adapterPosition, true);
                    if (onListener != null) {
                        onListener.select(true, adapterPosition);
                    }
                } else {
                    if(mCheckedMap.get(adapterPosition)){
                        for (int i = 0; i < getItemCount(); i++) {
                            mCheckedMap.put(i, false);
                        }
                        if (onListener != null) {
                            onListener.select(false, adapterPosition);
                        }
                    }else {
                        for (int i = 0; i < getItemCount(); i++) {
                            mCheckedMap.put(i, false);
                        }
                        mCheckedMap.put(adapterPosition, true);
                        if (onListener != null) {
                            onListener.select(true, adapterPosition);
                        }
                    }
                }

            }
        });

        // The icon is set in all three cases because a recycled view keeps the previous row's
        // image.
        if (mCheckedMap.containsKey(adapterPosition)) {
            if (mCheckedMap.get(adapterPosition)) {
                iv_select.setImageResource(R.mipmap.single_select);
            } else {
                iv_select.setImageResource(R.mipmap.single_unselect);
            }
        } else {
            iv_select.setImageResource(R.mipmap.single_unselect);
        }

        /**
         * 查看详情
         */
        View tv_detail = helper.findViewById(R.id.tv_detail);
        // Passes only the position; the listener looks up the order itself.
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.detail(adapterPosition);
                }
            }
        });

    }

    /**
     * The checked map is not cleared here. A flag stays with its position and applies to whichever
     * order lands there in the new list.
     */
    public void setList(List<GXHFamilyFeastOrderSimple> data) {
        this.setNewData(data);
        this.notifyDataSetChanged();
    }

    public void addMoreData(List<GXHFamilyFeastOrderSimple> moreData) {
        this.addData(moreData);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    /**
     * Receives select and detail events. Every call site checks it for null, so leaving it unset
     * just drops the events.
     */
    private onListener onListener;

    public void setOnListener(GXHFFOrderAdapter.onListener onListener) {
        this.onListener = onListener;
    }

    public interface onListener{
        //选择的数据哪条以及是否选择了
        void select(boolean b, int pos);

        /**
         * Called with the bound position when the detail view in a row is tapped.
         */
        void detail(int pos);
    }

    /**
     * Changing the values of existing keys while iterating entrySet does not change the map's
     * structure, so the loop does not throw ConcurrentModificationException. The icons keep their
     * current look until the caller redraws, for example through cleanSelectItem.
     */
    public void clearAllSelect() {
        Set<Map.Entry<Integer, Boolean>> entries = mCheckedMap.entrySet();
        for(Map.Entry<Integer, Boolean> entry:entries){
            mCheckedMap.put(entry.getKey(),false);
        }
    }
}
