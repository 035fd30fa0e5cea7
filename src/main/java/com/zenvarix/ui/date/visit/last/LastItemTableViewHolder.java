/*
 * Builds one four-column row of a simple table by inflating either a header-styled or a body
 * layout and appending it to the parent. The same constructor looks up the same four text view ids
 * in whichever layout was chosen.
 */
package com.zenvarix.ui.date.visit.last;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class LastItemTableViewHolder extends BaseViewHolder {
    public TextView textTitle0;
    public TextView textTitle1;
    public TextView textTitle2;
    public TextView textTitle3;

    public LastItemTableViewHolder(View itemView) {
        super(itemView);
        textTitle0 = (TextView) itemView.findViewById(R.id.text_title0);
        textTitle1 = (TextView) itemView.findViewById(R.id.text_title1);
        textTitle2 = (TextView) itemView.findViewById(R.id.text_title2);
        textTitle3 = (TextView) itemView.findViewById(R.id.text_title3);
    }

    public static LastItemTableViewHolder inflateViewHolder(ViewGroup parent, boolean head) {
        // head=true picks the header layout and false the body layout; a table with one header and
        // two rows calls this with true, then false twice, and each call adds its row after the
        // previous one because addView appends.
        LastItemTableViewHolder holder = new LastItemTableViewHolder(inflater(parent, head ? R.layout.layout_last_table_head : R.layout.layout_last_table));
        parent.addView(holder.itemView);
        return holder;
    }

    /**
     * The four strings fill columns 0 to 3 from left to right.
     */
    public static LastItemTableViewHolder inflateViewHolder(ViewGroup parent, boolean head, String title0, String title1, String title2, String title3) {
        LastItemTableViewHolder holder = inflateViewHolder(parent, head);
        holder.setTextView(holder.textTitle0, title0);
        holder.setTextView(holder.textTitle1, title1);
        holder.setTextView(holder.textTitle2, title2);
        holder.setTextView(holder.textTitle3, title3);
        return holder;
    }
}
