/*
 * Adapts the list form of an AsonArray of Ason objects into rows of the text_layout item, keeping
 * the int type given to the constructor.
 */
package com.zenvarix.ui.expressnews;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;

class ExpressListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Ason, com.chad.library.adapter.base.BaseViewHolder> {

    private int type;

    public ExpressListAdapter(AsonArray<Ason> data, int type) {
        // toList() is applied once here, so the adapter holds the list form of the array as it is
        // at construction.
        super(R.layout.text_layout, data.toList());
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason fromObj) {
        // Every row shows the same two fixed texts in its title and widget views, whatever Ason
        // item it is bound to.
        helper.setText(R.id.sfa_title, "拜访排名");
        helper.setText(R.id.sfa_widget, "张三  300");
    }
}
