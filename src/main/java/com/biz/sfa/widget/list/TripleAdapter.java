/*
 * Inflates a three-line item layout with a fourth text view for each Ason record, and each bind
 * sets all four text views to empty strings.
 */
package com.biz.sfa.widget.list;

import android.text.Html;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.R;

public class TripleAdapter extends BaseRecyclerViewAdapter<Ason> {
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflater(R.layout.item_triple_layout, parent));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every bind writes all four views, so a recycled holder never shows text left from an
        // earlier row.
        holder.setTextView(R.id.text_line_1, "");
        holder.setTextView(R.id.text_line_2, "");
        holder.setTextView(R.id.text_line_3, "");
        holder.setTextView(R.id.text_line_2_right,"");
    }


    /**
     * Builds HTML with a grey summary, a colon padded by non-breaking spaces, and a darker name.
     */
    private CharSequence getHtmlString(String summary, String name) {
        return Html.fromHtml("<font color='#666666'>" + summary + "</font>" + "     &nbsp;&nbsp;&nbsp;&nbsp;   :  " +
                "<font color='#333333'>" + name + "</font>");
    }
}
