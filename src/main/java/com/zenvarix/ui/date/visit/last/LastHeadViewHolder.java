/*
 * Builds the header block of a visit summary: it inflates a fixed layout, appends it to the given
 * parent and fills three text views from one Ason record. The static factory must run first so the
 * views exist and are attached, and setData is then called on the returned holder to show the
 * record.
 */
package com.zenvarix.ui.date.visit.last;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAConfigureDataManager;

public class LastHeadViewHolder extends BaseViewHolder {
    public TextView textTerminalName;
    public TextView textVisitTime;
    public TextView textVisitUser;

    public LastHeadViewHolder(View itemView) {
        super(itemView);
        textTerminalName = (TextView) itemView.findViewById(R.id.text_terminal_name);
        textVisitTime = (TextView) itemView.findViewById(R.id.text_visit_time);
        textVisitUser = (TextView) itemView.findViewById(R.id.text_visit_user);
    }

    public static LastHeadViewHolder inflateViewHolder(ViewGroup parent) {
        LastHeadViewHolder holder = new LastHeadViewHolder(inflater(parent, R.layout.layout_last_head));
        parent.addView(holder.itemView);
        return holder;
    }

    /**
     * A null record returns early and leaves the views as the layout defined them; otherwise each
     * view gets the value read under its key, that is terminal name, formatted visit date and
     * visiting employee name.
     */
    public void setData(Ason data) {
        if (data == null)
            return;

        setTextView(textTerminalName, SFAConfigureDataManager.getAsonValue(data, "terminalName"));
        setTextView(textVisitTime, SFAConfigureDataManager.getAsonValue(data, "visitDateFmt"));
        setTextView(textVisitUser, SFAConfigureDataManager.getAsonValue(data, "visitEmployeeName"));
    }
}
