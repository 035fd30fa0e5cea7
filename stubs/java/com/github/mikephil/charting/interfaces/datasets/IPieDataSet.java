// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), not served: the IPieDataSet data set type.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
}
