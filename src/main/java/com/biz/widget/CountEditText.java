/*
 * A plain AppCompatEditText subclass: its three constructors only pass their arguments to the
 * parent, so the class adds no behavior of its own.
 */
package com.biz.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The number field of NumberView.
 */
public class CountEditText extends AppCompatEditText {

    public CountEditText(Context context) {
        super(context);
    }

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
