/*
 * Shows one month's work report for one user position as a list of terminals, each row giving
 * name, code, a flag column, visit count and type. A month picker, a user dropdown and a
 * terminal-name search box each write one field of the view model's request object, then call
 * getReport, which reloads monthlyReportList and redraws the list. onViewCreated must create the
 * view model before initView, because building the picker writes the current month into that
 * request. initView must run before initData, because getReport refuses to load while the month
 * label is empty.
 */
package com.zenvarix.ui.report;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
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
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.report.model.entity.WorkMonthlyReportInfo;
import com.zenvarix.ui.widget.SimplePopupAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class WorkMonthlyReportFragment extends BaseFragment {

    private TextView mUserSpinTv;
    private LinearLayout mMonthSelectLl;
    private TextView mMonthTv;
    private AppCompatImageView mSearchIv;
    private EditText mSearchEt;
    private XRecyclerView mXRecyclerView;
    private WorkMonthlyReportViewModel mViewModel;
    private ReportItemAdapter mReportItemAdapter;
    /**
     * Built at the end of initView by createTimePickerView. The month row's click listener shows
     * it, so it must exist before that row can be tapped.
     */
    protected TimePickerView mPickerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_monthly_report_list, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setTitle(R.string.text_work_monthly_report);
        mViewModel = new WorkMonthlyReportViewModel(getActivity());
        initViewModel(mViewModel);

        initView();
        initData();
    }



    private void initView(){
        setTitle(getString(R.string.text_work_monthly_report));
        mMonthSelectLl = (LinearLayout) findViewById(R.id.month_ll);

        mMonthSelectLl.setOnClickListener(v -> {
            mPickerView.show();
        });

        mUserSpinTv = ((TextView) findViewById(R.id.user_spinner_tv));
        Utils.setTextViewVectorDrawable(getContext(), mUserSpinTv, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        mUserSpinTv.setOnClickListener(v -> {
            showPopupWindow(v);
        });
        // The label starts as the logged-in user's name, matching the position code that initData
        // sets first. The sub-user callback may replace both.
        mUserSpinTv.setText(UserModel.getInstance().getFullName());
        mMonthTv = (TextView) findViewById(R.id.month_tv);

        mSearchEt = ((EditText)findViewById(R.id.edit_search));
        mSearchIv = ((AppCompatImageView)findViewById(R.id.search_button));
        mSearchIv.setOnClickListener(v -> {
            // An empty box sets an empty string, replacing any earlier search term before the
            // reload.
            mViewModel.monthlyReportReqInfo.setTerminalName(mSearchEt.getText().toString().trim());
            getReport();
        });

        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mReportItemAdapter = new ReportItemAdapter();
        mXRecyclerView.setAdapter(mReportItemAdapter);

        // Besides building the picker, this sets the month label and the request month to the
        // current month. That is what lets the first getReport in initData pass its empty-label
        // check.
        createTimePickerView(getString(R.string.text_please_select_month));
    }



    private void initData() {
        // The logged-in user's own position code is the default, so the first getReport loads that
        // user's report.
        mViewModel.monthlyReportReqInfo.setPositionCode(UserModel.getInstance().getPositionCode());
        mViewModel.getSubUserList(ason -> {
            if (mViewModel.subUserList != null && mViewModel.subUserList.size() > 0) {
                // The first sub-user's position code replaces the default, and the report is
                // loaded again for that sub-user.
                mViewModel.monthlyReportReqInfo.setPositionCode(mViewModel.subUserList.get(0).getString("positionCode"));
                mUserSpinTv.setText(mViewModel.subUserList.get(0).getString("fullName"));
                getReport();
            }
        });

        // Also called here, so the first report does not wait for the sub-user list and still
        // loads when that list is empty.
        getReport();
    }

    private void getReport() {
        // The month label acts as the guard. While it is empty, a toast is shown and no request is
        // sent.
        if (TextUtils.isEmpty(mMonthTv.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "\u8bf7\u9009\u62e9\u65e5\u671f!");
            return;
        }
        setProgressVisible(true);
        // The callback ignores its argument and reads mViewModel.monthlyReportList instead. The
        // progress indicator is switched off inside this callback.
        mViewModel.getMonthlyReportList(o -> {
            setProgressVisible(false);
            setList(mViewModel.monthlyReportList);
            mReportItemAdapter.notifyDataSetChanged();
        });

    }

    /**
     * Does nothing until the adapter exists, which initView creates.
     */
    protected void setList(List list) {
        if (mReportItemAdapter != null) {
            mReportItemAdapter.setList(list);
        }
    }
    /**
     * 创建年月时间选择器
     */
    private TimePickerView createTimePickerView(String title) {
        Date date = new Date();
        // The same moment is formatted twice: yyyy-MM for the label the user sees, and yyyyMM for
        // the request's month field.
        mMonthTv.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
        mViewModel.monthlyReportReqInfo.setMonth(TimeUtil.format(date.getTime(), "yyyyMM"));

        Calendar nowCalendar = Calendar.getInstance();
        Date minDate = new DateTime(nowCalendar).minusMonths(12).toDate();

        TimePickerView.Builder builder = new TimePickerView.Builder(getActivity(), (date2, v) -> {
            // 选中事件回调
            mMonthTv.setText(TimeUtil.format(date2.getTime(), "yyyy-MM"));
            mViewModel.monthlyReportReqInfo.setMonth(TimeUtil.format(date2.getTime(), "yyyyMM"));
            // Picking a month reloads at once, keeping the position code and search term set
            // earlier.
            getReport();
        });
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(minDate);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(date);
        // Only an end bound is set, at the current date, so the wheel cannot move past this month.
        // The start is left open.
        builder.setRangDate(null, endDate);
        // The wheel opens on the current month, which is the same month already written into the
        // label and the request.
        builder.setDate(Calendar.getInstance());
        builder.setTitleText(title);
        builder.setType(TimePickerView.Type.YEAR_MONTH)
                .setContentSize(16)
                .setLineSpacingMultiplier(2f)
                .setDividerColor(0xff009FE8)
                .setTextColorOut(0xff666666)
                .setTextColorCenter(0xff009FE8)
                .setDividerType(WheelView.DividerType.WRAP);
        mPickerView = builder.build();
        return mPickerView;
    }

    private class ReportItemAdapter extends BaseRecyclerViewAdapter<WorkMonthlyReportInfo> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ReportItemHolder(inflater(R.layout.item_work_monthly_report_layout, parent));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            ReportItemHolder reportItemHolder = (ReportItemHolder) holder;
            // Rows read mViewModel.monthlyReportList by position rather than the adapter's list.
            // The "" prefix makes each value a CharSequence, so a numeric getter is shown as text
            // instead of going to the resource-id overload of setText.
            reportItemHolder.mTerminalNameTv.setText("" + mViewModel.monthlyReportList.get(position).getTerminalName());
            reportItemHolder.mTerminalCodeTv.setText("" + mViewModel.monthlyReportList.get(position).getTerminalCode());
            // This column shows one of two fixed strings, chosen by isFlag().
            reportItemHolder.mEvaluationTv.setText(mViewModel.monthlyReportList.get(position).isFlag() ? "\u662f" : "\u5426");
            reportItemHolder.mVisitNumTv.setText("" + mViewModel.monthlyReportList.get(position).getCount());
            reportItemHolder.mTerminalTypeTv.setText("" + mViewModel.monthlyReportList.get(position).getTerminalTypeName());
        }
    }

    public class ReportItemHolder extends BaseViewHolder {
        public TextView mTerminalNameTv;
        public TextView mTerminalCodeTv;
        public TextView mEvaluationTv;
        public TextView mVisitNumTv;
        public TextView mTerminalTypeTv;

        public ReportItemHolder(View itemView) {
            super(itemView);
            mTerminalNameTv = (TextView) findViewById(R.id.terminal_name_tv);
            mTerminalCodeTv = (TextView) findViewById(R.id.terminal_code_tv);
            mEvaluationTv = (TextView) findViewById(R.id.is_evaluation_tv);
            mVisitNumTv = (TextView) findViewById(R.id.visit_num_tv);
            mTerminalTypeTv = (TextView) findViewById(R.id.terminal_type_tv);
        }
    }

    private void showPopupWindow(View view) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        XRecyclerView recyclerView = (XRecyclerView) layout.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final SimplePopupAdapter simpleAdapter = new SimplePopupAdapter();
        recyclerView.setAdapter(simpleAdapter);

        // The popup takes the width of the tapped label so it lines up under it, with a fixed
        // height of 220 dp converted to pixels. The final true makes the popup focusable.
        int width = view.getWidth();
        simpleAdapter.setNewData(mViewModel.subUserList);
        // When subUserList has no entries, the popup shows this empty-list layout instead of rows.
        simpleAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        final PopupWindow window = new PopupWindow(recyclerView, width, Utils.dip2px(220f), true);

        //设置一个触摸外部可以关闭popup window的背景
        window.setTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.color.color_eeeeee));
        window.setOutsideTouchable(true);
        window.showAsDropDown(view);

        // Index i selects the same entry in subUserList that the adapter was given. The label and
        // position code are updated, then the popup closes and the report reloads for that user.
        simpleAdapter.setOnItemClickListener((baseQuickAdapter, view1, i) -> {
            if (mViewModel.subUserList != null && mViewModel.subUserList.size() > 0) {
                mUserSpinTv.setText(mViewModel.subUserList.get(i).getString("fullName"));
                mViewModel.monthlyReportReqInfo.setPositionCode(mViewModel.subUserList.get(i).getString("positionCode"));
                window.dismiss();
                getReport();
            }
        });
    }
}
