// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), not served: a line.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private int mFillColor = 0xFF8CEAFF;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }
}
