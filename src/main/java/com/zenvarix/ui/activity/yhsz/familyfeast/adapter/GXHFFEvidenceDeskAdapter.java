/*
 * Lists feast table bookings (GXHFamilyFeastOrderDesk) with date, time, table count, type, hotel
 * details and evidence status. convert fills the text views and then styles the status line. A row
 * still waiting for evidence gets a red label and one arrow icon, and a collected row gets a blue
 * label and a different icon. getEvidenceStr turns the status code into the label text. Rows are
 * replaced through setList or extended through addMoreData.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderDesk;
import com.zenvarix.ui.util.StringUtils;

import java.util.List;

public class GXHFFEvidenceDeskAdapter extends BaseQuickAdapter<GXHFamilyFeastOrderDesk, BaseViewHolder> {

    public Context mContext;


    public GXHFFEvidenceDeskAdapter(Context context) {
        super(R.layout.item_gxh_family_feast_evidence_desk_layout);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GXHFamilyFeastOrderDesk item) {
        int adapterPosition = helper.getAdapterPosition();

        // feastDate is formatted as the day only, and feastTime is bound separately as its own
        // string.
        helper.setTextView(R.id.tv_date, TimeUtil.format(item.feastDate, "yyyy-MM-dd"));

        helper.setTextView(R.id.tv_time, item.feastTime);
        // The table count gets the unit 桌 (tables) appended, so 5 becomes 5桌.
        helper.setTextView(R.id.tv_table_num, item.tableNum + "桌");
        // Concatenating with an empty string turns these fields into text, whatever their declared
        // type.
        helper.setTextView(R.id.tv_type, "" + item.feastType);
        helper.setTextView(R.id.tv_hotel, "" + item.feastHotel);
        helper.setTextView(R.id.tv_phone, "" + item.feastHotelPhone);
        helper.setTextView(R.id.tv_address, StringUtils.getValue(item.feastHotelAddress));

        helper.setTextView(R.id.tv_state, getEvidenceStr(item.evidenceStatus));

        // Both branches set the colour and the icon because recycled views keep the styling of the
        // previous row. Dropping either branch would carry one row's style over to another.
        if (item.evidenceStatus == GXHFamilyFeastOrderDesk.ORDER_EVIDENCE_STATE_NOT) {
            TextView tv_state = helper.getView(R.id.tv_state);
            tv_state.setTextColor(mContext.getResources().getColor(R.color.red_light));
            ImageView iv_state = helper.getView(R.id.iv_state);
            iv_state.setImageResource(R.drawable.ic_arrow_right);
        } else {
            TextView tv_state = helper.getView(R.id.tv_state);
            tv_state.setTextColor(mContext.getResources().getColor(R.color.blue_light));
            ImageView iv_state = helper.getView(R.id.iv_state);
            iv_state.setImageResource(R.drawable.vector_right);
        }
    }

    public void setList(List<GXHFamilyFeastOrderDesk> data) {
        this.setNewData(data);
        this.notifyDataSetChanged();
    }

    public void addMoreData(List<GXHFamilyFeastOrderDesk> moreData) {
        this.addData(moreData);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    /**
     * Only ORDER_EVIDENCE_STATE_NOT maps to "未取证" (not collected); every other code gives "已取证".
     */
    private String getEvidenceStr(int state) {
        if (state == GXHFamilyFeastOrderDesk.ORDER_EVIDENCE_STATE_NOT) {
            return "未取证";
        }

        return "已取证";
    }
}
