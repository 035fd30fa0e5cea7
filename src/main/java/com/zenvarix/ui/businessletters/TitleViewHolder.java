/*
 * Section title row (layout_last_title). The text is set only when the title is non-empty and the
 * view exists, so a null or empty title keeps the layout's default text.
 */
package com.zenvarix.ui.businessletters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class TitleViewHolder extends BaseViewHolder {

    public TextView textTitle;

    public TitleViewHolder(View itemView) {
        super(itemView);
        textTitle = (TextView) itemView.findViewById(R.id.text_title);
    }

    public static TitleViewHolder inflateViewHolder(ViewGroup mContainer) {
        // A title-less variant that delegates with null, which leaves the layout text untouched.
        return inflateViewHolder(mContainer, null);
    }

    public static TitleViewHolder inflateViewHolder(ViewGroup mContainer, String title) {
        View rootView = inflater(mContainer, R.layout.layout_last_title);
        TitleViewHolder viewHolder = new TitleViewHolder(rootView);
        if (!TextUtils.isEmpty(title) && viewHolder.textTitle != null) {
            viewHolder.textTitle.setText(title);
        }
        mContainer.addView(viewHolder.itemView);
        return viewHolder;
    }
}
