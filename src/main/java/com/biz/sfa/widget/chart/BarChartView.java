/*
 * Shows a titled bar chart widget. init inflates the chart layout, binds the title and chart
 * views, and fills the chart with random sample bars through setData. setJson, getValue, setValue
 * and onActivityResult have empty or null-returning bodies, so the chart shows only that sample
 * data.
 */
package com.biz.sfa.widget.chart;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.base.BaseSFAView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class BarChartView extends BaseSFAView implements ActivityResultInterface {

    public static final String WIDGET = "Histogram";

    /**
     * The data set built in setData receives this array, so the bars alternate between these two
     * colours in entry order.
     */
    public static final int[] MATERIAL_COLORS = {
            ColorTemplate.rgb("#2ecc71"),
            ColorTemplate.rgb("#f1c40f")
    };

    protected BarChart mChart;


    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mView = LayoutInflater.from(context).inflate(R.layout.barchart_layout, this);
        mTextTitle = (TextView) mView.findViewById(R.id.sfa_title);
        mViewWidget = mView.findViewById(R.id.chart);
        // mChart must be assigned here, before setData runs, because setData reads
        // mChart.getData() and would fail on a null chart.
        mChart=(BarChart) mViewWidget;
        // With count 12 and range 50 this gives 13 bars at x = 1 to 13, with heights drawn from
        // [0, 51).
        setData(12, 50);
    }

    @Override
    protected void setJson(Ason json) {
        if (json != null) {

        }
    }

    @Override
    public Object getValue() {
        return null;
    }

    /**
     * 设置 BarChart 的数据
     */
    private void setData(int count, float range) {
        float start = 1.0f;
        ArrayList<BarEntry> values = new ArrayList<>();
        // The loop runs while i < start + count + 1, so it produces count + 1 entries. For count
        // 12 that is x = 1 through 13.
        for (int i = (int) start; i < start + count + 1; i++) {
            // Math.random() is in [0, 1), so a range of 50 gives heights from 0 up to just under
            // 51.
            float val = (float) (Math.random() * (range + 1));
            if ((Math.random() * 100) < 25) {
                values.add(new BarEntry(i, val));
            } else {
                values.add(new BarEntry(i, val));
            }
        }
        // When the chart already holds a data set, only the entries of its first set are swapped,
        // and both the data and the chart are told to recompute. Otherwise a new single data set
        // is built.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            String title = "The year 2017";
            set1 = new BarDataSet(values, title);
            // Hides the numeric label drawn on top of each bar.
            set1.setDrawValues(false);
            set1.setColors(MATERIAL_COLORS);
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Bars sit one x unit apart, so a width of 0.9 leaves a 0.1 gap between neighbours.
            data.setBarWidth(0.9f);
            mChart.setData(data);
        }


    }


    @Override
    public void setValue(Object object) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
