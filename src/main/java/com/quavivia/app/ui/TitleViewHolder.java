/*
 * Row holder with three public view fields, of which the constructor looks up only text; title and
 * icon stay null unless they are assigned from outside.
 */
package com.quavivia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class TitleViewHolder extends BaseViewHolder {

    public ImageView icon;
    public TextView title;
    public TextView text;

    public TitleViewHolder(View itemView) {
        super(itemView);
        text = getView(R.id.text);
    }

    /**
     * Does nothing while title is null.
     */
    public void setTitle(String title) {
        if (this.title != null) {
            this.title.setText(title);
        }
    }

    public void setText(String text) {
        if (this.text != null) {
            this.text.setText(text);
        }
    }
}
