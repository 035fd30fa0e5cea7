/*
 * Lists family-feast orders with their evidence-collection and outbound status, one
 * GXHFamilyFeastOrderSimple per row. convert copies the order fields into the row's text views.
 * The status descriptions and the tip message are taken as finished strings from the item. Callers
 * replace rows with setList or append a page with addMoreData.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.adapter;

import android.content.Context;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderSimple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GXHFFEvidenceAdapter extends BaseQuickAdapter<GXHFamilyFeastOrderSimple, BaseViewHolder> {

    public Context mContext;

    private Map<Integer, Boolean> mCheckedMap = new HashMap<>();

    public GXHFFEvidenceAdapter(Context context) {
        super(R.layout.item_gxh_family_feast_order_evidence_layout);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GXHFamilyFeastOrderSimple item) {
        int adapterPosition = helper.getAdapterPosition();

        helper.setTextView(R.id.tv_order_no, item.orderNo);

        // createTime is formatted through TimeUtil down to the second.
        helper.setTextView(R.id.tv_order_time, TimeUtil.format(item.createTime, "yyyy-MM-dd HH:mm:ss"));

        helper.setTextView(R.id.tv_order_title, item.feastTitle);
        helper.setTextView(R.id.tv_product_name, item.productName);
        helper.setTextView(R.id.tv_product_code, item.productCode);
        helper.setTextView(R.id.tv_dealer_name, item.dealerName);
        helper.setTextView(R.id.tv_terminal_name, item.terminalName);
        // The count gets the unit 箱 (cases) appended, so a buyNum of 3 shows as 3箱.
        helper.setTextView(R.id.tv_product_num, item.buyNum + "箱");
        // Each status label gets a fixed caption in front, and the description text from the item
        // is shown as it is.
        helper.setTextView(R.id.tv_state, "取证状态："+ item.orderEvidenceStatusDesc);

        helper.setTextView(R.id.tv_out_state, "出库状态："+ item.compeleteStatusDesc);

        TextView tv_un_out_tip = helper.getView(R.id.tv_un_out_tip);
        // Set on every bind, even when the message is empty, so a recycled row never shows the tip
        // of an earlier order.
        tv_un_out_tip.setText(item.tipsMsg);

    }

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
     * Maps an evidence state of 0 to "未取证" (not collected) and every other value to "已取证"
     * (collected).
     */
    private String getEvidenceStr(int state){
        if(state == 0){
            return "未取证";
        }

        return "已取证";
    }

    /**
     * Returns "未出库" (not shipped) only for ORDER_SALE_STATE_NOT; any other state gives "已出库".
     */
    private String getSaleStatusStr(int state){
        if(state == GXHFamilyFeastOrderSimple.ORDER_SALE_STATE_NOT){
            return "未出库";
        }

        return "已出库";
    }
}
