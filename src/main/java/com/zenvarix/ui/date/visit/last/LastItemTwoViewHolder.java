/*
 * Inflates a row with a title and a note, appends it to the parent and, through the three-argument
 * factory, fills both texts. The one-argument factory returns the attached row unfilled for the
 * caller to set.
 */
package com.zenvarix.ui.date.visit.last;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class LastItemTwoViewHolder extends BaseViewHolder {
    public TextView textTitle;
    public TextView textNote;

    public LastItemTwoViewHolder(View itemView) {
        super(itemView);
        textTitle = (TextView) itemView.findViewById(R.id.text_title);
        textNote = (TextView) itemView.findViewById(R.id.text_note);
    }

    public static LastItemTwoViewHolder inflateViewHolder(ViewGroup parent) {
        LastItemTwoViewHolder holder = new LastItemTwoViewHolder(inflater(parent, R.layout.layout_last_text_item));
        parent.addView(holder.itemView);
        return holder;
    }

    /**
     * The row is attached by the delegate call before either text is set.
     */
    public static LastItemTwoViewHolder inflateViewHolder(ViewGroup parent, String title, String note) {
        LastItemTwoViewHolder holder = inflateViewHolder(parent);
        holder.setTextView(holder.textTitle, title);
        holder.setTextView(holder.textNote, note);
        return holder;
    }
}
