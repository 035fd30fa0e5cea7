/*
 * Binds each BusinessTripClockIn to a row that shows the hotel, the report time as "yyyy-MM-dd
 * HH:mm:ss", and a state label. Tapping the view with id item hands that record to the registered
 * OnItemClickListener. setList replaces the whole data set and refreshes, while addMoreData
 * appends through BaseQuickAdapter.addData.
 */
package com.zenvarix.ui.clockin.businesstrip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.clockin.businesstrip.BusinessTripClockIn;

import java.util.List;

public class BusinessTripClockInAdapter extends BaseQuickAdapter<BusinessTripClockIn, BaseViewHolder> {

    private List<BusinessTripClockIn> data;
    public Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public BusinessTripClockInAdapter(Context context) {
        super(R.layout.item_business_trip_clock_in_layout);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BusinessTripClockIn item) {
        helper.setTextView(R.id.tv_hotel_name, mContext.getString(R.string.text_hotel_name_) + item.hotel);
        helper.setTextView(R.id.tv_report_time, mContext.getString(R.string.text_report_time_) + TimeUtil.format(item.locationDateTime, "yyyy-MM-dd HH:mm:ss"));
        // A state of "1" shows "已废弃"; a null or empty state, or any other value, shows "正常".
        helper.setTextView(R.id.tv_report_state, mContext.getString(R.string.text_report_state_) + (TextUtils.isEmpty(item.state) ? "正常" : item.state.equals("1") ? "已废弃" : "正常"));
        // The listener is set again on every bind, so a recycled row always reports the item it
        // currently shows.
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is registered, taps do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
    }

    public void setList(List<BusinessTripClockIn> data) {
        this.data = data;
        // setNewData replaces the adapter's items; the extra notifyDataSetChanged forces a full
        // redraw.
        setNewData(data);
        notifyDataSetChanged();
    }

    public void addMoreData(List<BusinessTripClockIn> data) {
        addData(data);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(BusinessTripClockIn businessTripClockIn);
    }

}
