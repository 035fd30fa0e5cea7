/*
 * Binds a visit header layout to an Ason record, filling three text views: the franchiser name,
 * the visit date formatted as yyyy-MM-dd, and the visiting employee's name. inflateViewHolder
 * inflates the layout and also adds it to the parent, so callers get a header that is already
 * attached.
 */
package com.zenvarix.ui.businessletters.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAConfigureDataManager;

public class FranchiserHeadViewHolder extends BaseViewHolder {
    public TextView textFranchiserName;
    public TextView textVisitTime;
    public TextView textVisitUser;

    public FranchiserHeadViewHolder(View view) {
        super(view);
        textFranchiserName = (TextView) view.findViewById(R.id.text_franchiser_name);
        textVisitTime = (TextView) view.findViewById(R.id.text_visit_time);
        textVisitUser = (TextView) view.findViewById(R.id.text_visit_user);
    }

    public static FranchiserHeadViewHolder inflateViewHolder(ViewGroup parent){
        FranchiserHeadViewHolder holder = new FranchiserHeadViewHolder(inflater(parent, R.layout.layout_franchiser_visit_head));
        // The view is attached here, so a caller adding holder.itemView again would give a view
        // that already has a parent, which Android rejects.
        parent.addView(holder.itemView);
        return holder;
    }

    public void setData(Ason ason){
        // A null record leaves whatever the views already show.
        if(ason == null)    return;
        setTextView(textFranchiserName,SFAConfigureDataManager.getAsonValue(ason,"franchiserName"));
        // The cast requires visitDate to be held as a Long; any other boxed type throws
        // ClassCastException.
        Long visitTime = (Long) ason.get("visitDate");
        String time = TimeUtil.format(visitTime,"yyyy-MM-dd");
        setTextView(textVisitTime,time);
        setTextView(textVisitUser,SFAConfigureDataManager.getAsonValue(ason,"visitEmployeeName"));
    }
}
