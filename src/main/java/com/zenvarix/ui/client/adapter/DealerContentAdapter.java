/*
 * Adapter over untyped items using the terminal content layout. convert binds nothing, so each row
 * shows the layout as inflated. The constructor keeps the type and does not store the activity.
 */
package com.zenvarix.ui.client.adapter;

import android.app.Activity;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class DealerContentAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    private int type;

    public DealerContentAdapter(int type, Activity activity) {
        super(R.layout.item_terminal_content_layout);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
    }

}
