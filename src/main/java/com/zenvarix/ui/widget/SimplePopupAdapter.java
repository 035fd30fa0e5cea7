/*
 * Binds a list of Ason records to popup rows built from item_simple_popup_layout, writing each
 * record's fullName into the tv_title view. The base quick adapter manages the list and calls
 * convert once for each row it binds.
 */
package com.zenvarix.ui.widget;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class SimplePopupAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

    public SimplePopupAdapter() {
        super(R.layout.item_simple_popup_layout);
    }

    private ContentType contentType = ContentType.match_parent;

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        helper.setText(R.id.tv_title, item.getString("fullName"));
    }

    public enum ContentType {
        wrap_content,
        match_parent,
    }
}
