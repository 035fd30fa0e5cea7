/*
 * Both measuring and laying out treat the child list as content followed by menu items. onMeasure
 * gives child 0 the full width and sums the other children's widths into mMenuWidth. onLayout
 * places all children side by side starting at x = 0, so the menu lies past the right edge. Touch
 * handling only changes scrollX, clamped between 0 and mMenuWidth, which slides the whole row. On
 * release the row snaps fully open or closed.
 */
package com.zenvarix.ui.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row layout whose first child is the content, filling the width; the other children form the menu
 * laid out to its right, revealed by swiping the row to the left.
 */
public class SwipeMenuLayout extends ViewGroup {
    private boolean mSwipeEnable = true;
    /**
     * Total width of all menu children; this is the furthest the row can scroll, and it is
     * recomputed on each measure.
     */
    private int mMenuWidth;
    /**
     * X of the last touch event, used to turn each move into a scroll step.
     */
    private float mLastX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
    }

    /**
     * Jumps straight back to the closed position with no animation.
     */
    public void quickClose() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child 0 is forced to exactly the row width; each menu child keeps its own layout
            // width.
            int childWidthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width);
            // Heights are unspecified on this pass, so each child reports its natural height and
            // the row takes the tallest one.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) mMenuWidth += child.getMeasuredWidth();
        }
        // Second pass: each menu child is stretched to the row height at the width it already
        // measured.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: in a row 1080 wide with menu items 200 and 160 wide, the content covers
            // 0..1080 and the menu covers 1080..1440, so mMenuWidth is 360.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When swiping is off, touches go to the plain ViewGroup handling and the scroll is left
        // as it is.
        if (!mSwipeEnable) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                // Returning true claims the gesture so that this view receives the following MOVE
                // and UP events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving 30 px left makes mLastX minus the new x equal 30, so scrollX
                // grows by 30 and more of the menu shows.
                int x = getScrollX() + (int) (mLastX - event.getX());
                // Clamped so the row can neither scroll right of closed (0) nor past the menu's
                // full width.
                scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps open when more than half the menu shows: with mMenuWidth 360, a scrollX of
                // 181 opens to 360, while 180 closes to 0.
                scrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0, 0);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
