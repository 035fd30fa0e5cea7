/*
 * Lists the scan records for opened bottles, with the code, the scan time and whether the scan
 * happened elsewhere. convert also hides the divider on the last row, so the list ends without a
 * trailing line. addMoreData redraws the whole list, so the row that used to be last rebinds and
 * shows its divider again.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.adapter;

import android.content.Context;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFFConsumerRecord;
import com.zenvarix.ui.util.StringUtils;

import java.util.List;

public class GXHFFOpenBottleRecordAdapter extends BaseQuickAdapter<GXHFFConsumerRecord, BaseViewHolder> {

    public Context mContext;


    public GXHFFOpenBottleRecordAdapter(Context context) {
        super(R.layout.item_gxh_family_feast_open_bot_record_layout);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GXHFFConsumerRecord item) {
        int adapterPosition = helper.getAdapterPosition();

        helper.setTextView(R.id.tv_code, "码："+StringUtils.getValue(item.boxCode));
        helper.setTextView(R.id.tv_time, "扫码时间："+item.scanDate);
        // otherPlace is a boolean, shown as "是" (yes) or "否" (no).
        helper.setTextView(R.id.tv_address, "是否异地："+ (item.otherPlace ? "是" : "否"));

        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // With 3 rows, position 2 hides its line. After 2 more rows are appended and the list is
        // redrawn, position 2 shows its line and position 4 hides it. The else branch is needed
        // because recycled views keep the earlier visibility.
        if(adapterPosition == getItemCount() - 1) {
            View iv_line = helper.getView(R.id.iv_line);
            iv_line.setVisibility(View.GONE);
        }else {
            View iv_line = helper.getView(R.id.iv_line);
            iv_line.setVisibility(View.VISIBLE);
        }

    }

    public void setList(List<GXHFFConsumerRecord> data) {
        this.setNewData(data);
        this.notifyDataSetChanged();
    }

    public void addMoreData(List<GXHFFConsumerRecord> moreData) {
        this.addData(moreData);
        // Without this full redraw, the old last row would not rebind and would keep its divider
        // hidden.
        this.notifyDataSetChanged();
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

}
