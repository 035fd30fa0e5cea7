/*
 * Binds task rows as a title plus a status text with a right arrow, colored by the numeric status
 * code.
 */
package com.zenvarix.ui.supervise.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class TaskAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
    private Activity mActivity;

    public TaskAdapter(Activity activity) {
        super(R.layout.item_task_text_layout);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_arrow_right);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 24 dp
        // square first; with empty bounds the arrow would not appear.
        drawable.setBounds(0, 0, Utils.dip2px(24), Utils.dip2px(24));
        TextView widget = helper.getView(R.id.widget);
        widget.setCompoundDrawables(null,
                null,
                drawable,
                null);
        helper.setText(R.id.title, (CharSequence) item.get("title"));
        helper.setText(R.id.widget, (CharSequence) item.get("inspectDetailExeStatusDesc"));
        // The background is reset to white on every bind.
        helper.setBackgroundColor(R.id.layout, helper.getColors(R.color.white));
        // Status 0 gets the green color; every other value gets color_f43b32.
        if (item.getInt("inspectDetailExeStatus") == 0){
            helper.setTextColor(R.id.widget,mActivity.getResources().getColor(R.color.green_light));
        } else {
            helper.setTextColor(R.id.widget,mActivity.getResources().getColor(R.color.color_f43b32));
        }
    }
}
