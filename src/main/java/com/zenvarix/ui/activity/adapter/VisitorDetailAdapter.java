/*
 * Binds visit records to two-line rows. The first line is the sDate field, read as a long
 * timestamp and formatted as year-month-day; the second is the hotel name, which is empty when
 * absent.
 */
package com.zenvarix.ui.activity.adapter;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class VisitorDetailAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

    public VisitorDetailAdapter() {
        super(R.layout.item_visitor_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        helper.setText(R.id.text_up, "日期：" + TimeUtil.format(item.getLong( "sDate"), "yyyy-MM-dd"));
        helper.setText(R.id.text_down, "酒店名称：" + item.getString( "hotelName", ""));
    }
}
