/*
 * Lists payment-signing accounts (legal name, shop, bank account, channel) with single-choice
 * selection stored in mSelectMap, keyed by row position. The library's two-argument convert is
 * left empty, so binding goes through an overridden onBindViewHolder into a position-aware
 * convert. Tapping a row calls setSelect, which clears the map, marks that position and redraws.
 * Callers read the choice with isHasSelect, then getSelect, then getSelectPay.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.PaymentSign;
import com.zenvarix.ui.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PaymentSignAdapter extends BaseQuickAdapter<PaymentSign, BaseViewHolder> {

    private Context mContext;
    /**
     * Maps position to selected; setSelect leaves at most one true value.
     */
    private Map<Integer,Boolean> mSelectMap = new HashMap<>();

    public PaymentSignAdapter() {
        super(R.layout.item_payment_sign);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Left empty; all field binding happens in the three-argument overload.
     */
    @Override
    protected void convert(BaseViewHolder helper, PaymentSign item) {}

    /**
     * position is the key used in mSelectMap, so the checked icon and the click handler refer to
     * the same entry.
     */
    protected void convert(BaseViewHolder helper, PaymentSign item,int position) {
        helper.setText(R.id.tv_name, StringUtils.getValue(item.legalName));
        helper.setText(R.id.tv_business_name, StringUtils.getValue(item.shopName));
        helper.setText(R.id.tv_bank_no, StringUtils.getValue(item.bankAcctNo));
        helper.setText(R.id.tv_auth_org,StringUtils.getValue(item.channelText));

        // An absent key or a false value shows the unchecked icon.
        if (mSelectMap.containsKey(position) && mSelectMap.get(position)) {
            ((ImageView)helper.findViewById(R.id.iv_select)).setImageResource(R.drawable.ic_checked);
        } else {
            ((ImageView)helper.findViewById(R.id.iv_select)).setImageResource(R.drawable.ic_un_checked);
        }

        helper.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelect(position);
            }
        });
    }

    /**
     * Runs the library's own binding first, then applies the positional convert to ordinary item
     * types. Header, footer, empty and loading rows get no data binding.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        switch (holder.getItemViewType()) {
            case 0:
                int position = positions - getHeaderLayoutCount();
                convert(holder, getItem(position - getHeaderLayoutCount()), position - getHeaderLayoutCount());
                break;
            case BaseQuickAdapter.HEADER_VIEW:
            case BaseQuickAdapter.FOOTER_VIEW:
            case BaseQuickAdapter.EMPTY_VIEW:
            case BaseQuickAdapter.LOADING_VIEW:
                break;
            default:
                position = positions - getHeaderLayoutCount();
                convert(holder, getItem(position - getHeaderLayoutCount()), position - getHeaderLayoutCount());
                break;
        }
    }

    /**
     * Clearing before setting keeps the choice exclusive; for example, selecting 1 after 3 leaves
     * {3:false, 1:true}. The full redraw updates every icon.
     */
    public void setSelect(int position) {
        clearAllSelect();
        mSelectMap.put(position,true);
        notifyDataSetChanged();
    }

    /**
     * Uses Entry.setValue, which changes values in place during iteration; keys stay and nothing
     * is redrawn here.
     */
    public void clearAllSelect() {
        for (Map.Entry<Integer,Boolean> item : mSelectMap.entrySet()) {
            item.setValue(false);
        }
    }

    /**
     * True as soon as any entry is flagged.
     */
    public boolean isHasSelect() {
        for (Map.Entry<Integer,Boolean> item : mSelectMap.entrySet()) {
            if (item.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when nothing is selected, which is also a real position, so check isHasSelect
     * first.
     */
    public int getSelect() {
        for (Map.Entry<Integer,Boolean> item : mSelectMap.entrySet()) {
            if (item.getValue()) {
                return item.getKey();
            }
        }
        return 0;
    }

    /**
     * Returns null when position is at or beyond the data size.
     */
    public PaymentSign getSelectPay(int position) {
        if (getData().size() > position) {
            return getData().get(position);
        }
        return null;
    }
}
