/*
 * Inflates a single-title row and appends it to the parent. The one-argument factory leaves the
 * text as the layout defines it, while the two-argument factory delegates to it and then sets the
 * title on the attached row.
 */
package com.zenvarix.ui.date.visit.last;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class LastItemOneViewHolder extends BaseViewHolder {
    public TextView textTitle;

    public LastItemOneViewHolder(View itemView) {
        super(itemView);
        textTitle = (TextView) itemView.findViewById(R.id.text_title);
    }

    public static LastItemOneViewHolder inflateViewHolder(ViewGroup parent) {
        LastItemOneViewHolder holder = new LastItemOneViewHolder(inflater(parent, R.layout.layout_last_title_item));
        parent.addView(holder.itemView);
        return holder;
    }

    public static LastItemOneViewHolder inflateViewHolder(ViewGroup parent, String title) {
        LastItemOneViewHolder holder = inflateViewHolder(parent);
        holder.setTextView(holder.textTitle, title);
        return holder;
    }
}
