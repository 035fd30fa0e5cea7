/*
 * Binds each JSON record to a list row with three lines: its form number, its store name and
 * whether on-site photo collection is complete. A missing field shows as empty text after its
 * label.
 */
package com.zenvarix.ui.activity.adapter;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class ActivityAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

    public ActivityAdapter() {
        super(R.layout.item_supervise_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        helper.setText(R.id.text1, "编号：" + item.getString( "formNo", ""));
        helper.setText(R.id.text2, "门店名称：" + item.getString( "terminalName", ""));
        helper.setText(R.id.text3, "是否完成现场照片采集：" + item.getString( "viewStatus", ""));
    }
}
