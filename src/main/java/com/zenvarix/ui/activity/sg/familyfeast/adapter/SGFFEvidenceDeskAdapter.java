/*
 * Binds SGFamilyFeastOrderDesk entries to rows showing date, time, table count, type, hotel, phone
 * and address, plus an evidence label. The evidence status drives both the label text and its
 * styling. ORDER_EVIDENCE_STATE_NOT gets the first label in red_light with ic_arrow_right, and any
 * other value gets the second label in blue_light with vector_right. setList replaces the data and
 * addMoreData appends to it.
 */
package com.zenvarix.ui.activity.sg.familyfeast.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderDesk;
import com.zenvarix.ui.util.StringUtils;

import java.util.List;

public class SGFFEvidenceDeskAdapter extends BaseQuickAdapter<SGFamilyFeastOrderDesk, BaseViewHolder> {

    public Context mContext;

    public SGFFEvidenceDeskAdapter(Context context) {
        super(R.layout.item_family_feast_evidence_desk_layout);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, SGFamilyFeastOrderDesk item) {
        holder.getAdapterPosition();

        holder.setTextView(R.id.tv_date, item.feastDate);
        holder.setTextView(R.id.tv_time, item.feastTime);
        holder.setTextView(R.id.tv_table_num, item.tableNum + "桌");
        // Joining with an empty string turns each field into text whatever its declared type. The
        // address instead goes through StringUtils.getValue.
        holder.setTextView(R.id.tv_type, item.feastType + "");
        holder.setTextView(R.id.tv_hotel, item.feastHotel + "");
        holder.setTextView(R.id.tv_phone, item.feastHotelPhone + "");
        holder.setTextView(R.id.tv_address, StringUtils.getValue(item.feastHotelAddress));

        holder.setTextView(R.id.tv_state, getEvidenceStr(item.evidenceStatus));

        // Colour and icon are set in both branches so a recycled row cannot keep the other state's
        // styling.
        if (item.evidenceStatus == SGFamilyFeastOrderDesk.ORDER_EVIDENCE_STATE_NOT) {
            ((TextView) holder.getView(R.id.tv_state)).setTextColor(mContext.getResources().getColor(R.color.red_light));
            ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.drawable.ic_arrow_right);
        } else {
            ((TextView) holder.getView(R.id.tv_state)).setTextColor(mContext.getResources().getColor(R.color.blue_light));
            ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.drawable.vector_right);
        }
    }


    public void setList(List<SGFamilyFeastOrderDesk> data) {
        setNewData(data);
        notifyDataSetChanged();
    }

    public void addMoreData(List<SGFamilyFeastOrderDesk> data) {
        addData(data);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    /**
     * Only ORDER_EVIDENCE_STATE_NOT maps to the first label, and all other values map to the
     * second.
     */
    private String getEvidenceStr(int status) {
        if (status == SGFamilyFeastOrderDesk.ORDER_EVIDENCE_STATE_NOT) {
            return "未取证";
        } else {
            return "已取证";
        }
    }


}
