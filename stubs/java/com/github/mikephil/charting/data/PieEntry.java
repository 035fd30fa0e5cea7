// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), not served: one slice.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private String mLabel;

    public PieEntry(float value) {
        super(0f, value);
    }

    public PieEntry(float value, String label) {
        super(0f, value);
        mLabel = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return mLabel;
    }
}
