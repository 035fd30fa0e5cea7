// Stand-in for recyclerview-flexibledivider 1.4 (com.yqritc), which no registry serves here:
// draws the divider it is given (drawable, paint or colour, of the given size) below each row,
// the last row only when showLastDivider() was called.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private static final int DEFAULT_SIZE = 2;

    private final Drawable mDrawable;
    private final Paint mPaint;
    private final Paint mColorPaint = new Paint();
    private final ColorProvider mColorProvider;
    private final SizeProvider mSizeProvider;
    private final boolean mShowLastDivider;

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint = builder.mPaint;
        mColorProvider = builder.mColorProvider;
        mSizeProvider = builder.mSizeProvider;
        mShowLastDivider = builder.mShowLastDivider;
        if (builder.mDrawable != null || builder.mPaint != null || builder.mColorProvider != null) {
            mDrawable = builder.mDrawable;
        } else {
            TypedArray a = builder.mContext.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDrawable = a.getDrawable(0);
            a.recycle();
        }
    }

    /**
     * Only the single last adapter item loses its divider here, and only when showLastDivider()
     * was not called. The library instead leaves off the dividers of the whole last row under a
     * GridLayoutManager, which it finds through the layout manager's span size lookup. So in a
     * grid, this stub still gives offsets and dividers to the other items of the last row.
     */
    private boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return mShowLastDivider || position < itemCount - 1;
    }

    private int dividerSize(int position, RecyclerView parent) {
        if (mSizeProvider != null) {
            return mSizeProvider.dividerSize(position, parent);
        }
        if (mPaint != null) {
            return (int) mPaint.getStrokeWidth();
        }
        if (mDrawable != null && mDrawable.getIntrinsicHeight() > 0) {
            return mDrawable.getIntrinsicHeight();
        }
        return DEFAULT_SIZE;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDivider(position, parent)) {
            outRect.set(0, 0, 0, dividerSize(position, parent));
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
            int size = dividerSize(position, parent);
            if (mDrawable != null) {
                mDrawable.setBounds(left + (int) child.getTranslationX(), top,
                        right + (int) child.getTranslationX(), top + size);
                mDrawable.draw(c);
            } else {
                Paint paint = mPaint != null ? mPaint : mColorPaint;
                if (mColorProvider != null) {
                    paint.setColor(mColorProvider.dividerColor(position, parent));
                }
                paint.setStrokeWidth(size);
                float y = top + size / 2f;
                c.drawLine(left + child.getTranslationX(), y, right + child.getTranslationX(), y, paint);
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private Drawable mDrawable;
        private Paint mPaint;
        private ColorProvider mColorProvider;
        private SizeProvider mSizeProvider;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder paint(Paint paint) {
            mPaint = paint;
            return this;
        }

        public Builder color(final int color) {
            return colorProvider((position, parent) -> color);
        }

        public Builder colorResId(int colorId) {
            return color(ContextCompat.getColor(mContext, colorId));
        }

        public Builder colorProvider(ColorProvider provider) {
            mColorProvider = provider;
            return this;
        }

        public Builder drawable(int id) {
            mDrawable = ContextCompat.getDrawable(mContext, id);
            return this;
        }

        public Builder size(final int size) {
            return sizeProvider((position, parent) -> size);
        }

        public Builder sizeProvider(SizeProvider provider) {
            mSizeProvider = provider;
            return this;
        }

        public Builder showLastDivider() {
            mShowLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
