package com.biz.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.TypedValue;

import com.biz.application.BaseApplication;

/**
 * Drawable and selector factories for the views built in code.
 */
public class DrawableHelper {

    private static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = new int[]{};

    /**
     * A rectangle filled with one colour, a 1 dp border in another, corners of radius dp.
     */
    public static GradientDrawable createShapeStrokeDrawable(@ColorRes int fillColor, @ColorRes int strokeColor, int radius) {
        Context context = BaseApplication.getAppContext();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ContextCompat.getColor(context, fillColor));
        drawable.setStroke(Utils.dip2px(context, 1), ContextCompat.getColor(context, strokeColor));
        drawable.setCornerRadius(Utils.dip2px(context, radius));
        return drawable;
    }

    public static StateListDrawable newSelector(Context context, Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, pressed);
        drawable.addState(STATE_NORMAL, normal);
        return drawable;
    }

    /**
     * A selector of two colour values (not resource ids).
     */
    public static StateListDrawable newSelector(int normalColor, int pressedColor) {
        return newSelector(null, new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
    }

    /**
     * Colour values for the normal and the pressed state, e.g. as a background tint.
     */
    public static ColorStateList newListSelector(int normalColor, int pressedColor) {
        return new ColorStateList(new int[][]{STATE_PRESSED, STATE_NORMAL}, new int[]{pressedColor, normalColor});
    }

    /**
     * The theme's touch feedback background (selectableItemBackground), as a drawable id.
     */
    public static int getDefaultBackground(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        return value.resourceId;
    }

    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * The drawable at its own size, ready for setCompoundDrawables.
     */
    public static Drawable getDrawableWithBounds(Context context, @DrawableRes int resId) {
        Drawable drawable = getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
