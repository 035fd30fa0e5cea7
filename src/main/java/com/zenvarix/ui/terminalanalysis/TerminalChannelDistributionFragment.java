/*
 * Shows how terminals split across four channels as a pie chart, or a no-record text when nothing
 * comes back. onViewCreated builds a TerminalChannelDistributionViewModel, binds the views, then
 * requests the distribution. The callback parses the returned data with Gson into the view model's
 * terminalChannelDistributionInfo field, which showPieChartView, setData and setChartLegend all
 * read afterwards. Slices, colors and legend entries share one fixed order: smoke store, hotel,
 * super store, group channel.
 */
package com.zenvarix.ui.terminalanalysis;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.zenvarix.ui.terminalanalysis.model.entity.TerminalChannelDistributionInfo;

import java.util.ArrayList;
import java.util.List;

public class TerminalChannelDistributionFragment extends BaseFragment {
    /**
     * Created in onViewCreated; it holds the parsed distribution the chart methods read, so they
     * must not run before a response has been parsed.
     */
    private TerminalChannelDistributionViewModel mViewModel;
    private LinearLayout mChartLl;
    private PieChart mPieChart;
    private TextView mNoRecordTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terminal_channel_distribution, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model must exist before initData, because the request and every chart method go
        // through it.
        mViewModel = new TerminalChannelDistributionViewModel(this);
        initViewModel(mViewModel);
        mToolbar.setTitle(R.string.text_branch_terminal_channel_distribution);

        initView();

        initData();
    }

    private void initView() {
        initChartView();

        mNoRecordTv = (TextView) findViewById(R.id.terminal_channel_distribution_no_record_tv);
    }

    private void initData() {
        requestTerminalAddAnalysisInfo();
    }

    private void initChartView() {
        mChartLl = (LinearLayout) findViewById(R.id.terminal_channel_distribution_chart_ll);
        mPieChart = (PieChart) findViewById(R.id.terminal_channel_distribution_chart_piec);
    }

    /**
     * Shows the progress indicator, then hides it first thing in the callback, so it is cleared
     * whether the data turns out empty or not.
     */
    private void requestTerminalAddAnalysisInfo() {
        setProgressVisible(true);
        mViewModel.requestTerminalChannelDistribution(ason -> {
            setProgressVisible(false);
            String result = ason.toString();
            // An empty result shows the no-record text and hides the chart with INVISIBLE, which
            // keeps its layout space; a non-empty result is parsed and drawn.
            if(!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                mViewModel.terminalChannelDistributionInfo = gson.fromJson(result, TerminalChannelDistributionInfo.class);
                // If Gson yields null the callback ends without drawing, and neither the chart nor
                // the no-record text changes visibility.
                if(null != mViewModel.terminalChannelDistributionInfo) {
                    showPieChartView();
                }
            } else {
                mNoRecordTv.setVisibility(View.VISIBLE);
                mPieChart.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Configures the chart, then fills it via setData and builds the legend via setChartLegend;
     * both read mViewModel.terminalChannelDistributionInfo, which must be non-null here.
     */
    public void showPieChartView() {
        // With percent values on, each slice shows its share of the four counts' own sum, not of
        // totalNum; counts 10, 20, 30 and 40 give slices of 10%, 20%, 30% and 40%.
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        //设置距离上下左右的距离
        mPieChart.setExtraOffsets(5, 20, 5, 40);
        //设置阻尼系数
        mPieChart.setDragDecelerationFrictionCoef(.95f);

        //不绘制中间的空白
        mPieChart.setDrawHoleEnabled(false);

        //设置初始旋转角度
        mPieChart.setRotationAngle(0);
        //设置是否可以通过手势进行旋转(默认为true)
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);
        //设置数据,即要添加到饼状图中的数据
        setData();

        setChartLegend();
        //设置中间数据内容的颜色
        mPieChart.setEntryLabelColor(Color.WHITE);
        //设置中间数据内容的大小
        mPieChart.setEntryLabelTextSize(12f);
    }

    /**
     * 往饼状图中添加数据
     */
    public void setData() {
        // Colors are applied by index, so the first color goes to the first entry added below; the
        // same four values are repeated in setChartLegend and must change together.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#777777"));
        colors.add(Color.parseColor("#FFB544"));
        colors.add(Color.parseColor("#9082BD"));
        colors.add(Color.parseColor("#2BBFFF"));
        String title = "";
        // Counts arrive as strings; Float.parseFloat throws NumberFormatException for a
        // non-numeric string and NullPointerException for null, so each of the four fields must
        // hold a number.
        PieEntry smokeStore = new PieEntry(Float.parseFloat(mViewModel.terminalChannelDistributionInfo.getSmokeStoreNum()));
        PieEntry hotel = new PieEntry(Float.parseFloat(mViewModel.terminalChannelDistributionInfo.getHotelNum()));
        PieEntry superStore = new PieEntry(Float.parseFloat(mViewModel.terminalChannelDistributionInfo.getSuperStoreNum()));
        PieEntry group = new PieEntry(Float.parseFloat(mViewModel.terminalChannelDistributionInfo.getGroupChannelNum()));
        // 顺序与颜色及图例一致
        List<PieEntry> pieEntries = new ArrayList<>();
        pieEntries.add(smokeStore);
        pieEntries.add(hotel);
        pieEntries.add(superStore);
        pieEntries.add(group);
        // The empty title is only the data set label; setChartLegend replaces the legend with
        // custom entries, so it does not appear there.
        PieDataSet pieDataSet = new PieDataSet(pieEntries, title);
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(10f);
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        //显示Value值
        pieData.setDrawValues(true);
        //设置Vaule保留一位小数并添加%号
        pieData.setValueFormatter(new PercentFormatter());
        //设置Value的大小
        pieData.setValueTextSize(12f);
        //设置Value颜色
        pieData.setValueTextColor(Color.WHITE);
        mPieChart.setData(pieData);
        // 撤销所有的亮点
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    /**
     * 设置图例显示
     */
    public void setChartLegend() {
        Legend legend = mPieChart.getLegend();
        // 设置是否显示图例
        legend.setEnabled(true);
        List<LegendEntry> lst = new ArrayList<LegendEntry>();
        // The string array supplies the channel names; its first four items are taken in slice
        // order.
        String[] legendArray = getResources().getStringArray(R.array.price_check_channel_title);
        // With fewer than four names no entries are built, and setCustom receives an empty list.
        if(legendArray.length >= 4) {
            for(int i = 0; i < 4; i++) {
                LegendEntry entry = new LegendEntry();
                if(i == 0) {
                    entry.formColor = Color.parseColor("#777777");
                    // Labels show the raw count after the name, for example the name followed by
                    // ：10, while the slice itself shows the percentage.
                    entry.label = legendArray[0] + "：" + mViewModel.terminalChannelDistributionInfo.getSmokeStoreNum();
                } else if(1 == i) {
                    entry.formColor = Color.parseColor("#FFB544");
                    entry.label = legendArray[1] + "：" + mViewModel.terminalChannelDistributionInfo.getHotelNum();
                } else if(2 == i) {
                    entry.formColor = Color.parseColor("#9082BD");
                    entry.label = legendArray[2] + "：" + mViewModel.terminalChannelDistributionInfo.getSuperStoreNum();
                } else if(3 == i) {
                    entry.formColor = Color.parseColor("#2BBFFF");
                    entry.label = legendArray[3] + "：" + mViewModel.terminalChannelDistributionInfo.getGroupChannelNum();
                }
                lst.add(entry);
            }
        }
        legend.setCustom(lst);
        //设置显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setForm(Legend.LegendForm.DEFAULT);
        //设置图例形状与文字的间距
        legend.setFormToTextSpace(2f);
        legend.setDrawInside(true);
        //设置图例条目间的横向与纵向间距
        legend.setXEntrySpace(50f);
        legend.setYEntrySpace(0f);
        //设置Y方向的偏移
        legend.setYOffset(0.0f);
        //设置显示字体的颜色
        legend.setTextColor(Color.parseColor("#485465"));
    }
}
