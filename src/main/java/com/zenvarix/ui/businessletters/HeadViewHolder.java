/*
 * Header row showing the terminal name, the visit time and the visiting employee.
 * inflateViewHolder inflates layout_last_head, appends it to the container and returns the holder.
 * Callers then call setData to fill the three fields from the matching keys of the response.
 */
package com.zenvarix.ui.businessletters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAConfigureDataManager;

public class HeadViewHolder extends BaseViewHolder {

    public TextView textTerminalName;
    public TextView textVisitTime;
    public TextView textVisitUser;

    public HeadViewHolder(View itemView) {
        super(itemView);
        textTerminalName = (TextView) itemView.findViewById(R.id.text_terminal_name);
        textVisitTime = (TextView) itemView.findViewById(R.id.text_visit_time);
        textVisitUser = (TextView) itemView.findViewById(R.id.text_visit_user);
    }

    public static HeadViewHolder inflateViewHolder(ViewGroup mContainer) {
        View rootView = inflater(mContainer, R.layout.layout_last_head);
        HeadViewHolder viewHolder = new HeadViewHolder(rootView);
        mContainer.addView(viewHolder.itemView);
        return viewHolder;
    }

    public void setData(Ason ason) {
        // With a null response the text views keep whatever the layout defines.
        if (ason == null) {
            return;
        }
        setTextView(textTerminalName, SFAConfigureDataManager.getAsonValue(ason, "terminalName")); // 终端名称
        setTextView(textVisitTime, SFAConfigureDataManager.getAsonValue(ason, "visitDateFmt"));  // 拜访时间
        setTextView(textVisitUser, SFAConfigureDataManager.getAsonValue(ason, "visitEmployeeName")); // 拜访人员
    }
}
