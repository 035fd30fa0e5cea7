/*
 * Once setMaxCharacters gives a positive maximum, onDraw paints an "n/max" counter at the bottom
 * right, after the normal EditText drawing. The first call to setMaxCharacters creates the counter
 * paint and adds the counter's text height to the bottom padding, so the counter sits under the
 * text; onDraw sets the paint's color on each pass.
 */
package com.biz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText that can show a character counter ("12/50") under its text, red once the text is longer
 * than the maximum.
 */
public class MaterialEditText extends AppCompatEditText {

    /**
     * Stays 0 until setMaxCharacters runs, and onDraw draws nothing while it is not positive, so
     * the paint is never read before it exists.
     */
    private int mMaxCharacters;
    private Paint mCounterPaint;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxCharacters(int max) {
        mMaxCharacters = max;
        // Paint and extra padding are set up on the first call only, so later calls change the
        // maximum without growing the padding again.
        if (mCounterPaint == null) {
            mCounterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCounterPaint.setTextAlign(Paint.Align.RIGHT);
            mCounterPaint.setTextSize(getTextSize() * 0.75f);
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                    getPaddingBottom() + (int) mCounterPaint.getTextSize());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMaxCharacters > 0) {
            int length = getText() == null ? 0 : getText().length();
            mCounterPaint.setColor(length > mMaxCharacters ? Color.RED : Color.GRAY);
            // Right-aligned at the inner right edge; adding the scroll offsets keeps the counter
            // in place while the text scrolls, and subtracting descent keeps descenders above the
            // bottom edge.
            canvas.drawText(length + "/" + mMaxCharacters, getScrollX() + getWidth() - getPaddingRight(),
                    getScrollY() + getHeight() - mCounterPaint.descent(), mCounterPaint);
        }
    }
}
