// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), not served: a data set as charts read it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    void calcMinMax();

    int getColor(int index);

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);

    void setValueFormatter(IValueFormatter formatter);

    void setValueTextSize(float size);

    void setValueTextColor(int color);
}
