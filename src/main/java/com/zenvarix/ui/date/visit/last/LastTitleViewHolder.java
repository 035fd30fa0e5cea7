/*
 * Inflates a section title row and appends it to the parent. The title is set only when it is
 * non-empty and the layout has the text view; otherwise the layout's own text stays. The
 * one-argument factory passes null, so it always keeps the layout's text.
 */
package com.zenvarix.ui.date.visit.last;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class LastTitleViewHolder extends BaseViewHolder {
    public TextView textTitle;

    public LastTitleViewHolder(View itemView) {
        super(itemView);
        textTitle = (TextView) itemView.findViewById(R.id.text_title);
    }

    public static LastTitleViewHolder inflateViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent, null);
    }

    public static LastTitleViewHolder inflateViewHolder(ViewGroup parent, String title) {
        LastTitleViewHolder holder = new LastTitleViewHolder(inflater(parent, R.layout.layout_last_title));
        if (!TextUtils.isEmpty(title) && holder.textTitle != null)
            holder.textTitle.setText(title);
        parent.addView(holder.itemView);
        return holder;
    }
}
