/*
 * Holds one product row's title and NumberView, found by id once when the row is created; both
 * order fragments bind names and quantities through these public fields.
 */
package com.quavivia.app.ui.order;

import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.widget.NumberView;
import com.quavivia.app.R;

public class OrderAddItemHolder extends BaseViewHolder {
    public TextView mTitle;
    public NumberView mNumberView;

    public OrderAddItemHolder(View view) {
        super(view);
        mTitle = (TextView) findViewById(R.id.title);
        mNumberView = (NumberView) findViewById(R.id.number_view);
    }
}
