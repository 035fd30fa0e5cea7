/*
 * Shows order evidence records in a RecyclerView, one row per FamilyFeastOrderEvidence. Each row
 * shows the order number, time, titles, product, activity, dealer, quantity in boxes, total
 * amount, and the evidence and outbound statuses. Binding only fills views; this adapter registers
 * no click handlers. setList replaces the data and addMoreData appends to it.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderEvidence;
import com.zenvarix.ui.util.MyMathUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyFeastEvidenceAdapter extends BaseQuickAdapter<FamilyFeastOrderEvidence, BaseViewHolder> {
    public Context mContext;
    private Map<Integer, Boolean> mCheckedMap = new HashMap<Integer, Boolean>();

    public FamilyFeastEvidenceAdapter(Context context) {
        super(R.layout.item_family_feast_order_evidence_layout);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FamilyFeastOrderEvidence item) {
        helper.getAdapterPosition();
        helper.setTextView(R.id.tv_order_no, item.orderNo);
        helper.setTextView(R.id.tv_order_time, item.createTime);
        helper.setTextView(R.id.tv_order_title, item.feastTitle);
        helper.setTextView(R.id.tv_product_name, item.productName);
        helper.setTextView(R.id.tv_product_code, item.productCode);
        helper.setTextView(R.id.tv_activity_name, item.activityName);
        helper.setTextView(R.id.tv_dealer_name, item.dealerName);
        // TextUtils.equals accepts null, so a missing isFeastGxh shows 否; only the string 1 shows
        // 是.
        helper.setTextView(R.id.tv_is_gxh, TextUtils.equals("1", item.isFeastGxh) ? "是" : "否");
        helper.setTextView(R.id.tv_product_num, item.buyNum + "箱");
        // MyMathUtil formats the total to two decimals before the 元 suffix is added.
        helper.setTextView(R.id.tv_total_amount, "总计：" + MyMathUtil.getFormatDouble2(item.totalAmount) + "元");
        helper.setTextView(R.id.tv_state, "取证状态：" + item.orderEvidenceStatusDesc);
        helper.setTextView(R.id.tv_out_state, "出库状态：" + item.compeleteStatusDesc);

        TextView tv_un_out_tip = (TextView) helper.getView(R.id.tv_un_out_tip);
        // The tip appears only when compeleteStatus is exactly 1, and an empty or null status
        // hides it. Because both branches set visibility, a recycled row never keeps an old tip.
        if (!TextUtils.isEmpty(item.compeleteStatus) && item.compeleteStatus.equals("1")) {
            tv_un_out_tip.setVisibility(View.VISIBLE);
        } else {
            tv_un_out_tip.setVisibility(View.GONE);
        }

        // Concatenating with an empty string turns a null tipsMsg into the text null instead of
        // passing null to setText.
        tv_un_out_tip.setText(item.tipsMsg + "");
    }

    public void setList(List<FamilyFeastOrderEvidence> list) {
        setNewData(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<FamilyFeastOrderEvidence> list) {
        addData(list);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }
}
