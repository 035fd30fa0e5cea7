/*
 * Shows a line chart of new terminals added per day for a chosen branch, amoeba and position over
 * a chosen date range. Startup builds the views, seeds a seven-day range ending today, then walks
 * the branch → amoeba → position cascade through the view model. Each level that is not already
 * cached is fetched, and the chart data is requested at the end of the cascade. The spinner popups
 * and the shared date picker write into view-model state and its request object, and each popup
 * pick re-runs the levels below it.
 */
package com.zenvarix.ui.terminalanalysis;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.base.BaseFragment;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.PopupAdapter;
import com.zenvarix.ui.terminalanalysis.model.entity.TerminalAddAnalysisInfo;
import com.zenvarix.ui.terminalanalysis.utils.LineChartManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class TerminalAddAnalysisFragment extends BaseFragment {
    protected TimePickerView mPickerView;
    private AppCompatImageView mSearchIv;
    private EditText mBeginDateEt, mEndDateEt;
    private TerminalAddAnalysisViewModel mViewModel;
    private TextView spinnerLeft, spinnerMiddle, spinnerRight;
    private LinearLayout mStartTimeLl, mEndTimeLl, mChartLl;
    private TextView mNoRecordTv;

    private LineChart mLineChart;
    private LineChartManager mLineChartManager;

    /**
     * Level passed to showPopupWindow: left lists branches, middle lists amoebas and right lists
     * positions. The level also sets the popup width and which codes a click updates.
     */
    public static final int TYPE_LEFT = 1;
    public static final int TYPE_MIDDLE = 2;
    public static final int TYPE_RIGHT = 3;

    /**
     * Remembers which date field opened the shared picker; the picker callback compares it with
     * mBeginDateEt to decide whether the chosen day is a start or an end.
     */
    private EditText mCurrentSelectEt;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terminal_add_analysis, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model must exist before initView and initData, which read and write its lists,
        // codes and times. initView must also run first because initDate and loadCacheInfo write
        // into the fields and spinners it looks up.
        initViewModel(mViewModel = new TerminalAddAnalysisViewModel(this));
        mToolbar.setTitle(R.string.text_terminal_add_analysis);
        initView();
        initData();
    }

    private void initView() {
        initSearchView();
        initTimeView();
        initLineSpinner();
        initChartView();
        mNoRecordTv = findViewById(R.id.terminal_add_analysis_no_record_tv);
    }

    private void initData() {
        initDate();
        loadCacheInfo();
    }


    private void initSearchView() {
        mSearchIv = findViewById(R.id.terminal_add_analysis_search_iv);
        mSearchIv.setOnClickListener(v -> {
            // A zero begin or end time, or an empty position code in the view model, blocks the
            // query and shows a prompt instead.
            if (isTimeHasSelect() && isJobHas()) {
                requestTerminalAddAnalysisInfo();
            } else {
                getBaseActivity().showToast(R.string.text_please_select_date_and_job);
            }
        });
    }

    private void initTimeView() {
        mBeginDateEt = findViewById(R.id.terminal_add_analysis_begin_time_et);
        mEndDateEt = findViewById(R.id.terminal_add_analysis_end_time_et);

        mBeginDateEt.setOnClickListener(v -> {
            // One picker built in createTimePickerView serves both fields, so mCurrentSelectEt
            // tells its callback which field was tapped.
            mPickerView.show();
            mCurrentSelectEt = mBeginDateEt;
        });

        mEndDateEt.setOnClickListener(v -> {
            mPickerView.show();
            mCurrentSelectEt = mEndDateEt;
        });
        // With touch focus off the keyboard does not open, and the fields act only as buttons for
        // the picker.
        mBeginDateEt.setFocusableInTouchMode(false);
        mEndDateEt.setFocusableInTouchMode(false);

        mStartTimeLl = findViewById(R.id.terminal_add_analysis_begin_time_ll);
        mEndTimeLl = findViewById(R.id.terminal_add_analysis_end_time_ll);
        createTimePickerView(getString(R.string.text_please_select_date));
    }

    private void initLineSpinner() {
        spinnerLeft = findViewById(R.id.spinner_left);
        spinnerMiddle = findViewById(R.id.spinner_middle);
        spinnerRight = findViewById(R.id.spinner_right);

        Utils.setTextViewVectorDrawable(getContext(), spinnerLeft, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), spinnerMiddle, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), spinnerRight, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        setListener();
    }

    private void setListener() {
        spinnerLeft.setOnClickListener(v ->
                showPopupWindow(v, TYPE_LEFT));

        spinnerMiddle.setOnClickListener(v -> {
            showPopupWindow(v, TYPE_MIDDLE);
        });

        spinnerRight.setOnClickListener(v -> {
            showPopupWindow(v, TYPE_RIGHT);
        });
    }

    private void initChartView() {
        mChartLl = findViewById(R.id.terminal_add_analysis_chart_ll);
        mLineChart = findViewById(R.id.terminal_add_analysis_chart_lc);
        mLineChartManager = new LineChartManager(mLineChart);
    }

    private void initDate(){
        Date endDate = new Date();
        Calendar c = Calendar.getInstance();
        DateTime dateTime = new DateTime(c);
        // The default range runs from six days ago to now, so the two formatted dates span seven
        // calendar days including today. Millisecond times go to the view model for the search
        // check; yyyy-MM-dd strings go into the request and the fields.
        DateTime day = dateTime.minusDays(6);
        Date time = day.toDate();
        // 设置查询条件
        mViewModel.setBeginTime(time.getTime());
        mViewModel.setEndTime(endDate.getTime());
        String startTime = TimeUtil.format(time.getTime(), "yyyy-MM-dd");
        String endTime = TimeUtil.format(endDate.getTime(), "yyyy-MM-dd");
        mViewModel.terminalAddAnalysisReqInfo.setStartTime(startTime);
        mViewModel.terminalAddAnalysisReqInfo.setEndTime(endTime);
        mBeginDateEt.setText(startTime);
        mEndDateEt.setText(endTime);
    }
    /**
     * 显示PopupWindow
     *
     * @param view
     * @param type 类型
     */
    private void showPopupWindow(View view, final int type) {
        android.view.LayoutInflater inflater = getActivity().getLayoutInflater();
        View view1 = inflater.inflate(R.layout.activity_xrecyclerview, (ViewGroup)
                getActivity().getWindow().getDecorView(), false);
        XRecyclerView recyclerView = (XRecyclerView) view1.findViewById(R.id.list);
        recyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(getActivity()));
        final PopupAdapter adapter = new PopupAdapter(type);
        recyclerView.setAdapter(adapter);

        // The middle popup is twice the spinner width and is later shifted left by half the
        // spinner width, so it stays centred under the middle spinner. The other two popups match
        // their spinner.
        int width = 0;
        switch (type) {
            case TYPE_LEFT:
                width = view.getWidth();
                adapter.setNewData(mViewModel.getCompanyList());
                break;
            case TYPE_MIDDLE:
                width = view.getWidth() * 2;
                adapter.setNewData(mViewModel.getAmoebaList());
                break;
            case TYPE_RIGHT:
                width = view.getWidth();
                adapter.setNewData(mViewModel.getJobList());
                break;
        }

        adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup)
                getActivity().getWindow().getDecorView());

        final PopupWindow popupWindow = new PopupWindow(recyclerView, width, Utils.dip2px(220.f), true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_eeeeee));
        popupWindow.setOutsideTouchable(true);
        // 显示在谁的底部
        if (type == TYPE_MIDDLE) {
            popupWindow.showAsDropDown(view, -view.getWidth() / 2, 0);
        } else
            popupWindow.showAsDropDown(view);

        // A pick resets the positions of all lower levels to 0 and requests the next level, so
        // each change cascades down to a fresh chart. Branch reloads amoebas, amoeba reloads
        // positions and position reloads the chart data; the popup closes after every pick.
        adapter.setOnItemClickListener((adapter1, v12, position) -> {
            switch (type) {
                case TYPE_LEFT:
                    mViewModel.branchPosition = position;
                    mViewModel.amibaPosition = 0;
                    mViewModel.postPosition = 0;
                    mViewModel.branchCode = adapter.getItem(position).getString(TerminalAddAnalysisViewModel.KEY_ORG_CODE);
                    spinnerLeft.setText(adapter.getItem(position).getString(TerminalAddAnalysisViewModel.KEY_ORG_NAME));
                    requestAmiba();
                    break;
                case TYPE_MIDDLE:
                    mViewModel.amibaPosition = position;
                    mViewModel.postPosition = 0;
                    mViewModel.amoebaCode = adapter.getItem(position).getString(TerminalAddAnalysisViewModel.KEY_ORG_CODE);
                    mViewModel.orgHierarchyCode = adapter.getItem(position).getString(TerminalAddAnalysisViewModel.KEY_ORG_HIERARCHY_CODE);
                    spinnerMiddle.setText(adapter.getItem(position).getString(TerminalAddAnalysisViewModel.KEY_ORG_NAME));
                    requestOrgInfo();
                    break;
                case TYPE_RIGHT:
                    mViewModel.postPosition = position;
                    mViewModel.positionCodeSearch = adapter.getItem(position).getString(TerminalAddAnalysisViewModel.KEY_POSITION_CODE);
                    spinnerRight.setText(adapter.getItem(position).getString(TerminalAddAnalysisViewModel.KEY_FULL_NAME));
                    requestTerminalAddAnalysisInfo();
                    break;
            }
            popupWindow.dismiss();
        });
    }


    /**
     * Works from the lists the view model took from the ClientModel cache. It fills each spinner
     * whose list is non-empty and starts the request chain at the first empty level, so with
     * everything cached only the chart data is fetched.
     */
    private void loadCacheInfo() {
        if (mViewModel.getCompanyList().size() > 0) {
            spinnerLeft.setText(mViewModel.getOrgNameByCompany());
            if (mViewModel.getAmoebaList().size() > 0) {
                spinnerMiddle.setText(mViewModel.getOrgNameByAmoeba());
                if (mViewModel.getJobList().size() > 0) {
                    spinnerRight.setText(mViewModel.getFullNameByJobs());
                    requestTerminalAddAnalysisInfo();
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

    private void requestCompany() {
        // This runs only when no cached company existed, so branchCode is still empty and the call
        // returns the branch list, selecting its first entry. The callback then moves on to the
        // amoeba level, or stops with a toast when no name came back.
        mViewModel.getBranchOrAmiba(()->{
            if (!TextUtils.isEmpty(mViewModel.getOrgNameByCompany())){
                spinnerLeft.setText(mViewModel.getOrgNameByCompany());
                requestAmiba();
            }else {
                ToastUtils.showLong(getActivity(),"未查询到分公司信息");
            }
        });
    }

    private void requestAmiba() {
        // With branchCode now set, the same view-model call returns the amoeba list for that
        // branch and selects its first entry; an empty name ends the chain with a toast.
        mViewModel.getBranchOrAmiba(()->{
            if (!TextUtils.isEmpty(mViewModel.getOrgNameByAmoeba())){
                spinnerMiddle.setText(mViewModel.getOrgNameByAmoeba());
                requestOrgInfo();
            }else {
                ToastUtils.showLong(getActivity(),"未查询到阿米巴信息");
            }
        });
    }

    /**
     * 请求岗位信息
     */
    private void requestOrgInfo() {
        // The chart request runs even when no positions came back, using whatever
        // positionCodeSearch holds at that point.
        mViewModel.requestOrgInfo(() -> {
            if (mViewModel.getJobList() != null && mViewModel.getJobList().size() > 0) {
                spinnerRight.setText(mViewModel.getFullNameByJobs());
            }
            requestTerminalAddAnalysisInfo();
        });
    }

    private void requestTerminalAddAnalysisInfo() {
        setProgressVisible(true);
        mViewModel.requestTerminalAddAnalysisInfo(ason -> {
            setProgressVisible(false);
            // The callback gets the response's data object, and its list field is tested as text.
            // An empty string or [] shows the no-record view and makes the chart invisible, which
            // keeps its layout space.
            String list = ason.get("list").toString();
            if (TextUtils.isEmpty(list) || list.equals("[]")) {
                mNoRecordTv.setVisibility(View.VISIBLE);
                mLineChart.setVisibility(View.INVISIBLE);
            } else {
                Gson gson = new Gson();
                // The token subclass gives Gson the generic element type; the parsed items replace
                // the view model's list contents.
                List<TerminalAddAnalysisInfo> terminalAddAnalysisInfos = gson.fromJson(list, new TerminalAddAnalysisInfoListToken(this).getType());
                mViewModel.terminalAddAnalysisInfoList.clear();
                mViewModel.terminalAddAnalysisInfoList.addAll(terminalAddAnalysisInfos);
                if (mViewModel.terminalAddAnalysisInfoList == null || mViewModel.terminalAddAnalysisInfoList.size() == 0) {
                    mNoRecordTv.setVisibility(View.VISIBLE);
                    mLineChart.setVisibility(View.INVISIBLE);
                } else {
                    mNoRecordTv.setVisibility(View.GONE);
                    mLineChart.setVisibility(View.VISIBLE);
                    ArrayList<String> xAxisValues = new ArrayList<>();
                    for (int j = 0; j < mViewModel.terminalAddAnalysisInfoList.size(); j++) {
                        String activitTime = mViewModel.terminalAddAnalysisInfoList.get(j).getActivitTime();
                        // Labels drop the first five characters and turn dashes into slashes, so a
                        // yyyy-MM-dd value becomes MM/dd. Values shorter than five characters are
                        // kept as they are.
                        if (!TextUtils.isEmpty(activitTime) && activitTime.length() >= 5) {
                            activitTime = activitTime.substring(5);
                            activitTime = activitTime.replace("-", "/");
                        }
                        xAxisValues.add(activitTime);
                    }
                    ArrayList<Float> yAxisValues = new ArrayList<>();
                    for (int j = 0; j < mViewModel.terminalAddAnalysisInfoList.size(); j++) {
                        yAxisValues.add(Float.valueOf(mViewModel.terminalAddAnalysisInfoList.get(j).getNewTerminalNum()));
                    }

                    /**
                     * 画曲线
                     */
                    mLineChartManager.showLineChart(xAxisValues, yAxisValues, getString(R.string.text_terminal_add_analysis), R.color.color_transparent);
                }
            }
        });
    }

    private boolean isTimeHasSelect() {
        if (0 == mViewModel.getBeginTime() || 0 == mViewModel.getEndTime()) {
            return false;
        }
        return true;
    }

    private boolean isJobHas() {
        if (TextUtils.isEmpty(mViewModel.positionCodeSearch)) {
            return false;
        }
        return true;
    }

    /**
     * 两个时间相差小于6天
     *
     * @param beginDate 开始时间毫秒数
     * @param endDate 结束时间毫秒数
     * @return 相差天数是否小于6
     */
    private boolean isLessSeven(long beginDate, long endDate) {
        // 先求出两个日期毫秒数差
        long beginLong = endDate - beginDate;// 毫秒差
        // 求出秒
        long beginSeconds = beginLong / 1000;// 秒
        // 求出小时
        long beginHour = beginSeconds / 3600;// 小时
        // 求出天
        long beginDay = beginHour / 24;// 天
        int resultDay = (int) beginDay;

        // Integer division cuts the gap to whole days. A gap of six days and twenty hours counts
        // as 6 and returns false; five days and twenty-three hours counts as 5 and returns true.
        if (resultDay < 6) {
            return true;
        } else {
            return false;
        }
    }

    private TimePickerView createTimePickerView(String title) {
        Date endDate = new Date();
        Calendar c = Calendar.getInstance();
        DateTime dateTime = new DateTime(c);
        DateTime day = dateTime.minusDays(365);
        Date time = day.toDate();
        TimePickerView.Builder builder = new TimePickerView.Builder(getActivity(), (date, view) -> {
            // A start date is accepted only when it is at least six whole days before now. The end
            // text is then six days after it, while the stored end time stays at the moment this
            // picker was built.
            if (mBeginDateEt.equals(mCurrentSelectEt)) {
                if (!isLessSeven(date.getTime(), new Date().getTime())) {
                    // Adding six days and 23:59:59 lands on the last second of the sixth following
                    // day; only its calendar date is used, for the end text.
                    Date date1 = new DateTime(date).plusDays(6).plusSeconds(23 * 60 * 60 + 59 * 60 + 59).toDate();
                    // 设置查询条件
                    mViewModel.setBeginTime(date.getTime());
                    mViewModel.setEndTime(endDate.getTime());
                    String startTime = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                    String endTime = TimeUtil.format(date1.getTime(), "yyyy-MM-dd");
                    mViewModel.terminalAddAnalysisReqInfo.setStartTime(startTime);
                    mViewModel.terminalAddAnalysisReqInfo.setEndTime(endTime);
                    mBeginDateEt.setText(startTime);
                    mEndDateEt.setText(endTime);
                } else {
                    getBaseActivity().showToast(R.string.text_only_can_select_begin_time_out_seven_days);
                }
            } else {
                // For an end date the start moves six days earlier, and the stored end time is
                // pushed to 23:59:59 of the chosen day so that whole day is inside the range; the
                // fields show plain dates.
                Date date2 = new DateTime(date).minusDays(6).toDate();
                Date date1 = new DateTime(date).plusSeconds(23 * 60 * 60 + 59 * 60 + 59).toDate();
                // 设置查询条件
                mViewModel.setBeginTime(date2.getTime());
                mViewModel.setEndTime(date1.getTime());
                String startTime = TimeUtil.format(date2.getTime(), "yyyy-MM-dd");
                String endTime = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                mViewModel.terminalAddAnalysisReqInfo.setStartTime(startTime);
                mViewModel.terminalAddAnalysisReqInfo.setEndTime(endTime);
                mBeginDateEt.setText(startTime);
                mEndDateEt.setText(endTime);
            }
        });

        Calendar.getInstance().setTime(time);

        Calendar endDate2 = Calendar.getInstance();
        endDate2.setTime(endDate);

        // A null start leaves the earliest date open; the end bound is the moment this method ran.
        builder.setRangDate(null, endDate2);//起始终止年月日设定
        builder.setDate(Calendar.getInstance());
        builder.setTitleText(title);
        builder.setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(16)
                .setLineSpacingMultiplier(2)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)
                .setTextColorCenter(0xFF009FE8)
                .setDividerType(WheelView.DividerType.WRAP);
        mPickerView = builder.build();
        return mPickerView;
    }

}
