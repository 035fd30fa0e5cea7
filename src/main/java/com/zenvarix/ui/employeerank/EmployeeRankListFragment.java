/*
 * Shows employee rankings for a chosen date range, with the branch name taken from the first row.
 * On creation it builds the view model, binds the views and the date picker, then sends a first
 * request carrying only the user's position code. The search icon repeats the request once both
 * dates are picked. Both request paths parse the response's "list" JSON into the view model's list
 * in place and hand that list to the adapter, which binds rows from it and opens a detail screen
 * when a row is tapped. The view model's begin and end millis and its request object are the state
 * shared by the picker, the search and the row clicks.
 */
package com.zenvarix.ui.employeerank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.employeerank.model.entity.EmployeeRankInfo;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class EmployeeRankListFragment extends BaseFragment {

    /**
     * Created in onViewCreated; holds the date millis, the request object and the row list that
     * every other member reads.
     */
    private EmployeeRankListViewModel mViewModel;

    private TextView mNoRecordTv;
    private RecyclerView mRecyclerView;
    private EmployeeRankItemAdapter mAdapter;

    private EditText mBeginDateEt;
    private EditText mEndDateEt;
    private TextView mBranchOfficeTv;
    private AppCompatImageView mSearchIv;
    private LinearLayout mStartTimeLl;
    private LinearLayout mEndTimeLl;
    /**
     * Built at the end of initView and shared by both date fields; only mCurrentSelectEt tells the
     * picker callback which field opened it.
     */
    protected TimePickerView mPickerView;

    /**
     * Set on each date field click and read by the picker callback to decide whether the pick is a
     * begin or an end date.
     */
    private EditText mCurrentSelectEt;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_employee_rank_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView and initData both use mViewModel, so it must exist before they run.
        mViewModel = new EmployeeRankListViewModel(this);
        initViewModel(mViewModel);
        mToolbar.setTitle(R.string.text_employee_rank);

        // initView must run before initData, because the request callback writes to mNoRecordTv,
        // mBranchOfficeTv and the adapter that initView sets up.
        initView();
        initData();
    }

    private void initView() {

        mBranchOfficeTv = (TextView) findViewById(R.id.employee_rank_list_branch_office_tv);
        mSearchIv = (AppCompatImageView) findViewById(R.id.employee_rank_list_search_iv);
        mSearchIv.setOnClickListener(view -> {
            // Both dates must be chosen, and 0 means unset. By this point the picker callback has
            // already put the formatted dates on the request object.
            if (isTimeHasSelect()) {
                setProgressVisible(true);
                mViewModel.getEmployeeRankInfo(mViewModel.getEmployeeRankReqInfo(), ason -> {
                    setProgressVisible(false);
                    // The callback receives the response's data object; its "list" entry is the
                    // JSON array of rank rows, read here as text.
                    String result = ason.get("list").toString();
                    // Unlike initData, "[]" is not special-cased here, but Gson parses it to an
                    // empty list, so the screen ends up the same.
                    if(!TextUtils.isEmpty(result)) {
                        List<EmployeeRankInfo> list = new Gson().fromJson(result, new TypeToken<List<EmployeeRankInfo>>() {
                        }.getType());
                        // The list is cleared and refilled in place so the adapter, which was
                        // given this same instance, sees the new rows.
                        mViewModel.getEmployeeRankList().clear();
                        mViewModel.getEmployeeRankList().addAll(list);
                        setList(mViewModel.getEmployeeRankList());
                    } else {
                        mViewModel.getEmployeeRankList().clear();
                        setList(mViewModel.getEmployeeRankList());
                    }
                    if (null == mViewModel.getEmployeeRankList() || 0 == mViewModel.getEmployeeRankList().size()) {
                        mNoRecordTv.setVisibility(View.VISIBLE);

                    } else {
                        mNoRecordTv.setVisibility(View.GONE);
                        // The branch label comes from the first row only; a null branch name
                        // becomes the text "null" through the string concatenation.
                        mBranchOfficeTv.setText(""+mViewModel.getEmployeeRankList().get(0).getBranchName());
                    }
                });
            } else {
                getBaseActivity().showToast(R.string.text_please_select_date);
            }
        });

        mBeginDateEt = (EditText) findViewById(R.id.employee_rank_list_begin_time_et);
        mEndDateEt = (EditText) findViewById(R.id.employee_rank_list_end_time_et);

        // Each date field opens the same picker and records itself as the target, so the callback
        // knows which date to set.
        mBeginDateEt.setOnClickListener(v -> {
            mPickerView.show();
            mCurrentSelectEt = mBeginDateEt;
        });
        mEndDateEt.setOnClickListener(v -> {
            mPickerView.show();
            mCurrentSelectEt = mEndDateEt;
        });

        // Turning off focus in touch mode keeps the keyboard from opening, so a tap only opens the
        // picker and the text is filled from the picker callback.
        mBeginDateEt.setFocusableInTouchMode(false);
        mEndDateEt.setFocusableInTouchMode(false);

        mStartTimeLl = (LinearLayout) findViewById(R.id.employee_rank_list_begin_time_ll);
        mEndTimeLl = (LinearLayout) findViewById(R.id.employee_rank_list_end_time_ll);


        mNoRecordTv = (TextView) findViewById(R.id.employee_rank_list_no_record_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.employee_rank_list_rcv);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addDefaultItemDecoration();
        // The adapter is installed before setList so that setList's null check passes and the
        // empty list is bound.
        setAdapter(new EmployeeRankItemAdapter());
        setList(mViewModel.getEmployeeRankList());
        // The returned picker is also stored in mPickerView, which the date click handlers rely on
        // for their first tap.
        createTimePickerView(getString(R.string.text_please_select_date));
    }

    private void initData() {
        UserModel userModel = UserModel.getInstance();
        setProgressVisible(true);
        // Only the job code is set before the first load; the start and end times on the request
        // stay unset until the user picks dates.
        mViewModel.getEmployeeRankReqInfo().setJobCode(userModel.getPositionCode());
        mViewModel.getEmployeeRankInfo(mViewModel.getEmployeeRankReqInfo(), ason -> {
            setProgressVisible(false);
            String result = ason.get("list").toString();
            // An empty string or an empty JSON array both lead to an empty list and the no-record
            // view.
            if (!TextUtils.isEmpty(result) && !result.equals("[]")) {
                List<EmployeeRankInfo> list = new Gson().fromJson(result, new TypeToken<List<EmployeeRankInfo>>() {
                }.getType());

                mViewModel.getEmployeeRankList().clear();
                mViewModel.getEmployeeRankList().addAll(list);
                setList(mViewModel.getEmployeeRankList());
            } else {
                mViewModel.getEmployeeRankList().clear();
                setList(mViewModel.getEmployeeRankList());
            }
            if (null == mViewModel.getEmployeeRankList() || 0 == mViewModel.getEmployeeRankList().size()) {
                mNoRecordTv.setVisibility(View.VISIBLE);
            } else {
                mNoRecordTv.setVisibility(View.GONE);
                mBranchOfficeTv.setText(""+mViewModel.getEmployeeRankList().get(0).getBranchName());
            }
        });

    }

    private boolean isTimeHasSelect() {
        // For example, after picking only a begin date, endTime is still 0, so this returns false
        // and the search shows a toast instead.
        return 0L != mViewModel.getBeginTime() && 0L != mViewModel.getEndTime();
    }

    private TimePickerView createTimePickerView(final String title) {

        Date nowDate = new Date();

        Calendar mc = Calendar.getInstance();
        Date oneMomthFormNow = new DateTime(mc).minusDays(30).toDate();

        TimePickerView.Builder builder = new TimePickerView.Builder(getActivity(), (date, v) ->

        {
            // A pick counts as a begin date only if the begin field opened the picker; any other
            // case is handled as an end date.
            if (mBeginDateEt.equals(mCurrentSelectEt)) {
                // The begin must be strictly earlier than an end that is already chosen. A begin
                // equal to or after the end is refused with a toast, and nothing is stored.
                if (0L != mViewModel.getEndTime() && mViewModel.getEndTime() <= date.getTime()) {
                    getBaseActivity().showToast(R.string.text_date_begin_can_not_more_than_end);

                } else {
                    // The millis drive the validation and isTimeHasSelect, while the request
                    // carries the same date as yyyy-MM-dd text.
                    String beginDate = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                    mBeginDateEt.setText(beginDate);
                    mViewModel.setBeginTime(date.getTime());
                    mViewModel.getEmployeeRankReqInfo().setStartTime(beginDate);
                }
            } else {
                // Mirrors the begin check: an end equal to or before a chosen begin is refused, so
                // the two dates can never be equal.
                if (0L != mViewModel.getBeginTime() && mViewModel.getBeginTime() >= date.getTime()) {
                    getBaseActivity().showToast(R.string.text_date_end_can_not_less_than_date);
                } else {
                    String endDate = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                    mEndDateEt.setText(endDate);
                    mViewModel.setEndTime(date.getTime());
                    mViewModel.getEmployeeRankReqInfo().setEndTime(endDate);
                }
            }
        });

        Calendar startD = Calendar.getInstance();
        startD.setTime(oneMomthFormNow);
        // The range passed to the builder has no lower bound and ends at the current moment, and
        // the default selection is now, so future days cannot be chosen.
        Calendar endD = Calendar.getInstance();
        endD.setTime(nowDate);
        //设置日期范围
        builder.setRangDate(null, endD);
        //时间默认值
        builder.setDate(Calendar.getInstance());
        builder.setTitleText(title);

        //时间格式
        builder.setType(
                TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(16)
                .setLineSpacingMultiplier(2)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xff009fe8)
                .setTextColorOut(0xff666666)
                .setTextColorCenter(0xff009fe8)
                .setDividerType(WheelView.DividerType.WRAP);
        mPickerView = builder.build();
        return mPickerView;
    }

    protected void addDefaultItemDecoration() {
        // Only adds the divider if mRecyclerView has been found; initView assigns it before
        // calling this.
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(1).color(0xffcccccc).showLastDivider().build());
        }
    }

    protected void setAdapter(EmployeeRankItemAdapter adapter) {
        // The adapter is recorded only when the RecyclerView exists, which leaves setList a no-op
        // otherwise.
        if (mRecyclerView != null) {
            mAdapter = adapter;
            mRecyclerView.setAdapter(adapter);
        }
    }

    protected void setList(List list) {
        if (mAdapter != null) {
            mAdapter.setList(list);
        }
    }

    /**
     * Rows are bound by reading the view model's list by position, which is the same instance
     * passed in through setList.
     */
    private class EmployeeRankItemAdapter extends BaseRecyclerViewAdapter<EmployeeRankInfo> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EmployeeRankItemHolder(inflater(R.layout.item_employee_rank_layout, parent));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {

            EmployeeRankItemHolder itemHolder = (EmployeeRankItemHolder) holder;
            itemHolder.mRankTypeTv.setText(mViewModel.getEmployeeRankList().get(position).getBusinessType());
            itemHolder.mPersonnelTv.setText(mViewModel.getEmployeeRankList().get(position).getUser());
            // The business type text is matched against localized rank names to choose the count
            // and unit: visits show the actual count, opening shows the new terminal count, and
            // sales show the total money. If none matches, the number view is left as this holder
            // last had it.
            if (getString(R.string.text_visit_rank).equals(mViewModel.getEmployeeRankList().get(position).getBusinessType())) {
                itemHolder.mNumTv.setText(getActivity().getString(R.string.text_unit_num, String.valueOf(mViewModel.getEmployeeRankList().get(position).getActualNum())));
            } else if (getString(R.string.text_open_up_rank).equals(mViewModel.getEmployeeRankList().get(position).getBusinessType())) {
                itemHolder.mNumTv.setText(getActivity().getString(R.string.text_unit_family, String.valueOf(mViewModel.getEmployeeRankList().get(position).getNeTerminalNum())));
            } else if (getString(R.string.text_sale_rank).equals(mViewModel.getEmployeeRankList().get(position).getBusinessType())) {
                itemHolder.mNumTv.setText(getActivity().getString(R.string.text_unit_yuan, String.valueOf(mViewModel.getEmployeeRankList().get(position).getTotalSederMoney())));
            }
            // A tap opens the business rank list with an action naming the rank type and passes
            // the current request object, so that screen receives the same job code and dates.
            itemHolder.getView(R.id.item).setOnClickListener(v -> {
                        Intent intent = new Intent(getActivity(), BusinessRankListActivity.class);
                        if (getString(R.string.text_visit_rank).equals(mViewModel.getEmployeeRankList().get(position).getBusinessType())) {
                            intent.setAction("employee_rank_visit_action_key");
                        } else if (getString(R.string.text_open_up_rank).equals(mViewModel.getEmployeeRankList().get(position).getBusinessType())) {
                            intent.setAction("employee_rank_open_up_action_key");
                        } else if (getString(R.string.text_sale_rank).equals(mViewModel.getEmployeeRankList().get(position).getBusinessType())) {
                            intent.setAction("employee_rank_sale_action_key");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("employee_rank_req_info_key", mViewModel.getEmployeeRankReqInfo());
                        intent.putExtras(bundle);
                        EmployeeRankListFragment.this.startActivity(intent);
                    }
            );

        }
    }

    /**
     * Finds the type, person and number text views once, when the holder is created, for the
     * adapter to fill on each bind.
     */
    public class EmployeeRankItemHolder extends BaseViewHolder {
        public TextView mRankTypeTv;
        public TextView mPersonnelTv;
        public TextView mNumTv;

        public EmployeeRankItemHolder(View itemView) {
            super(itemView);
            mRankTypeTv = (TextView) findViewById(R.id.employee_rank_item_rank_type_tv);
            mPersonnelTv = (TextView) findViewById(R.id.employee_rank_item_personnel_tv);
            mNumTv = (TextView) findViewById(R.id.employee_rank_item_number_tv);
        }
    }
}
