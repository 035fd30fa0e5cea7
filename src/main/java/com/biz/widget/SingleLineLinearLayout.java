package com.biz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout for one table row: its cells stay on one line.
 */
public class SingleLineLinearLayout extends LinearLayout {

    public SingleLineLinearLayout(Context context) {
        super(context);
    }

    public SingleLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
