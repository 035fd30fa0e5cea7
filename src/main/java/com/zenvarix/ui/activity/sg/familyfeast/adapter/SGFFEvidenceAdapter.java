/*
 * Renders SGFamilyFeastOrderInfo orders as rows with order number, time, title, product, dealer,
 * terminal, quantity and a total formatted by MyMathUtil.getFormatDouble2. Each row also shows an
 * evidence label and a sale label. Two helpers turn the status ints into fixed labels by testing
 * only against the "not" constants, so any other value takes the second label. A warning line
 * under the row is visible only while saleStatus equals ORDER_SALE_STATE_NOT.
 */
package com.zenvarix.ui.activity.sg.familyfeast.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderInfo;
import com.zenvarix.ui.util.MyMathUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SGFFEvidenceAdapter extends BaseQuickAdapter<SGFamilyFeastOrderInfo, BaseViewHolder> {

    public Context mContext;
    private Map<Integer, Boolean> mCheckedMap = new HashMap<>();

    public SGFFEvidenceAdapter(Context context) {
        super(R.layout.item_sg_family_feast_order_evidence_layout);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, SGFamilyFeastOrderInfo item) {
        holder.getAdapterPosition();
        holder.setTextView(R.id.tv_order_no, item.orderNo);
        holder.setTextView(R.id.tv_order_time, item.createTime);
        holder.setTextView(R.id.tv_order_title, item.feastTitle);
        holder.setTextView(R.id.tv_product_name, item.productName);
        holder.setTextView(R.id.tv_product_code, item.productCode);
        holder.setTextView(R.id.tv_dealer_name, item.dealerName);
        holder.setTextView(R.id.tv_terminal_name, item.terminalName);
        // buyNum is joined to a unit suffix, so a buyNum of 3 renders as "3箱".
        holder.setTextView(R.id.tv_product_num, item.buyNum + "箱");
        holder.setTextView(R.id.tv_total_amount, "总计：" + MyMathUtil.getFormatDouble2(item.totalAmount) + "元");

        holder.setTextView(R.id.tv_state, "取证状态：" + getEvidenceStr(item.evidenceStatus));

        holder.setTextView(R.id.tv_out_state, "出库状态：" + getSaleStatusStr(item.saleStatus));

        // Visibility is set in both branches so a recycled row never keeps the previous item's
        // state. The warning text itself is assigned whether or not it is visible.
        TextView tvTip = holder.getView(R.id.tv_un_out_tip);
        if (item.saleStatus == SGFamilyFeastOrderInfo.ORDER_SALE_STATE_NOT) {
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }
        tvTip.setText("未出库的订单,无法兑现！请在家宴结束前，完成扫码出库。");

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

    /**
     * Only ORDER_EVIDENCE_STATE_NOT yields the first label. Every other value, including
     * unexpected ones, yields the second.
     */
    private String getEvidenceStr(int status) {
        if (status == SGFamilyFeastOrderInfo.ORDER_EVIDENCE_STATE_NOT) {
            return "未取证";
        } else {
            return "已取证";
        }
    }

    /**
     * Makes the same two-way split for saleStatus against ORDER_SALE_STATE_NOT, so any value other
     * than that constant reads as the second label.
     */
    private String getSaleStatusStr(int status) {
        if (status == SGFamilyFeastOrderInfo.ORDER_SALE_STATE_NOT) {
            return "未出库";
        } else {
            return "已出库";
        }
    }
}
