package com.zenvarix.ui.supervise.adapter;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class CheckForensicsInfoAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
    public CheckForensicsInfoAdapter() {
        super(R.layout.item_line_2_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        // Both the visit date and the visitor name must be non-empty. If either is missing, the
        // row's text views are cleared.
        if (TextUtils.isEmpty(item.getString("visitDate")) || TextUtils.isEmpty(item.getString("visitEmployeeName"))) {
            helper.setTextView(R.id.text1, "");
            helper.setTextView(R.id.text2, "");
            return;
        }
        helper.setTextView(R.id.text1, item.getString("visitDate"));
        helper.setTextView(R.id.text2, item.getString("visitEmployeeName"));
    }
}
