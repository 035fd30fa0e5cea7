/*
 * Shows a paged list of per-date work-time check figures for the user's branch office, loaded
 * through WorkTimeCheckAnalysisListViewModel. All server state lives in the view model: the chosen
 * begin and end dates, a page counter, the request object and the shared result list. The initial
 * load and each search reset the counter to 0 and replace the list. Scrolling near the end calls
 * more(), which appends the next page. Every response is a JSON array that is parsed with Gson.
 * After parsing, the counter is advanced and copied into the request's lastFlag, so the next call
 * asks for the following page.
 */
package com.zenvarix.ui.workcheck;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.base.BaseFragment;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.biz.widget.recyclerview.SuperRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.workcheck.model.entity.WorkTimeCheckAnalysisInfo;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The date picker writes into mCurrentSelectEt, which records which of the two date fields opened
 * it, so a single picker serves both fields.
 */
public class WorkTimeCheckAnalysisListFragment extends BaseFragment {
    private TextView mBranchOfficeTv;
    private AppCompatImageView mSearchIv;
    private EditText mBeginDateEt;
    private EditText mEndDateEt;
    private LinearLayout mStartTimeLl;
    private LinearLayout mEndTimeLl;
    private EditText mCurrentSelectEt;
    protected TimePickerView mPickerView;
    private SuperRecyclerView mRecyclerView;
    private WorkTimeCheckItemAdapter mAdapter;
    private TextView mNoRecordTv;
    private WorkTimeCheckAnalysisListViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_time_check_analysis_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model must exist before initView(), because initView() hands its list to the
        // adapter and its listeners use it.
        mViewModel = new WorkTimeCheckAnalysisListViewModel(this);
        // Goes before initView() and initData(), which read and write the view model.
        initViewModel(mViewModel);
        mToolbar.setTitle(R.string.text_branch_work_time_check_analysis);
        initView();
        // Comes after initView(), because the load callback writes to mNoRecordTv and
        // mRecyclerView, which initView() looks up.
        initData();
    }

    private void initView(){
        setTitle(getString(R.string.text_branch_work_time_check_analysis));
        mBranchOfficeTv = (TextView)findViewById(R.id.work_time_check_analysis_list_branch_office_tv);
        mSearchIv = (AppCompatImageView)findViewById(R.id.work_time_check_analysis_list_search_iv);
        mSearchIv.setOnClickListener(v->{
            // Both dates count as chosen only when their stored millisecond values are non-zero,
            // which happens only once the picker accepts a date.
            if (isTimeHasSelect()) {
                setProgressVisible(true);
                // A search starts again from page 0. For example, after three loaded pages
                // lastFlag goes from "3" back to "0".
                mViewModel.setPageNum(0);
                mViewModel.getWorkTimeCheckAnalysisReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
                mViewModel.getWorkTimeCheckAnalysisInfo(info->{
                    setProgressVisible(false);
                    List<WorkTimeCheckAnalysisInfo> timeCheckAnalysisInfoList = new Gson().fromJson(info, new TypeToken<List<WorkTimeCheckAnalysisInfo>>() {}.getType());
                    // The counter moves on only after a response arrives, so lastFlag already
                    // names the page that more() will ask for next.
                    mViewModel.setPageNum(mViewModel.getPageNum() + 1);
                    mViewModel.getWorkTimeCheckAnalysisReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
                    // An empty page turns off load-more, so scrolling stops requesting further
                    // pages.
                    mRecyclerView.setLoadCount(timeCheckAnalysisInfoList.size() > 0);

                    // The list is cleared in place rather than replaced, because the adapter and
                    // onBindViewHolder both read this same list instance.
                    mViewModel.getWorkTimeCheckAnalysisList().clear();
                    mViewModel.getWorkTimeCheckAnalysisList().addAll(timeCheckAnalysisInfoList);
                    setList(mViewModel.getWorkTimeCheckAnalysisList());
                    if (mViewModel.getWorkTimeCheckAnalysisList() != null && mViewModel.getWorkTimeCheckAnalysisList().size() != 0) {
                        mNoRecordTv.setVisibility(View.GONE);
                    } else {
                        mNoRecordTv.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                getBaseActivity().showToast(R.string.text_please_select_date);
            }
        });
        mBeginDateEt = (EditText)findViewById(R.id.work_time_check_analysis_list_begin_time_et);
        mEndDateEt = (EditText)findViewById(R.id.work_time_check_analysis_list_end_time_et);
        // The picker's callback runs only later, when the user confirms a date, so
        // mCurrentSelectEt is set in time even though show() comes first.
        mBeginDateEt.setOnClickListener(v -> {
            mPickerView.show();
            mCurrentSelectEt = mBeginDateEt;
        });
        mEndDateEt.setOnClickListener(v -> {
            mPickerView.show();
            mCurrentSelectEt = mEndDateEt;
        });
        // Without focus on touch, the first tap reaches the click listener and opens the picker
        // instead of only focusing the field for typing.
        mBeginDateEt.setFocusableInTouchMode(false);
        mEndDateEt.setFocusableInTouchMode(false);
        mStartTimeLl = (LinearLayout)findViewById(R.id.work_time_check_analysis_list_begin_time_ll);
        mEndTimeLl = (LinearLayout)findViewById(R.id.work_time_check_analysis_list_end_time_ll);
        mNoRecordTv = (TextView)findViewById(R.id.work_time_check_analysis_list_no_record_tv);

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.work_time_check_analysis_list_rcv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addDefaultItemDecoration();
        setAdapter(new WorkTimeCheckItemAdapter());
        // The adapter is given the view model's list instance, which later loads fill in place.
        setList(mViewModel.getWorkTimeCheckAnalysisList());
        mRecyclerView.setupMoreListener((page, size, max) -> more(), 30);
        createTimePickerView(getString(R.string.text_please_select_date));
    }

    /**
     * The office name comes from the position value "orgName", or from the user value
     * "defaultOrgName" when that is empty. The first request is sent before any date is picked,
     * with whatever start and end times the request object holds.
     */
    private void initData(){
        UserModel userModel = UserModel.getInstance();
        String orgName = userModel.getPositionValue("orgName");
        if(TextUtils.isEmpty(orgName)){
            orgName = userModel.getValue("defaultOrgName");
        }
        mBranchOfficeTv.setText(orgName);
        mViewModel.setPageNum(0);
        mViewModel.getWorkTimeCheckAnalysisReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
        setProgressVisible(true);
        mViewModel.getWorkTimeCheckAnalysisInfo(info->{
            setProgressVisible(false);
            List<WorkTimeCheckAnalysisInfo> timeCheckAnalysisInfoList = new Gson().fromJson(info, new TypeToken<List<WorkTimeCheckAnalysisInfo>>() {}.getType());
            mViewModel.setPageNum(mViewModel.getPageNum() + 1);
            mViewModel.getWorkTimeCheckAnalysisReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
            mRecyclerView.setLoadCount(timeCheckAnalysisInfoList.size() > 0);

            mViewModel.getWorkTimeCheckAnalysisList().clear();
            mViewModel.getWorkTimeCheckAnalysisList().addAll(timeCheckAnalysisInfoList);
            setList(mViewModel.getWorkTimeCheckAnalysisList());
            if (mViewModel.getWorkTimeCheckAnalysisList() != null && mViewModel.getWorkTimeCheckAnalysisList().size() != 0) {
                mNoRecordTv.setVisibility(View.GONE);
            } else {
                mNoRecordTv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Unlike a search, the page counter is not reset here and the list is not cleared, so each
     * page is appended. For example, with lastFlag "1" the call fetches page 1 and then sets the
     * counter to 2.
     */
    private void more(){
        mViewModel.getWorkTimeCheckAnalysisInfo(info->{
            setProgressVisible(false);
            List<WorkTimeCheckAnalysisInfo> timeCheckAnalysisInfoList = new Gson().fromJson(info, new TypeToken<List<WorkTimeCheckAnalysisInfo>>() {}.getType());
            mViewModel.setPageNum(mViewModel.getPageNum() + 1);
            mViewModel.getWorkTimeCheckAnalysisReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
            mRecyclerView.setLoadCount(timeCheckAnalysisInfoList.size() > 0);
            mViewModel.getWorkTimeCheckAnalysisList().addAll(timeCheckAnalysisInfoList);
            setList(mViewModel.getWorkTimeCheckAnalysisList());
        });
    }

    private boolean isTimeHasSelect(){
        return 0 != mViewModel.getBeginTime() && 0 != mViewModel.getEndTime();
    }

    /**
     * Ends the list's refresh state and turns off load-more after a failed request, so paging does
     * not keep retrying.
     */
    @Override
    public void error(String error) {
        super.error(error);
        mRecyclerView.refreshComplete();
        mRecyclerView.setLoadCount(false);
    }

    private TimePickerView createTimePickerView(String title){
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        Date startDate = new DateTime(calendar).minusDays(30).toDate();
        // The comparisons use millisecond values, and equal values are rejected. Picking the same
        // date as the other field shows the toast and leaves both fields unchanged. Accepted dates
        // are stored as milliseconds for the check, and as "yyyy-MM-dd" text in the request.
        TimePickerView.Builder builder = new TimePickerView.Builder(getActivity(), (d, v) -> {
            if (mBeginDateEt.equals(mCurrentSelectEt)) {
                if (0 != mViewModel.getEndTime() && mViewModel.getEndTime() <= d.getTime()) {
                    getBaseActivity().showToast(R.string.text_date_begin_can_not_more_than_end);
                } else {
                    String beginDate = TimeUtil.format(d.getTime(), "yyyy-MM-dd");
                    mBeginDateEt.setText(beginDate);
                    mViewModel.setBeginTime(d.getTime());
                    mViewModel.getWorkTimeCheckAnalysisReqInfo().setStartTime(beginDate);
                }
            } else {
                if (0 != mViewModel.getBeginTime() && mViewModel.getBeginTime() >= d.getTime()) {
                    getBaseActivity().showToast(R.string.text_date_end_can_not_less_than_date);
                } else {
                    String endDate = TimeUtil.format(d.getTime(), "yyyy-MM-dd");
                    mEndDateEt.setText(endDate);
                    mViewModel.setEndTime(d.getTime());
                    mViewModel.getWorkTimeCheckAnalysisReqInfo().setEndTime(endDate);
                }
            }
        });
        calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(date);
        // no lower bound; dates can be picked up to today
        builder.setRangDate(null, nowCal);
        Calendar cal = Calendar.getInstance();
        // The wheel opens on today.
        builder.setDate(cal);
        builder.setTitleText(title);
        builder.setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(16)
                .setLineSpacingMultiplier(2f)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xff009fe8)
                .setTextColorOut(0xff666666)
                .setTextColorCenter(0xff009fe8)
                .setDividerType(WheelView.DividerType.WRAP);
        mPickerView = builder.build();
        return mPickerView;
    }

    /**
     * Looks up the six text views of one row, one for each figure in WorkTimeCheckAnalysisInfo.
     */
    public class WorkTimeCheckItemHolder extends BaseViewHolder {
        public TextView mDateTv;
        public TextView mPlanTv;
        public TextView mActualTv;
        public TextView mLackTv;
        public TextView mAskTv;
        public TextView mEvectionTv;

        public WorkTimeCheckItemHolder(View view) {
            super(view);
            mDateTv = (TextView)findViewById(R.id.work_time_check_analysis_item_date_tv);
            mPlanTv = (TextView)findViewById(R.id.work_time_check_analysis_item_plan_tv);
            mActualTv = (TextView)findViewById(R.id.work_time_check_analysis_item_actual_tv);
            mLackTv = (TextView)findViewById(R.id.work_time_check_analysis_item_lack_tv);
            mAskTv = (TextView)findViewById(R.id.work_time_check_analysis_item_ask_tv);
            mEvectionTv = (TextView)findViewById(R.id.work_time_check_analysis_item_evection_tv);
        }
    }

    private class WorkTimeCheckItemAdapter extends BaseRecyclerViewAdapter<WorkTimeCheckAnalysisInfo> {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WorkTimeCheckItemHolder(inflater(R.layout.item_work_time_check_analysis_layout, parent));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            WorkTimeCheckItemHolder holder1 = (WorkTimeCheckItemHolder)holder;
            holder1.mDateTv.setText("" + mViewModel.getWorkTimeCheckAnalysisList().get(position).getActivitTime());
            holder1.mPlanTv.setText("" + mViewModel.getWorkTimeCheckAnalysisList().get(position).getPlanNum());
            holder1.mActualTv.setText("" + mViewModel.getWorkTimeCheckAnalysisList().get(position).getActualNum());
            holder1.mLackTv.setText("" + mViewModel.getWorkTimeCheckAnalysisList().get(position).getLackNum());
            holder1.mAskTv.setText("" + mViewModel.getWorkTimeCheckAnalysisList().get(position).getAksNum());
            holder1.mEvectionTv.setText("" + mViewModel.getWorkTimeCheckAnalysisList().get(position).getEvectionNum());
        }
    }

    /**
     * Draws a one-pixel light gray line between rows, and also after the last row.
     */
    protected void addDefaultItemDecoration() {
        if(mRecyclerView != null) {
            mRecyclerView.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getActivity())
                            .size(1)
                            .color(Color.LTGRAY)
                            .showLastDivider()
                            .build()
            );
        }
    }

    /**
     * Does nothing while mRecyclerView is null, and then mAdapter stays null, which makes setList
     * do nothing too.
     */
    protected void setAdapter(WorkTimeCheckItemAdapter adapter) {
        if(mRecyclerView != null) {
            mAdapter = adapter;
            mRecyclerView.setAdapter(adapter);
        }
    }

    protected void setList(List list) {
        if (mAdapter != null) {
            mAdapter.setList(list);
        }
    }
}
