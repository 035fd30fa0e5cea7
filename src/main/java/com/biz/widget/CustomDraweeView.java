/*
 * A SimpleDraweeView whose constructors pass straight to the parent; the one addition sets how the
 * loaded image is scaled through the view's drawee hierarchy.
 */
package com.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view used for remote images; can be named in layouts.
 */
public class CustomDraweeView extends SimpleDraweeView {

    public CustomDraweeView(Context context) {
        super(context);
    }

    public CustomDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        // Acts on the hierarchy the view already holds and changes only the loaded image's scale
        // type, not the placeholder's.
        getHierarchy().setActualImageScaleType(scaleType);
    }
}
