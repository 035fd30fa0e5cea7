// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), not served: the pie chart; it draws its slices in the data set's colours.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/**
 * Draws only plain wedges from the rotation angle, each y / sum × 360 degrees (values 1 and 3 give
 * 90 and 270); the library also draws the hole, labels, values and slice gaps.
 */
public class PieChart extends Chart<PieData> {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private float mRotationAngle = 270f;
    private boolean mRotateEnabled = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSet() == null) {
            return;
        }
        float sum = mData.getYValueSum();
        if (sum <= 0f) {
            return;
        }
        float width = getWidth() - mExtraLeftOffset - mExtraRightOffset;
        float height = getHeight() - mExtraTopOffset - mExtraBottomOffset;
        float radius = Math.min(width, height) / 2f;
        float cx = mExtraLeftOffset + width / 2f;
        float cy = mExtraTopOffset + height / 2f;
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
        IPieDataSet set = mData.getDataSet();
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mCircleBox, angle, sweep, true, mPaint);
            angle += sweep;
        }
    }

    /**
     * These setters only store their values, which onDraw never reads.
     */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }
}
