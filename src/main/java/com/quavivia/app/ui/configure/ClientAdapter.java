/*
 * Adapter that, on every bind, sets the three text lines and the right-hand second line to empty
 * strings and shows no item data; it does not call the parent's binding.
 */
package com.quavivia.app.ui.configure;

import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.list.TripleAdapter;
import com.quavivia.app.R;

public class ClientAdapter extends TripleAdapter {

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setTextView(R.id.text_line_1, "");
        holder.setTextView(R.id.text_line_2, "");
        holder.setTextView(R.id.text_line_3, "");
        holder.setTextView(R.id.text_line_2_right, "");
    }
}
