/*
 * Sets up a line chart once in the constructor: no grid background, no scaling, x-axis at the
 * bottom with one-unit steps, and the right axis hidden. Each showLineChart call then draws one
 * labelled series and replaces any earlier data.
 */
package com.zenvarix.ui.terminalanalysis.utils;

import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class LineChartManager {

    private LineChart mLineChart;

    public LineChartManager(LineChart chart) {
        mLineChart = chart;
        mLineChart.setDrawGridBackground(false);
        mLineChart.setScaleEnabled(false);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A step of 1 keeps axis labels on whole x values, matching the integer indices used as
        // entry positions.
        xAxis.setGranularity(1f);
        mLineChart.getAxisRight().setEnabled(false);
    }

    public void showLineChart(List<String> xLabels, List<Float> values, String label, @ColorRes int color) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // Each value's x position is its list index, so values.get(i) lines up with
            // xLabels.get(i). For example, labels [Jan, Feb] with values [3, 5] plot (0,3) under
            // Jan and (1,5) under Feb.
            entries.add(new Entry(i, values.get(i)));
        }
        LineDataSet dataSet = new LineDataSet(entries, label);
        // The color argument is a resource id, resolved to an actual color through the chart's
        // context.
        dataSet.setFillColor(ContextCompat.getColor(mLineChart.getContext(), color));
        mLineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xLabels));
        // One label per entry in xLabels.
        mLineChart.getXAxis().setLabelCount(xLabels.size());
        mLineChart.setData(new LineData(dataSet));
        mLineChart.invalidate();
    }
}
