// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), not served: the chart's drawing area, handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();
}
