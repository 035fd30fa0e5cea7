/*
 * Subclass of the support Toolbar whose three constructors only forward to it, giving layouts a
 * class in the app's own package with unchanged behavior.
 */
package com.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's toolbar; layouts name it.
 */
public class Toolbar extends android.support.v7.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
