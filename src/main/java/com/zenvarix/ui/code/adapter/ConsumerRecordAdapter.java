/*
 * Binds ConsumerRecord entries to rows of item_code_consumer_record_layout, showing the code, the
 * scan time and the scan place. setList replaces the rows and addMoreData appends more. Each row's
 * click goes to the registered listener with that row's record, and the last row's divider is
 * hidden.
 */
package com.zenvarix.ui.code.adapter;

import android.content.Context;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.code.entity.ConsumerRecord;
import com.zenvarix.ui.util.StringUtils;

import java.util.List;

public class ConsumerRecordAdapter extends BaseQuickAdapter<ConsumerRecord, BaseViewHolder> {
    public Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public ConsumerRecordAdapter(Context context) {
        super(R.layout.item_code_consumer_record_layout);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ConsumerRecord item) {
        final int position = helper.getAdapterPosition();
        helper.setTextView(R.id.tv_code, "码：" + StringUtils.getValue(item.barCode));
        helper.setTextView(R.id.tv_time, "扫码时间：" + StringUtils.getValue(item.scanDate));
        // The place is province, city and county run together with no separator, each passed
        // through StringUtils.getValue first.
        helper.setTextView(R.id.tv_address, "扫码地点："+StringUtils.getValue(item.cusProvince)+StringUtils.getValue(item.cusCity)+StringUtils.getValue(item.cusCounty));

        helper.findViewById(R.id.item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener field is checked on each click, so if none is set the click
                        // is dropped.
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onClick(item);
                    }
                });


        // Visibility is set in both branches because recycled row views keep whatever was last
        // set. With 3 records, only position 2 loses its divider.
        if (position == getItemCount() - 1){
            helper.getView(R.id.iv_line).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.iv_line).setVisibility(View.VISIBLE);
        }
    }

    public void setList(List<ConsumerRecord> list) {
        setNewData(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<ConsumerRecord> list) {
        addData(list);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(ConsumerRecord item);

        void onDel(ConsumerRecord item, int position);
    }
}
