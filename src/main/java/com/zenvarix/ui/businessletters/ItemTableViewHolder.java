/*
 * One table row with four text cells, text_title0 to text_title3. The factory appends the row to
 * the container and fills the cells in order.
 */
package com.zenvarix.ui.businessletters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class ItemTableViewHolder extends BaseViewHolder {

    public TextView textTitle0;
    public TextView textTitle1;
    public TextView textTitle2;
    public TextView textTitle3;

    public ItemTableViewHolder(View itemView) {
        super(itemView);
        textTitle0 = (TextView) itemView.findViewById(R.id.text_title0);
        textTitle1 = (TextView) itemView.findViewById(R.id.text_title1);
        textTitle2 = (TextView) itemView.findViewById(R.id.text_title2);
        textTitle3 = (TextView) itemView.findViewById(R.id.text_title3);
    }

    /**
     * isYj true inflates layout_last_table_head and false inflates layout_last_table. Both layouts
     * must provide the four text_title ids.
     */
    public static ItemTableViewHolder inflateViewHolder(ViewGroup mContainer, boolean isYj) {
        View rootView = inflater(mContainer, isYj ? R.layout.layout_last_table_head : R.layout.layout_last_table);
        ItemTableViewHolder viewHolder = new ItemTableViewHolder(rootView);
        mContainer.addView(viewHolder.itemView);
        return viewHolder;
    }

    /**
     * item0 to item3 go to the cells from left to right in the same order.
     */
    public static ItemTableViewHolder inflateViewHolder(ViewGroup mContainer, boolean isYj, String item0, String item1, String item2, String item3) {
        ItemTableViewHolder viewHolder = inflateViewHolder(mContainer, isYj);
        viewHolder.setTextView(viewHolder.textTitle0, item0);
        viewHolder.setTextView(viewHolder.textTitle1, item1);
        viewHolder.setTextView(viewHolder.textTitle2, item2);
        viewHolder.setTextView(viewHolder.textTitle3, item3);
        return viewHolder;
    }
}
