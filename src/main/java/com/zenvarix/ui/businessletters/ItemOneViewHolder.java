/*
 * Single text row (layout_last_title_item) that is appended to a container. The fragment uses it
 * for the photo label and for the empty-image and empty-video messages.
 */
package com.zenvarix.ui.businessletters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class ItemOneViewHolder extends BaseViewHolder {

    public TextView textTitle;

    public ItemOneViewHolder(View itemView) {
        super(itemView);
        textTitle = (TextView) itemView.findViewById(R.id.text_title);
    }

    public static ItemOneViewHolder inflateViewHolder(ViewGroup mContainer) {
        View rootView = inflater(mContainer, R.layout.layout_last_title_item);
        ItemOneViewHolder viewHolder = new ItemOneViewHolder(rootView);
        mContainer.addView(viewHolder.itemView);
        return viewHolder;
    }

    /**
     * Appends the row first and then sets its text through setTextView.
     */
    public static ItemOneViewHolder inflateViewHolder(ViewGroup mContainer, String one) {
        ItemOneViewHolder viewHolder = inflateViewHolder(mContainer);
        viewHolder.setTextView(viewHolder.textTitle, one);
        return viewHolder;
    }
}
