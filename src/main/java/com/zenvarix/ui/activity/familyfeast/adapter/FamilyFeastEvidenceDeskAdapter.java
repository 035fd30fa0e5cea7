/*
 * Lists banquet sessions in a RecyclerView, one row per FamilyFeastOrdeSessions. Each row shows
 * the date, time, table count, type, hotel, phone, address and evidence status. mContext, given to
 * the constructor, is used only to resolve the status colours.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrdeSessions;
import com.zenvarix.ui.util.StringUtils;

import java.util.List;

public class FamilyFeastEvidenceDeskAdapter extends BaseQuickAdapter<FamilyFeastOrdeSessions, BaseViewHolder> {
    public Context mContext;

    public FamilyFeastEvidenceDeskAdapter(Context context) {
        super(R.layout.item_family_feast_evidence_desk_layout);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FamilyFeastOrdeSessions item) {
        helper.getAdapterPosition();
        helper.setTextView(R.id.tv_date, item.feastDate);
        helper.setTextView(R.id.tv_time, item.feastTime);
        // Appending a string makes each value print as text, so a null field shows as the word
        // null rather than failing.
        helper.setTextView(R.id.tv_table_num, item.tableNum + "桌");
        helper.setTextView(R.id.tv_type, item.feastType + "");
        helper.setTextView(R.id.tv_hotel, item.feastHotel + "");
        helper.setTextView(R.id.tv_phone, item.feastHotelPhone + "");
        helper.setTextView(R.id.tv_address, StringUtils.getValue(item.feastHotelAddress));
        helper.setTextView(R.id.tv_state, item.evidenceStatusDesc);
        // A status of 0 gets red text and the arrow-right icon; every other value gets blue text
        // and vector_right. Both branches set the colour and the icon, so a recycled row never
        // keeps the look of its previous item.
        if (item.evidenceStatus == 0) {
            ((TextView) helper.getView(R.id.tv_state)).setTextColor(mContext.getResources().getColor(R.color.red_light));
            ((ImageView) helper.getView(R.id.iv_state)).setImageResource(R.drawable.ic_arrow_right);
        } else {
            ((TextView) helper.getView(R.id.tv_state)).setTextColor(mContext.getResources().getColor(R.color.blue_light));
            ((ImageView) helper.getView(R.id.iv_state)).setImageResource(R.drawable.vector_right);
        }
    }

    public void setList(List<FamilyFeastOrdeSessions> list) {
        setNewData(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<FamilyFeastOrdeSessions> list) {
        addData(list);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }
}
