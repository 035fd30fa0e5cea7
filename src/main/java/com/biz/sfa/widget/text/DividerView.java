/*
 * Adds a 10dp light-grey band across the full width to space out form rows. It carries no data, so
 * setJson and setValue do nothing and getValue returns null.
 */
package com.biz.sfa.widget.text;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.base.BaseSFAView;

/**
 * A grey band that separates groups of form rows.
 */
public class DividerView extends BaseSFAView {

    public DividerView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        View line = new View(context);
        line.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (10 * context.getResources().getDisplayMetrics().density)));
        // Only mView is assigned; unlike the data widgets, nothing is placed in mViewWidget.
        mView = this;
    }

    @Override
    protected void setJson(Ason ason) {
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
    }
}
