/*
 * Shows each string as the title of a title-and-widget row layout, hiding the widget so only the
 * text remains.
 */
package com.zenvarix.ui.supervise.adapter;

import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.List;

public class TextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public TextAdapter(List<String> data) {
        super(R.layout.text_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.getView(R.id.sfa_widget).setVisibility(View.GONE);
        helper.setText(R.id.sfa_title, item);
    }
}
