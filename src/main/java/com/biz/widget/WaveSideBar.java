/*
 * Splits the padded height into one equal slot per entry of INDEX_ITEMS, and drawing and touch use
 * the same slot height, so a touch at some y falls on the letter drawn there. mCurrentIndex is the
 * state they share: onTouchEvent sets it and calls the listener when the finger enters a new slot,
 * resets it to -1 on lift or cancel, and invalidates so onDraw redraws the highlight.
 */
package com.biz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A–Z index bar: shows the letters top to bottom; touching or sliding over a letter tells the
 * listener, and the letter under the finger is drawn larger and out to the side.
 */
public class WaveSideBar extends View {

    private static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 while no finger is on the bar; otherwise an index into INDEX_ITEMS.
     */
    private int mCurrentIndex = -1;
    private OnSelectIndexItemListener mOnSelectIndexItemListener;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        mOnSelectIndexItemListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX_ITEMS.length;
        // The size is capped by the width as well as the slot height: a height of 540 with no
        // padding gives 20 px slots and 16 px text when the width is at least 20.
        float textSize = Math.min(itemHeight * 0.8f, getWidth() * 0.8f);
        float x = getWidth() / 2f;
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            boolean current = i == mCurrentIndex;
            mPaint.setColor(current ? Color.BLUE : Color.DKGRAY);
            mPaint.setTextSize(current ? textSize * 1.5f : textSize);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyphs' middle meets the slot's middle; the size is set first, so the
            // enlarged letter is centered by its own metrics.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            // The selected letter is moved a quarter of the view's width left of center.
            canvas.drawText(INDEX_ITEMS[i], current ? x - getWidth() / 4f : x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX_ITEMS.length;
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
        // Clamping maps a finger above or below the letters to the first or last entry, so
        // dragging past the ends keeps reporting A or #.
        index = Math.max(0, Math.min(index, INDEX_ITEMS.length - 1));
        switch (event.getAction()) {
            // Returning true on down keeps the following move and up events coming to this view.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener fires only on a slot change, not on every move inside one letter.
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    if (mOnSelectIndexItemListener != null) {
                        mOnSelectIndexItemListener.onSelectIndexItem(INDEX_ITEMS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }
}
