// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), not served: the base of bar and line charts, with their axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * The axes here are set only from the data extremes, and only through the x axis and a right axis;
 * the library also has a left axis, pads each axis and recalculates the view offsets.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected XAxis mXAxis = new XAxis();
    protected YAxis mAxisRight = new YAxis();
    protected boolean mDrawGridBackground;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
            mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        }
        super.notifyDataSetChanged();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }
}
