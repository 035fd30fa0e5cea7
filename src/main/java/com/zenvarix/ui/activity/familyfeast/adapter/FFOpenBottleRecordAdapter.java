/*
 * Shows scan records in a RecyclerView, each as its code, scan time and whether the scan was made
 * in another place. Each row gets a tap handler that does nothing, and the divider under a row
 * depends on whether that row is the last one.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import android.content.Context;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FFConsumerRecord;
import com.zenvarix.ui.util.StringUtils;

import java.util.List;

public class FFOpenBottleRecordAdapter extends BaseQuickAdapter<FFConsumerRecord, BaseViewHolder> {
    public Context mContext;

    public FFOpenBottleRecordAdapter(Context context) {
        super(R.layout.item_family_feast_open_bot_record_layout);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FFConsumerRecord item) {
        final int position = helper.getAdapterPosition();
        helper.setTextView(R.id.tv_code, "码：" + StringUtils.getValue(item.boxCode));
        helper.setTextView(R.id.tv_time, "扫码时间：" + item.scanDate);
        // otherPlace is unboxed, so every record needs a non-null value; true shows 是 and false
        // shows 否.
        helper.setTextView(R.id.tv_address, "是否异地：" + (item.otherPlace.booleanValue() ? "是" : "否"));
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // the divider is hidden under the last item
        if (position == getItemCount() - 1) {
            helper.getView(R.id.iv_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_line).setVisibility(View.VISIBLE);
        }
    }

    public void setList(List<FFConsumerRecord> list) {
        setNewData(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<FFConsumerRecord> list) {
        addData(list);
        // The full refresh rebinds the row that used to be last, so its divider shows again. With
        // 3 rows the divider is hidden on row 2; after 2 more are appended, row 2 must show it and
        // row 4 must hide it.
        notifyDataSetChanged();
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }
}
