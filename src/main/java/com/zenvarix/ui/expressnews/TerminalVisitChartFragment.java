/*
 * Shows a two-slice pie chart of terminals covered versus not covered, out of a total, for a date
 * range and a chosen company, amiba and position. onAttach sets a default range and builds the
 * view model, which holds the organisation lists, the selected indexes and the codes. After the
 * view is built, the organisation levels load in order: company, then amiba, then position. Each
 * request's callback shows one item and starts the next level. The position level ends by fetching
 * the chart counts, which are kept in two fields that setData reads every time it redraws.
 */
package com.zenvarix.ui.expressnews;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.DialogUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.PopupAdapter;
import com.zenvarix.ui.expressnews.viewmodel.TerminalVisitViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 
* @Description 终端拜访覆盖率
* @ClassName: TerminalVisitChartFragment
*/
public class TerminalVisitChartFragment extends BaseExpressFragment {

	/**
	 * Slice values read by setData; both start at zero, so the chart drawn during view setup shows
	 * zero counts until a response arrives.
	 */
	private int mCoverageNum = 0;//覆盖终端个数
	/**
	 * Derived as total minus covered in requestChartData, not read directly from the response.
	 */
	private int mNotCoverageNum = 0;//未覆盖终端个数
	protected PieChart mPieChart;
	private TerminalVisitViewModel mViewModel;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
        // The range is only filled when either end is unset, so times already held in these fields
        // are kept.
        if (mStartTime == 0 || mEndTime == 0) {
            Calendar calendarStart = Calendar.getInstance();
            // Adding zero months leaves the date unchanged; setting DATE to 1 moves to the first
            // of the current month but keeps the current time of day, e.g. at 10:30 on the 17th
            // the start is 10:30 on the 1st and the end is 10:30 on the 17th.
            calendarStart.add(Calendar.MONTH, 0);
            calendarStart.set(Calendar.DATE, 1);
			mStartTime = calendarStart.getTime().getTime();
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.add(Calendar.DATE, 0);
			mEndTime = calendarEnd.getTime().getTime();
        }
		// Built after the defaults above so the view model starts with the resolved range.
		mViewModel = new TerminalVisitViewModel(context, mStartTime, mEndTime);
		initViewModel(mViewModel);
	}

	@Override
	protected void getData() {
		// Copies the fragment's current range into the view model before refetching; if either end
		// is zero the view model keeps the range it was constructed with.
		if (mStartTime != 0 && mEndTime != 0) {//设置相同时间
			mViewModel.setStartTime(mStartTime);
			mViewModel.setEndTime(mEndTime);
		}
		requestChartData();
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// Shows the position selector and hides the list, since this screen shows a chart in place
		// of a list.
		findViewById(R.id.express_position).setVisibility(View.VISIBLE);
		findViewById(R.id.list).setVisibility(View.GONE);
		setTitle(R.string.title_terminal_see_cover);
		initView(rootView);
        // The date fields show the range settled in onAttach, formatted as year-month-day.
        mEditStart.setText(TimeUtil.format(mStartTime, "yyyy-MM-dd"));
        mEditEnd.setText(TimeUtil.format(mEndTime, "yyyy-MM-dd"));
	}

	public void initView(View rootView) {
		initLineSpinner();
		initPieChartView(rootView);
		setListener();
		// Company loading is started here unconditionally, and loadCacheInfo may then start a
		// further request depending on which lists are already filled.
		requestCompany();//获取公司
		loadCacheInfo();//加载缓存信息
	}

	/**
	 * Resumes the level chain at the first empty list. With all three lists filled, it shows the
	 * first item of each and goes straight to chart data; otherwise it requests the missing level,
	 * whose callback carries on down. This path always shows index 0, not the stored selected
	 * positions.
	 */
	private void loadCacheInfo() {
		if (mViewModel.getCompanyList().size() > 0) {
			mCompanyTxt.setText(mViewModel.getCompanyList().get(0).getString("orgName"));
			if (mViewModel.getAmoebaList().size() > 0) {
				mAomebaTxt.setText(mViewModel.getAmoebaList().get(0).getString("orgName"));
				if (mViewModel.getPositionList().size() > 0) {
					mPositionTxt.setText(mViewModel.getPositionList().get(0).getString("fullName"));
					requestChartData();//加载图表数据
				} else {
					requestOrgInfo();
				}
			} else {
				requestAmiba();
			}
		} else {
			requestCompany();
		}
	}

	public void initPieChartView(View view) {
		// Inflated without a parent and then appended to the root view, which must be a ViewGroup
		// for the cast below to succeed.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.piechart_layout, null);
		root.findViewById(R.id.sfa_title).setVisibility(View.GONE);
		mPieChart = root.findViewById(R.id.chart);
		((ViewGroup)view).addView(root);
		// Percent values together with the PercentFormatter in setData make the slice labels read
		// as shares of the total rather than raw counts.
		mPieChart.setUsePercentValues(true);
		mPieChart.getDescription().setEnabled(false);
		mPieChart.setExtraOffsets(5, 20, 5, 5);
		mPieChart.setDragDecelerationFrictionCoef(0.95f);
		mPieChart.setDrawHoleEnabled(false);
		mPieChart.setRotationAngle(0);
		// 触摸时旋转enable
		mPieChart.setRotationEnabled(true);
		mPieChart.setHighlightPerTapEnabled(true);
		/*设置数据*/
		setData();
		/*设置图例文字位置*/
		setChartLegend();
		mPieChart.setEntryLabelColor(Color.WHITE);
		mPieChart.setEntryLabelTextSize(12f);
	}
/*********************************************设置View*******************************************************/
	@Override
	protected void requestBranchOrAomeba() {
		// Base-fragment hook that restarts the chain at the amiba level, which goes on to
		// positions and then chart data when positions exist.
		requestAmiba();
	}

	@Override
	protected void requestPositionInfo() {
		requestOrgInfo();
	}

/*********************************************popup相关*******************************************************/
	private void requestCompany() {
		mViewModel.getBranchOrAmiba(()->{
			if (mViewModel.getCompanyList() != null && mViewModel.getCompanyList().size() > 0) {
				// Shows the company at the stored branch index rather than index 0; a null or
				// empty list stops the chain here.
				mCompanyTxt.setText(mViewModel.getCompanyList().get(mViewModel.mBranchPosition).getString("orgName"));//显示选中公司信息
				requestAmiba();
			}
		});
	}

	private void requestAmiba() {
		mViewModel.getBranchOrAmiba(()->{
			if (mViewModel.getAmoebaList() != null && mViewModel.getAmoebaList().size() > 0) {
				// Resets the amiba index to 0 so the shown name and the stored index match the
				// freshly loaded list.
				mViewModel.mAmibaPosition = 0;
				mAomebaTxt.setText(mViewModel.getAmoebaList().get(mViewModel.mAmibaPosition).getString("orgName"));//显示选中阿米巴信息
				requestOrgInfo();
			}
		});
	}

	private void requestOrgInfo() {
		mViewModel.requestOrgInfo(()->{
			// On an empty position list the chain ends without chart data: a dialog names the
			// amiba, and the position field is cleared and stops taking taps.
			if (mViewModel.getPositionList() == null || mViewModel.getPositionList().size() == 0) {
				String msg = mAomebaTxt.getText().toString().trim() + getResources().getString(R.string.text_position_view_no_person);//该阿米巴暂无人员
				DialogUtil.createDialogView(getContext(),msg);
				mPositionTxt.setText("");
				mPositionTxt.setClickable(false);
				return;
			}
			// Re-enables the field that an earlier empty result may have disabled.
			mPositionTxt.setClickable(true);
			mViewModel.mPostPosition = 0;
			mPositionTxt.setText(mViewModel.getPositionList().get(mViewModel.mPostPosition).getString("fullName"));
			requestChartData();
		});
	}
	@Override
	protected void dataNotify() {

	}

	// type: 1 公司, 2 阿米巴, 3 岗位
	@Override
	protected void setPopupData(int type, PopupAdapter adapter) {
		// Fills the shared popup adapter with the list for the level being opened; any other type
		// leaves the adapter unchanged.
		switch (type) {
			case 1:
                adapter.setNewData(mViewModel.getCompanyList());
				break;
			case 2:
                adapter.setNewData(mViewModel.getAmoebaList());
				break;
			case 3:
                adapter.setNewData(mViewModel.getPositionList());
                break;
		}
	}

	@Override
	protected void setPositionInfo(int type, int position, PopupAdapter adapter) {
		// Stores the picked index and the codes read from that adapter row on the view model, so
		// the adapter must still hold this level's list; the amiba pick also stores its hierarchy
		// code.
		switch (type) {
			case 1:
				mViewModel.mBranchPosition = position;
				mViewModel.mBranchCode = adapter.getItem(position).getString("orgCode");
				break;
			case 2:
				mViewModel.mAmibaPosition = position;
				mViewModel.mAmoebaCode = adapter.getItem(position).getString("orgCode");
				mViewModel.mOrgHierarchyCode = adapter.getItem(position).getString("orgHierarchyCode");
				break;
			case 3:
				mViewModel.mPostPosition = position;
				mViewModel.mPositionCodeSearch = adapter.getItem(position).getString("positionCode");
				break;
		}

	}

/*********************************************图表相关*******************************************************/
	/*加载数据*/
	private void requestChartData() {
		mViewModel.requestTerminalVisitData(data -> {
			// Hides the progress indicator first, so it disappears even when the response is null.
			setProgressVisible(false);
			if(data==null){
				return;
			};
			mCoverageNum = data.get("coveringCustomerNumber", 0); //覆盖终端个数
			int num = data.get("all", 0);//总共终端个数
			// Example: all = 50 and coveringCustomerNumber = 30 give 20 not covered, drawn as 60%
			// and 40%.
			mNotCoverageNum = num - mCoverageNum;
			// With both counts zero, a toast is shown and setData is skipped, so the previous
			// chart stays on screen.
			if (mCoverageNum == 0 && mNotCoverageNum == 0) {
				ToastUtils.showShort(getActivity(), R.string.text_not_data);
				return;
			}
			setData();
		});
	}
	//设置图例文字位置
	public void setChartLegend(){
		// A custom legend replaces the automatic one because the data set label is empty and the
		// entries carry no labels; its two colors must stay in the same order as the slice colors
		// in setData.
		Legend mChartLegend = mPieChart.getLegend();
		mChartLegend.setEnabled(true);
		final List<LegendEntry> legendEntries = new ArrayList<>();
		for(int i=0;i<2;i++) {
			LegendEntry entry = new LegendEntry();
			if(i ==0){
				entry.formColor = Color.parseColor("#2BBFFF");;
				entry.label = getString(R.string.text_terminal_coverage_num);
			}else {
				entry.formColor = Color.parseColor("#FFB544");;
				entry.label = getString(R.string.text_terminal_not_coverage_num);
			}
			legendEntries.add(entry);
		}
		mChartLegend.setCustom(legendEntries);
		mChartLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		mChartLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		mChartLegend.setOrientation(Legend.LegendOrientation.VERTICAL);
		mChartLegend.setForm(Legend.LegendForm.DEFAULT);
		mChartLegend.setFormToTextSpace(10f);
		mChartLegend.setDrawInside(false);
		mChartLegend.setXEntrySpace(7f);
		mChartLegend.setYEntrySpace(0f);
		mChartLegend.setYOffset(0f);
		mChartLegend.setTextColor(Color.parseColor("#485465"));
	}
	//设置数据
	public void setData(){
		// Rebuilds the whole data set from the two count fields each time; slice order, covered
		// first and not covered second, matches the color list and the legend.
		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(Color.parseColor("#2BBFFF"));
		colors.add(Color.parseColor("#FFB544"));
		PieEntry entry1 = new PieEntry(mCoverageNum);
		PieEntry entry2 = new PieEntry(mNotCoverageNum);
		entries.add(entry1);
		entries.add(entry2);

		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(10f);
		dataSet.setColors(colors);
		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(12f);
		data.setValueTextColor(Color.WHITE);
		mPieChart.setData(data);
		// Clears any tapped-slice highlight so it does not carry over to the new data; invalidate
		// then redraws.
		mPieChart.highlightValues(null);
		mPieChart.invalidate();
	}
}
