// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), not served: one entry of a custom legend.
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public Legend.LegendForm form = Legend.LegendForm.DEFAULT;
    public int formColor;

    public LegendEntry() {
    }
}
