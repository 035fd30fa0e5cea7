/*
 * Holds one period row inside a brand card. createView inflates the row and appends it to the
 * given parent. The setters setMarginsWithDP, setData and setDivLine each return this, so a caller
 * can create and fill a row in one chained expression.
 */
package com.zenvarix.ui.visit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.TimeUtil;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.zenvarix.ui.visit.entity.DisplayPeriod;
import com.zenvarix.ui.widget.MyBaseViewHolder;

public class DisplayTimeViewHolder extends MyBaseViewHolder {
    ViewGroup parent;
    TextView dateAndNumTv;
    boolean isShowDivLine=true;
    View divLineView;

    public DisplayTimeViewHolder(ViewGroup parent, View itemView) {
        super(itemView);
        this.parent = parent;
        dateAndNumTv=itemView.findViewById(R.id.tv_date_and_num);
        divLineView=(View) itemView.findViewById(R.id.v_h_sub_line);
    }

    /**
     * Inflates with attachToRoot false so layout params come from the parent, then adds the view
     * explicitly; each call appends another child, so callers clear the parent before rebinding.
     */
    public static DisplayTimeViewHolder createView(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_display_time_layout, parent, false);
        parent.addView(root);
        return new DisplayTimeViewHolder(parent,root);
    }

    public DisplayTimeViewHolder setData(DisplayPeriod displayPeriod) {
        // The text is the start date and end date, each formatted as yyyy-MM-dd and joined by "至",
        // followed by the bottle count in parentheses.
        dateAndNumTv.setText(TimeUtil.format(displayPeriod.startDate,"yyyy-MM-dd")+"至"+ TimeUtil.format(displayPeriod.endDate,"yyyy-MM-dd")+"（瓶数："+displayPeriod.displayNum+")");
        return this;
    }

    public DisplayTimeViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }
    /**
     * Stores the flag and shows or removes the sub-line; GONE also releases the line's space in
     * the layout.
     */
    public DisplayTimeViewHolder setDivLine(boolean isShowDivLine){
        this.isShowDivLine=isShowDivLine;
        if (isShowDivLine){
            divLineView.setVisibility(View.VISIBLE);
        }else {
            divLineView.setVisibility(View.GONE);
        }
        return this;
    }
}
