/*
 * Shows one staff member's visit records and work report for a chosen day, picked through three
 * cascading drop-downs: branch company, amoeba and job position. The fragment owns the views and
 * hands all lists, selected codes and network calls to BusinessLettersViewModel, which it creates
 * in onViewCreated. At start, loadCacheInfo fills whichever levels are already cached and requests
 * the first missing one. Each request's callback then triggers the next level, ending in
 * requestBusinessLetters. setData parses the reply JSON, adds a titled table to mContentLl for
 * each visit record type present, and fills the work report block from the first report entry.
 */
package com.zenvarix.ui.businessletters;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.base.BaseFragment;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.zenvarix.ui.businessletters.model.entity.BusinessLettersInfo;
import com.zenvarix.ui.businessletters.model.entity.ReportWorkInfo;
import com.zenvarix.ui.client.adapter.PopupAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessLettersFragment extends BaseFragment{

    /**
     * Created in onViewCreated before initView, so every listener and request helper below can
     * read its lists and codes.
     */
    private BusinessLettersViewModel mViewModel;

    private LinearLayout mContentLl;
    private EditText mDateEt;
    /**
     * Built once by createTimePickerView during initDateView; the date field's click listener only
     * shows it.
     */
    protected TimePickerView mPickerView;
    private AppCompatImageView mSearchIv;

    private LinearLayout mReportWorkLl;
    private TextView mReportWorkTimeTv;
    private TextView mReportWorkReasonTv;
    private TextView mReportWorkRemarkTv;

    /**
     * Keys of the top-level reply object. The first three each become a table and the last fills
     * the work report block. The record keys are also given to ContentItemAdapter and passed to
     * the detail screen as KEY_VISIT_NAME.
     */
    public static final String TERMINAL_RECORD = "terminalRecord";
    public static final String REVIEW_VISIT_RECORD = "reviewVisitRecord";
    public static final String FRANCHISER_VISIT_RECORD = "franchiserVisitRecord";
    public static final String WORK_REPORT_RECORD = "workReportRecord";

    private TextView spinnerLeft, spinnerMiddle, spinnerRight;

    /**
     * Popup type codes, also passed to PopupAdapter: left lists companies, middle lists amoebas,
     * right lists job positions.
     */
    public static final int TYPE_LEFT = 1, TYPE_MIDDLE = 2, TYPE_RIGHT = 3;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_letters, container, false);//加载视图布局
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = new BusinessLettersViewModel(this);
        initViewModel(mViewModel);
        mToolbar.setTitle(R.string.text_job_watch);
        // initView must run before initData, because loadCacheInfo writes into the selector
        // TextViews that initLineSpinner looks up.
        initView();
        initData();
    }

    private void initView() {
        mContentLl = (LinearLayout)findViewById(R.id.business_letters_content_ll);

        mSearchIv = (AppCompatImageView)findViewById(R.id.business_letters_search_iv);
        // Only checks that the date field has text. The request itself sends the view model's
        // dateStr, which the picker callback updates together with the field.
        mSearchIv.setOnClickListener((view)->{
            if (!TextUtils.isEmpty(mDateEt.getText().toString())) {
                setProgressVisible(true);
                requestBusinessLetters();
            } else {
                getBaseActivity().showToast(R.string.text_please_select_date);
            }
        });

        mReportWorkLl = (LinearLayout)findViewById(R.id.business_letters_report_work_ll);
        mReportWorkTimeTv = (TextView)findViewById(R.id.business_letters_report_work_time_tv);
        mReportWorkReasonTv = (TextView)findViewById(R.id.business_letters_report_work_reason_tv);
        mReportWorkRemarkTv = (TextView)findViewById(R.id.business_letters_report_work_remark_tv);

        initLineSpinner();
        initDateView();
    }

    private void initData() {
        loadCacheInfo();
    }

    private void initDateView() {
        mDateEt = (EditText)findViewById(R.id.business_letters_time_et);
        // Not focusable by touch, so a tap opens the picker instead of the keyboard and the text
        // changes only through the picker callback.
        mDateEt.setFocusableInTouchMode(false);
        mDateEt.setOnClickListener((view)-> {
            mPickerView.show();
        });
        // Starts at today, matching the view model's dateStr, which its constructor sets to the
        // current time in milliseconds.
        mDateEt.setText(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"));

        createTimePickerView(getString(R.string.text_please_select_date));
    }

    /**
     * Configures a year-month-day wheel picker whose latest selectable day is today and whose
     * wheels start at now. On confirm, the field gets the date as yyyy-MM-dd text. The view model
     * gets the same moment as epoch milliseconds in a decimal string, which requestBusinessLetters
     * sends.
     */
    private TimePickerView createTimePickerView(String title) {
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        DateTime dateTime = new DateTime(calendar);
        Date thatday = dateTime.minusDays(30).toDate();
        TimePickerView.Builder pvTime = new TimePickerView.Builder(getActivity(), (date, view) -> {
            String dateStr = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
            mDateEt.setText(dateStr);
            mViewModel.setDateStr(String.valueOf(date.getTime()));
        });
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(thatday);//这里可以设置指定年月日时间
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(today);
        // A null start leaves the earliest date open, and the end of today means future days can't
        // be picked.
        pvTime.setRangDate(null, startDate);//设置可选范围
        pvTime.setDate(Calendar.getInstance());//默认是系统时间
        pvTime.setTitleText(title);
        pvTime.setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(16)
                .setLineSpacingMultiplier(2.0f)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)
                .setTextColorCenter(0xFF009FE8)
                .setDividerType(WheelView.DividerType.WRAP);
        mPickerView = pvTime.build();
        return mPickerView;
    }

    private void initLineSpinner(){
        spinnerLeft = (TextView)findViewById(R.id.spinner_left);
        spinnerMiddle = (TextView)findViewById(R.id.spinner_middle);
        spinnerRight = (TextView)findViewById(R.id.spinner_right);
        // A down arrow on the right of each selector marks it as a drop-down.
        Utils.setTextViewVectorDrawable(getContext(), spinnerLeft, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), spinnerMiddle, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), spinnerRight, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        setListener();
    }

    private void setListener(){
        spinnerLeft.setOnClickListener((view)-> showPopupWindow(view, TYPE_LEFT));
        spinnerMiddle.setOnClickListener((view)-> showPopupWindow(view, TYPE_MIDDLE));
        spinnerRight.setOnClickListener((view)-> showPopupWindow(view, TYPE_RIGHT));
    }

    /**
     * Builds a new list popup each time a selector is tapped and fills it from the view model list
     * for that level. On item click it stores the choice, resets the lower levels and reloads from
     * that level down.
     */
    private void showPopupWindow(View view, int type){
        View layout = getActivity().getLayoutInflater().inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        XRecyclerView recyclerView = (XRecyclerView) layout.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        PopupAdapter adapter = new PopupAdapter(type);
        recyclerView.setAdapter(adapter);
        // Popup width follows the tapped selector, and the middle one is twice as wide.
        int recyclerViewWidth = 0;
        switch (type){
            case TYPE_LEFT:
                adapter.setNewData(mViewModel.getCompanyList());
                recyclerViewWidth = view.getWidth();
                break;
            case TYPE_MIDDLE:
                adapter.setNewData(mViewModel.getAmoebaList());
                recyclerViewWidth = view.getWidth() * 2;
                break;
            case TYPE_RIGHT:
                adapter.setNewData(mViewModel.getJobList());
                recyclerViewWidth = view.getWidth();
                break;
        }
        adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());

        // Fixed height of 220dp. The last argument makes the popup focusable; with a background
        // and outside touch enabled, a tap outside closes it.
        final PopupWindow popupWindow = new PopupWindow(recyclerView, recyclerViewWidth, Utils.dip2px(220), true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_eeeeee));
        popupWindow.setOutsideTouchable(true);
        switch (type){
            case TYPE_MIDDLE:
                // Shifts left by half the selector width so the double-width list is centred under
                // it. For a 120px selector the popup is 240px wide and starts 60px to its left.
                popupWindow.showAsDropDown(view, -(view.getWidth()/2), 0);
                break;
            default:
                popupWindow.showAsDropDown(view);
        }
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            switch (type) {
                case TYPE_LEFT:
                    // A new company makes the amoeba and job choices stale, so both positions go
                    // back to the first entry before requestAmiba loads the amoeba list for the
                    // new branch code.
                    mViewModel.branchPosition = position;
                    mViewModel.amibaPosition = 0;
                    mViewModel.postPosition = 0;
                    mViewModel.setBranchCode(adapter.getItem(position).getString("orgCode"));
                    spinnerLeft.setText(adapter.getItem(position).getString("orgName"));
                    requestAmiba();
                    break;
                case TYPE_MIDDLE:
                    // Keeps the company, resets the job choice, and stores both codes that
                    // requestOrgInfo sends to fetch the job list.
                    mViewModel.amibaPosition = position;
                    mViewModel.postPosition = 0;
                    mViewModel.setAmoebaCode(adapter.getItem(position).getString("orgCode"));
                    mViewModel.orgHierarchyCode = adapter.getItem(position).getString("orgHierarchyCode");
                    spinnerMiddle.setText(adapter.getItem(position).getString("orgName"));
                    requestOrgInfo();
                    break;
                case TYPE_RIGHT:
                    // The job level is the last one, so this goes straight to the letters request
                    // with the chosen position code.
                    mViewModel.postPosition = position;
                    mViewModel.positionCodeSearch = adapter.getItem(position).getString("positionCode");
                    spinnerRight.setText(adapter.getItem(position).getString("fullName"));
                    requestBusinessLetters();
                    break;
            }
            popupWindow.dismiss();
        });
    }

    /**
     * Walks the three cached levels top-down and starts the network chain at the first empty one;
     * with all three cached it goes straight to the letters request. For example, cached companies
     * and amoebas but no jobs show the first two names and then call requestOrgInfo.
     */
    private void loadCacheInfo() {
        if (mViewModel.getCompanyList().size() > 0) {
            spinnerLeft.setText(mViewModel.getOrgNameByCompany());
            if (mViewModel.getAmoebaList().size() > 0) {
                spinnerMiddle.setText(mViewModel.getOrgNameByAmoeba());
                if (mViewModel.getJobList().size() > 0) {
                    spinnerRight.setText(mViewModel.getFullNameByJobs());
                    requestBusinessLetters();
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

    /**
     * Reached only when no companies are cached, so the view model left branchCode unset and
     * getBranchOrAmiba loads the company list. After the left name is filled, requestAmiba runs
     * the same call again, now with a branch code, to load amoebas.
     */
    private void requestCompany() {
        mViewModel.getBranchOrAmiba(() -> {
            if (!TextUtils.isEmpty(mViewModel.getOrgNameByCompany())) {
                spinnerLeft.setText(mViewModel.getOrgNameByCompany());
                requestAmiba();
            } else {
                ToastUtils.showLong(getActivity(), "未查询到分公司信息");
            }
        });
    }

    /**
     * Runs with branchCode already set, so getBranchOrAmiba fills the amoeba list and defaults
     * amoebaCode and orgHierarchyCode to its first entry. If the list is empty the name is empty
     * and only a toast is shown.
     */
    private void requestAmiba() {
        mViewModel.getBranchOrAmiba(() -> {
            if (!TextUtils.isEmpty(mViewModel.getOrgNameByAmoeba())) {
                spinnerMiddle.setText(mViewModel.getOrgNameByAmoeba());
                requestOrgInfo();
            } else {
                ToastUtils.showLong(getActivity(), "未查询到阿米巴信息");
            }
        });
    }

    /**
     * Always ends in requestBusinessLetters, even with no jobs. In that case the right selector is
     * cleared and positionCodeSearch is empty, so that call shows the no-staff toast and clears
     * the tables.
     */
    private void requestOrgInfo() {
        mViewModel.requestOrgInfo(()-> {
            if (mViewModel.getJobList() != null && mViewModel.getJobList().size() > 0) {
                spinnerRight.setText(mViewModel.getFullNameByJobs());
            } else {
                spinnerRight.setText("");
            }
            requestBusinessLetters();
        });
    }

    private void requestBusinessLetters() {
        // An empty position code means the selected amoeba has no staff, so the old results are
        // cleared without making a request.
        if (TextUtils.isEmpty(mViewModel.positionCodeSearch)) {
            ToastUtils.showShort(getActivity(), "该阿米巴下无人员，请查询其它阿米巴!");//提示无人员
            setProgressVisible(false);
            mContentLl.removeAllViews();
            mReportWorkLl.setVisibility(View.GONE);
        } else {
            setProgressVisible(true);
            mViewModel.requestBusinessLetters((data) -> {
                setProgressVisible(false);
                // Old tables and the report block are cleared on each reply before setData
                // rebuilds them, so repeated searches don't stack tables.
                mContentLl.removeAllViews();
                mReportWorkLl.setVisibility(View.GONE);
                setData(data);
            });
        }
    }

    /**
     * Adds tables in a fixed order (terminal, review, then franchiser visits) and only for keys
     * present in the reply. The work report block shows just the first report entry and stays
     * hidden when that array is empty.
     */
    private void setData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            if (object.has(TERMINAL_RECORD)) {
                setTableData(object, TERMINAL_RECORD);
            }
            if (object.has(REVIEW_VISIT_RECORD)) {
                setTableData(object, REVIEW_VISIT_RECORD);
            }
            if (object.has(FRANCHISER_VISIT_RECORD)) {
                setTableData(object, FRANCHISER_VISIT_RECORD);
            }
            if (object.has(WORK_REPORT_RECORD)) {
                JSONArray jsonArray = object.getJSONArray(WORK_REPORT_RECORD);
                List<ReportWorkInfo> reportWorkInfos = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ReportWorkInfo>>(){}.getType());
                if (reportWorkInfos != null && reportWorkInfos.size() >= 1) {
                    mViewModel.setReportWorkInfo(reportWorkInfos.get(0));
                    setWorkReportData();
                }
            }
        } catch (JSONException e) {
        }

    }

    private void setTableData(JSONObject object, String tag){
        try {
            JSONArray jsonArray = object.getJSONArray(tag);
            List<BusinessLettersInfo> businessLettersInfos = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<BusinessLettersInfo>>(){}.getType());
            showTableView(tag, businessLettersInfos);
        } catch (JSONException jE) {
        }

    }

    private void setWorkReportData() {
        mReportWorkLl.setVisibility(View.VISIBLE);
        mReportWorkTimeTv.setText(mViewModel.getReportWorkInfo().getReportTime());
        mReportWorkReasonTv.setText(mViewModel.getReportWorkInfo().getReportReason());
        mReportWorkRemarkTv.setText(mViewModel.getReportWorkInfo().getRemark());
    }

    /**
     * Inflates one titled table for a record type and appends it to mContentLl. Column one holds
     * the row number, column two a terminal or franchiser name depending on the tag, and columns
     * three and four the sign-in and sign-out times.
     */
    private void showTableView(String tag, List<BusinessLettersInfo> businessLettersInfos) {
        // Inflated with no parent because mContentLl adds it at the end of this method.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recycle_with_title, null);

        TextView title = (TextView)rootView.findViewById(R.id.title_tv);
        TextView title1 = (TextView)rootView.findViewById(R.id.title1_tv);
        TextView title2 = (TextView)rootView.findViewById(R.id.title2_tv);
        TextView title3 = (TextView)rootView.findViewById(R.id.title3_tv);
        TextView title4 = (TextView)rootView.findViewById(R.id.title4_tv);

        if (TERMINAL_RECORD.equals(tag)) {
            title.setText(getString(R.string.text_terminal_visit));
            title2.setText(getString(R.string.text_terminal_name));
        } else if (REVIEW_VISIT_RECORD.equals(tag)) {
            title.setText(getString(R.string.text_check_visit));
            title2.setText(getString(R.string.text_terminal_name));
        } else if (FRANCHISER_VISIT_RECORD.equals(tag)) {
            title.setText(getString(R.string.text_franchiser_visit));
            title2.setText(getString(R.string.text_franchiser_name));
        }
        title3.setText(getString(R.string.text_sign_in_time));
        title4.setText(getString(R.string.text_sign_out_time));
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //边框颜色
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).size(1).color(Color.LTGRAY).showLastDivider().build());

        ContentItemAdapter adapter = new ContentItemAdapter(tag);
        adapter.setList(businessLettersInfos);
        recyclerView.setAdapter(adapter);

        mContentLl.addView(rootView);
    }

    /**
     * Holds the four cells of one table row and the container that takes the row's click.
     */
    public class ContentItemHolder extends BaseViewHolder {

        public LinearLayout itemLl;
        public TextView content1Tv;
        public TextView content2Tv;
        public TextView content3Tv;
        public TextView content4Tv;

        public ContentItemHolder(View itemView) {
            super(itemView);

            itemLl = (LinearLayout)findViewById(R.id.item);
            content1Tv = (TextView)findViewById(R.id.content1_tv);
            content2Tv = (TextView)findViewById(R.id.content2_tv);
            content3Tv = (TextView)findViewById(R.id.content3_tv);
            content4Tv = (TextView)findViewById(R.id.content4_tv);
        }
    }

    /**
     * Binds BusinessLettersInfo rows for one record type; typeName decides which name goes in
     * column two and which detail screen a tap opens.
     */
    private class ContentItemAdapter extends BaseRecyclerViewAdapter<BusinessLettersInfo> {

        private String typeName;

        public ContentItemAdapter(String typeName) {
            this.typeName = typeName;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentItemHolder(inflater(R.layout.item_table_one_line_layout, parent));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            ContentItemHolder h = (ContentItemHolder)holder;
            // Row numbers start at 1: position 0 shows "1".
            h.content1Tv.setText(position+1+"");
            // Terminal and review visits open VisitFragment and franchiser visits open
            // FranchiserVisitFragment. Each passes the record type and visit id with request code
            // 1.
            if (TERMINAL_RECORD.equals(typeName)) {
                h.content2Tv.setText(getList().get(position).getTerminalName());
                h.itemLl.setOnClickListener((v)->{
                    String visitId = getList().get(position).getVisitId();
                    IntentBuilder.Builder()
                            .putExtra("KEY_VISIT_NAME", typeName)
                            .putExtra("KEY_VISIT_ID", visitId)
                            .startParentActivity(BusinessLettersFragment.this, VisitFragment.class, 1);
                });
            } else if (REVIEW_VISIT_RECORD.equals(typeName)) {
                h.content2Tv.setText(getList().get(position).getTerminalName());
                h.itemLl.setOnClickListener((v)->{
                    String visitId = getList().get(position).getVisitId();
                    IntentBuilder.Builder()
                            .putExtra("KEY_VISIT_NAME", typeName)
                            .putExtra("KEY_VISIT_ID", visitId)
                            .startParentActivity(BusinessLettersFragment.this, VisitFragment.class, 1);
                });
            } else if (FRANCHISER_VISIT_RECORD.equals(typeName)) {
                h.content2Tv.setText(getList().get(position).getFranchiserName());
                h.itemLl.setOnClickListener((v)->{
                    String visitId = getList().get(position).getVisitId();
                    IntentBuilder.Builder()
                            .putExtra("KEY_VISIT_NAME", typeName)
                            .putExtra("KEY_VISIT_ID", visitId)
                            .startParentActivity(BusinessLettersFragment.this, FranchiserVisitFragment.class, 1);
                });
            }
            // Both times are shown as the entity's text for every record type.
            h.content3Tv.setText(getList().get(position).getSigninTime());
            h.content4Tv.setText(getList().get(position).getSignoutTime());
        }
    }
}
