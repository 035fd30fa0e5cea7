/*
 * Lets a floating action button react to vertical nested scrolling in a CoordinatorLayout:
 * scrolling the content down hides it and scrolling up shows it again.
 */
package com.zenvarix.ui.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * CoordinatorLayout needs this two-argument constructor to create a behavior named in a
     * layout; both arguments are ignored.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs){
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only an axes value of exactly vertical is accepted here; any other value is left to the
        // superclass.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // A dyConsumed of 0 leaves the button as it is. INVISIBLE keeps its layout space.
        if(dyConsumed > 0 && child.getVisibility() == View.VISIBLE){
            // A positive dyConsumed means the content scrolled down.
            child.setVisibility(View.INVISIBLE);
        }else if(dyConsumed < 0 && child.getVisibility() != View.VISIBLE){
            // The visibility check means show() runs only while the button is hidden, not on every
            // upward scroll event.
            child.show();
        }
    }
}
