/*
 * Shows a two-slice pie chart of visits actually made against planned visits not yet done, for a
 * date range and a chosen company, amiba and position. onAttach settles a default range and builds
 * the view model, which keeps the organisation lists, the selected indexes and the codes. When the
 * view is built, the chart is set up and the level chain resumes from whatever the view model
 * already holds. Each level's callback shows one item and starts the next, and the position level
 * ends by fetching plan counts into two fields that setData turns into slices. Popup hooks from
 * the base fragment fill the picker lists and store picks on the view model.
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
import com.zenvarix.ui.expressnews.viewmodel.VisitPlanViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
* @Description 拜访计划完成情况
* @ClassName: VisitPlanChartFragment
*/
public class VisitPlanChartFragment extends BaseExpressFragment {
	/**
	 * Derived as planned minus actual in requestChartData; both fields start at zero, so the first
	 * chart is drawn with zero counts.
	 */
	private int mNotPlanNum = 0; //计划内未完成拜访数
	private int mActualNum = 0; //实际拜覆盖数
	protected PieChart mPieChart;
	private VisitPlanViewModel mViewModel;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
        // Fills the range only when either end is unset, keeping times already held in these
        // fields.
        if (mStartTime == 0 || mEndTime == 0) {

            // 获取当前月第一天：
            Calendar calendarStart = Calendar.getInstance();
            // Adding zero months changes nothing; setting DATE to 1 keeps today's time of day,
            // e.g. at 09:15 on the 20th the start is 09:15 on the 1st.
            calendarStart.add(Calendar.MONTH, 0);
            calendarStart.set(Calendar.DATE, 1);
			mStartTime = calendarStart.getTime().getTime();
            // 获取当前日期
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.add(Calendar.DATE, 0);
			mEndTime = calendarEnd.getTime().getTime();
        }
		// Built after the defaults above so the view model receives the resolved range.
		mViewModel = new VisitPlanViewModel(getActivity(), mStartTime, mEndTime);
		initViewModel(mViewModel);

	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// Shows the position selector and hides the list, since this screen shows only the chart.
		findViewById(R.id.express_position).setVisibility(View.VISIBLE);
		findViewById(R.id.list).setVisibility(View.GONE);
		setTitle(R.string.title_see_plan_complete);
		initView(rootView);
        // Shows the range from onAttach in the date fields, formatted as year-month-day.
        mEditStart.setText(TimeUtil.format(mStartTime, "yyyy-MM-dd"));
        mEditEnd.setText(TimeUtil.format(mEndTime, "yyyy-MM-dd"));
	}

	public void initView(View rootView){
		initLineSpinner();
		initPieChartView(rootView);
		setListener();
		// Here loadCacheInfo alone decides which level to request first; no separate company
		// request is started.
		loadCacheInfo();//加载缓存组织架构数据
	}

	/**
	 * Starts at the first empty list. When all three lists are filled, it shows the first item of
	 * each and loads plan data directly; otherwise the missing level is requested and its callback
	 * continues the chain. Index 0 is shown here regardless of stored positions.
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
		// Inflated with no parent, then added to the root view, which must be a ViewGroup or the
		// cast below fails.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.piechart_layout, null);
		root.findViewById(R.id.sfa_title).setVisibility(View.GONE);
		mPieChart = root.findViewById(R.id.chart);
		((ViewGroup)view).addView(root);
		// Percent mode and the PercentFormatter in setData make the labels show shares of actual
		// plus not-done rather than counts.
		mPieChart.setUsePercentValues(true);
		mPieChart.getDescription().setEnabled(false);
		mPieChart.setExtraOffsets(5, 20, 5, 5);
		mPieChart.setDragDecelerationFrictionCoef(0.95f);
		mPieChart.setDrawHoleEnabled(false);
		mPieChart.setRotationAngle(0);
		/*触摸时旋转enable*/
		mPieChart.setRotationEnabled(true);
		mPieChart.setHighlightPerTapEnabled(true);
		/*设置数据*/
		setData();
		setChartLegend();
		mPieChart.setEntryLabelColor(Color.WHITE);
		mPieChart.setEntryLabelTextSize(12f);
	}

	@Override
	protected void getData() {
		// Pushes the fragment's range into the view model before refetching; a zero end leaves the
		// view model's existing range in place.
		if (mStartTime != 0 && mEndTime != 0) {//设置相同时间
			mViewModel.setStartTime(mStartTime);
			mViewModel.setEndTime(mEndTime);
		}
		requestChartData();
	}
	
	/*********************************************设置View*******************************************************/
	@Override
	protected void requestBranchOrAomeba() {
		// Base-fragment hook that restarts at the amiba level, which then loads positions and,
		// when any exist, plan data.
		requestAmiba();
	}
	
	@Override
	protected void requestPositionInfo() {
		requestOrgInfo();
	}
	
	/**
	 * ************************************popup相关***************************************************
	 */
	private void requestCompany() {
		mViewModel.getBranchOrAmiba(() -> {
			if (mViewModel.getCompanyList() != null && mViewModel.getCompanyList().size() > 0) {
				// Uses the stored branch index so a prior company pick is shown; a null or empty
				// list ends the chain.
				mCompanyTxt.setText(mViewModel.getCompanyList().get(mViewModel.mBranchPosition).getString("orgName"));//显示选中公司信息
				requestAmiba();
			}
		});
	}
	
	private void requestAmiba() {
		mViewModel.getBranchOrAmiba(() -> {
			if (mViewModel.getAmoebaList() != null && mViewModel.getAmoebaList().size() > 0) {
				// Resets to the first amiba so the index matches the list just loaded.
				mViewModel.mAmibaPosition = 0;
				mAomebaTxt.setText(mViewModel.getAmoebaList().get(mViewModel.mAmibaPosition).getString("orgName"));//显示选中阿米巴信息
				requestOrgInfo();
			}
		});
	}
	
	private void requestOrgInfo() {
		mViewModel.requestOrgInfo(() -> {
			// An empty position list ends the chain with a dialog naming the amiba, a cleared
			// field that no longer takes taps, and no plan request.
			if (mViewModel.getPositionList() == null || mViewModel.getPositionList().size() == 0) {
				String msg = mAomebaTxt.getText().toString().trim() + getResources().getString(R.string.text_position_view_no_person);//该阿米巴暂无人员
				DialogUtil.createDialogView(getContext(), msg);
				mPositionTxt.setText("");
				mPositionTxt.setClickable(false);
				return;
			}
			// Restores tapping in case a previous empty result turned it off.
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
		// Gives the popup adapter the list for the level being opened; unknown types leave it as
		// it was.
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
		// Saves the picked index and the codes from that adapter row on the view model; the amiba
		// pick also saves its hierarchy code.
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
	
	//设置图例文字位置
	public void setChartLegend(){
		// Legend entries are built by hand because the slices carry no labels; colors and order
		// must match setData, actual first and not-done second.
		Legend mChartLegend = mPieChart.getLegend();
		mChartLegend.setEnabled(true);
		final List<LegendEntry> legendEntries = new ArrayList<>();
		for(int i=0;i<2;i++) {
			LegendEntry entry = new LegendEntry();
			if(i ==0){
				entry.formColor = Color.parseColor("#2BBFFF");;
				entry.label = getString(R.string.text_plan_actual_visit_num);
			}else {
				entry.formColor = Color.parseColor("#FFB544");;
				entry.label = getString(R.string.text_plan_visit_num);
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
		// Recreates the data set from the two count fields on every call, in the same order as the
		// color list and the legend.
		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(Color.parseColor("#2BBFFF"));
		colors.add(Color.parseColor("#FFB544"));
		PieEntry entry1 = new PieEntry(mActualNum);
		PieEntry entry2 = new PieEntry(mNotPlanNum);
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
		// Drops any slice highlighted by a tap before invalidate redraws with the new data.
		mPieChart.highlightValues(null);
		mPieChart.invalidate();
	}
    
    
    //加载数据
    private void requestChartData() {
    	mViewModel.requestVisitPlanData(ason -> {
			// Hides progress before the null check so a failed load does not leave it showing.
			setProgressVisible(false);
			if(ason==null){
				return;
			};
			mActualNum = ason.get("actualNum", 0); //实际拜覆盖数
			int planNum = ason.get("planNum", 0);//计划内拜访数
			// Example: planNum = 8 and actualNum = 6 give 2 not done, drawn as 75% and 25%.
			mNotPlanNum = planNum - mActualNum;//计划内未完成拜访数
			// The chart is redrawn either way so it matches the new selection. Only a zero actual
			// count triggers the toast.
			setData();
			if (mActualNum == 0) {
				ToastUtils.showShort(getActivity(), R.string.text_not_data);
			}
		});
	}
}
