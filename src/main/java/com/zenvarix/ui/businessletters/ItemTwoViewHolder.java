/*
 * Label-and-value row (layout_last_text_item). The fragment uses it for the sign-in address, the
 * summary and the sign-out address.
 */
package com.zenvarix.ui.businessletters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class ItemTwoViewHolder extends BaseViewHolder {

    public TextView textTitle;
    public TextView textNote;

    public ItemTwoViewHolder(View itemView) {
        super(itemView);
        textTitle = (TextView) itemView.findViewById(R.id.text_title);
        textNote = (TextView) itemView.findViewById(R.id.text_note);
    }

    public static ItemTwoViewHolder inflateViewHolder(ViewGroup mContainer) {
        View rootView = inflater(mContainer, R.layout.layout_last_text_item);
        ItemTwoViewHolder viewHolder = new ItemTwoViewHolder(rootView);
        mContainer.addView(viewHolder.itemView);
        return viewHolder;
    }

    /**
     * one is the label in text_title and two is the value in text_note.
     */
    public static ItemTwoViewHolder inflateViewHolder(ViewGroup mContainer, String one, String two) {
        ItemTwoViewHolder viewHolder = inflateViewHolder(mContainer);
        viewHolder.setTextView(viewHolder.textTitle, one);
        viewHolder.setTextView(viewHolder.textNote, two);
        return viewHolder;
    }
}
