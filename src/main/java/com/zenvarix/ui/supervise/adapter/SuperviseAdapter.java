/*
 * Binds each supervision form record to three text lines: the form number, the store name and a
 * completion flag.
 */
package com.zenvarix.ui.supervise.adapter;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class SuperviseAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
    public SuperviseAdapter() {
        super(R.layout.item_supervise_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        helper.setText(R.id.text1, "编号：" + item.getString("formNo", ""));
        helper.setText(R.id.text2, "门店名称：" + item.getString("terminalName", ""));
        // Only exeStatus "1" reads as complete; any other value or a missing field shows as
        // incomplete.
        helper.setText(R.id.text3, "是否完成：" + ((item.getString("exeStatus", "未完成").equals("1")) ? "完成" : "未完成"));
    }
}
