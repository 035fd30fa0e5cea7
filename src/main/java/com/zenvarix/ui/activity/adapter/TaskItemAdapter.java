/*
 * Binds task records to white rows, each with a title from the name field and a status label with
 * a right arrow. If the status field is the string "1", the label shows the have-scene-photo text
 * in light green; any other value shows the no-photo text in red.
 */
package com.zenvarix.ui.activity.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class TaskItemAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
    private Activity mActivity;


    public TaskItemAdapter(Activity activity) {
        super(R.layout.item_task_text_layout);
        mActivity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        // The arrow is loaded and sized on every bind. setCompoundDrawables uses the drawable's
        // bounds, so they are set explicitly here to a 24dp square converted to pixels.
        Drawable d= mActivity.getResources().getDrawable(R.drawable.ic_arrow_right);
        d.setBounds(0, 0, Utils.dip2px(24), Utils.dip2px(24));
        ((TextView)helper.getView(R.id.widget)).setCompoundDrawables(null, null, d, null);
        helper.setBackgroundColor(R.id.layout, helper.getColors(R.color.white));
        helper.setText(R.id.title, (CharSequence) item.get("name"));
        helper.setText(R.id.widget, item.getString("status").equals("1") ? mActivity.getString(R.string.text_have_scene_photo) : mActivity.getString(R.string.text_have_no_scene_photo));
        if (item.getString("status").equals("1"))
            helper.setTextColor(R.id.widget, mActivity.getResources().getColor(R.color.green_light));
        else
            helper.setTextColor(R.id.widget, mActivity.getResources().getColor(R.color.color_f43b32));
    }
}
