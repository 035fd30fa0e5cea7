// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), not served: one slice.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value) {
        super(0f, value);
    }
}
