/*
 * Small rounded text badge that is hung over the top right corner of another view. The constructor
 * gives it FrameLayout parameters and leaves it invisible. setTargetView then puts it into a
 * FrameLayout together with the target, so the caller must still make it visible and give it a
 * background. setBadgeGravity relies on the FrameLayout parameters set in the constructor.
 */
package com.zenvarix.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Count badge drawn over the corner of a target view. It stays hidden until the caller shows it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // INVISIBLE rather than GONE, so the badge is measured and laid out before the first count
        // is shown.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Overload taking a radius and a color; it builds a GradientDrawable and passes it to
     * View.setBackground(Drawable), not to itself.
     */
    public void setBackground(int radiusPx, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radiusPx);
        drawable.setColor(color);
        setBackground(drawable);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * Puts the badge over the target: into the target's FrameLayout parent, or into a new
     * FrameLayout that takes the target's place.
     */
    public void setTargetView(View target) {
        // Detaches from any earlier target first, because adding a view that already has a parent
        // throws IllegalStateException.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            // The wrapper takes the target's index and layout params, so the surrounding layout
            // keeps the same slot; a target with no ViewGroup parent gets no badge.
            ViewGroup parentContainer = (ViewGroup) parent;
            int index = parentContainer.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            parentContainer.addView(badgeContainer, index, targetParams);
            badgeContainer.addView(target);
            badgeContainer.addView(this);
        }
    }
}
