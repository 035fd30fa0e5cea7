/*
 * Adds and lays out every adapter item on each layout pass, stacked from the top padding, then
 * shifts them all by a stored scroll offset. onLayoutChildren measures each row at its natural
 * width. It stretches every row to the widest one, or to the inner width if that is larger,
 * records the table size and clamps the offsets to it. scrollHorizontallyBy and scrollVerticallyBy
 * move the attached children directly and update the same offsets, bounded by that size.
 */
package com.biz.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays rows out as a table: one row under the other, every row as wide as the widest (at least the
 * list's width), the whole table scrolling sideways and up and down.
 */
public class TableLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Scroll offsets in pixels, kept between 0 and the table size minus the inner view size;
     * re-applied after each layout pass.
     */
    private int mOffsetX;
    private int mOffsetY;
    /**
     * Table size from the last layout pass; the scroll methods read it to bound the offsets.
     */
    private int mTableWidth;
    private int mTableHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int minWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int width = minWidth;
        View[] rows = new View[count];
        for (int i = 0; i < count; i++) {
            View row = recycler.getViewForPosition(i);
            addView(row);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) row.getLayoutParams();
            int heightSpec = getChildMeasureSpec(getHeight(), getHeightMode(), getPaddingTop() + getPaddingBottom(),
                    lp.height, false);
            // An unspecified width lets each row report its natural width, so the widest row sets
            // the table width.
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec);
            width = Math.max(width, getDecoratedMeasuredWidth(row));
            rows[i] = row;
        }
        mTableWidth = width;
        int top = getPaddingTop();
        for (View row : rows) {
            // Second pass fixes each row to the shared width and to its first-pass height.
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(row.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            int height = getDecoratedMeasuredHeight(row);
            layoutDecorated(row, getPaddingLeft(), top, getPaddingLeft() + getDecoratedMeasuredWidth(row), top + height);
            top += height;
        }
        mTableHeight = top - getPaddingTop();
        // Clamps the offset when the table shrank: offset 500 with a table 800 wide and an inner
        // width of 400 becomes 400.
        mOffsetX = Math.max(0, Math.min(mOffsetX, mTableWidth - minWidth));
        mOffsetY = Math.max(0, Math.min(mOffsetY, mTableHeight - (getHeight() - getPaddingTop() - getPaddingBottom())));
        offsetChildrenHorizontal(-mOffsetX);
        offsetChildrenVertical(-mOffsetY);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, mTableWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        // Keeps mOffsetX within 0..max: with offset 50, max 200 and dx -80, only -50 is consumed
        // and the table stops at its left edge.
        int consumed = Math.max(-mOffsetX, Math.min(dx, max - mOffsetX));
        mOffsetX += consumed;
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, mTableHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        int consumed = Math.max(-mOffsetY, Math.min(dy, max - mOffsetY));
        mOffsetY += consumed;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
