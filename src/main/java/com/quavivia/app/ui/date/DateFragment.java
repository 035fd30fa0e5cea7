/*
 * Shows a calendar of visit plans. Choosing a day stores the date in DateViewModel, which fetches
 * that day's terminal list for DateAdapter and the set of days to mark on the month and week
 * calendars. Tapping a row runs the row's configured action, then opens either the visit report
 * or, after checks on the selected date and on any visit already in progress, the visit screen. An
 * OK result from that screen reloads the list. The Today button first stores a fresh location fix
 * in LocationCache, so the adapter's distances use it, and only then reselects today.
 */
package com.quavivia.app.ui.date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.IdsUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.SysTimeUtil;
import com.biz.util.Utils;
import com.elrolin.calendar.widget.calendar.month.MonthCalendarView;
import com.elrolin.calendar.widget.calendar.schedule.ScheduleLayout;
import com.elrolin.calendar.widget.calendar.week.WeekCalendarView;
import com.quavivia.app.R;
import com.quavivia.app.ui.BaseListToolbarFragment;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.date.visit.VisitMatterFragment;
import com.zenvarix.ui.map.MapActivity;
import com.zenvarix.ui.util.ViewToBitmapUtil;

import java.util.Calendar;

import rx.Observable;
import rx.functions.Action1;

public class DateFragment extends BaseListToolbarFragment {
    private int mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay;
    private ScheduleLayout mSlSchedule;
    private RelativeLayout mRlMonthCalendar;
    private MonthCalendarView mMcvCalendar;
    private WeekCalendarView mWcvCalendar;
    private RelativeLayout mRlScheduleList;
    private RelativeLayout mRlNoTask;
    private TextView mTextDate;
    private TextView mTextToday;

    private long mTime;

    private LocationHelper locationHelper;
    private Action1<Boolean> mLocationAction;

    private DateViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, before onViewCreated, because the toolbar and calendar setup there already
        // call into the view model.
        initViewModel(mViewModel = new DateViewModel(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_date_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarNavigationIconHidden();
        setTitle(R.string.text_date);

        mToolbar.getMenu().clear();
        // Item ids 0 and 1 are the keys that the menu click switch below dispatches on.
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_temporary_visit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.getMenu().add(0, 1, 0, getString(R.string.text_display_visit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                // Id 0 opens the temporary-visit terminal list and id 1 opens the display-visit
                // configuration, both as SFA actions.
                case 0:
                    SFAActionEntity entity = new SFAActionEntity();
                    entity.actionName = "terminalVisitAddTempVisitTerminalList";
                    entity.actionType = "listPage";
                    SFAIntentBuilder.startAction(this, entity);
                    break;
                case 1:
                    entity = new SFAActionEntity();
                    entity.actionName = "dateConfigLocalEmploy";
                    entity.actionType = "dateConfig";
                    SFAIntentBuilder.startAction(this, entity);
                    break;
                default:
                    break;
            }
            return true;
        });

        // The navigation icon is made by rendering an inflated layout to a bitmap and bounding it
        // to a 24dp square; tapping it opens MapActivity with the current visit list.
        View v = getActivity().getLayoutInflater().inflate(R.layout.text_map_layout, null);
        Bitmap bitmap = ViewToBitmapUtil.getViewBitmap(v);

        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, Utils.dip2px(24), Utils.dip2px(24));
        mToolbar.setNavigationIcon(drawable);
        mToolbar.setNavigationOnClickListener(v1 -> {
            IntentBuilder.Builder(getActivity(), MapActivity.class)
                    .putExtra("KEY_VALUE", 4)
                    .putExtra("KEY_LIST", mViewModel.getVisitListAson())
                    .startActivity();
        });

        initConfig(null);

        mTextDate = (TextView) findViewById(R.id.text_date);
        mTextToday = (TextView) findViewById(R.id.text_today);
        mSlSchedule = (ScheduleLayout) findViewById(R.id.slSchedule);
        mRlMonthCalendar = (RelativeLayout) findViewById(R.id.rlMonthCalendar);
        mMcvCalendar = (MonthCalendarView) findViewById(R.id.mcvCalendar);
        mWcvCalendar = (WeekCalendarView) findViewById(R.id.wcvCalendar);
        mRlScheduleList = (RelativeLayout) findViewById(R.id.rlScheduleList);
        // mRecyclerView is the list field inherited from the base class, and it must be assigned
        // before the layout manager and decoration are set on it.
        mRecyclerView = (RecyclerView) findViewById(R.id.rvScheduleList);
        mRlNoTask = (RelativeLayout) findViewById(R.id.rlNoTask);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Change animations are off, so rows that are rebound after a reload are not cross-faded.
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(animator);
        addDefaultItemDecoration();

        mSlSchedule.setOnCalendarClickListener((year, month, day) -> setCurrentSelectDate(year, month, day));

        // Selects the current date, which also issues the first request.
        initDate();

        mTextToday.setOnClickListener(v1 -> setToday(v1));

        mRlNoTask.setVisibility(View.GONE);

        mViewModel.setActionButtonOnClickListener(this::onSubmitClickListener);
    }

    private void initAdapter() {
        // The adapter is created lazily on the first response or error rather than in
        // onViewCreated; later calls keep the same adapter.
        if (mAdapter == null) {
            DateAdapter adapter = new DateAdapter();
            adapter.setItemOnClickListener(this::startAction);
            mAdapter = adapter;
            setAdapter(mAdapter);
        }
    }

    public void startAction(Ason ason) {
        // Runs before the status checks, so it happens even when a check below stops the visit.
        SFAIntentBuilder.startAction(this, mViewModel.toStartAction(ason));
        if ("REPORT".equals(ason.get("visitStatus", ""))) {
            startReport(this, ason);
        } else {
            String visitStatus = ason.get("visitStatus", "");
            // Unvisited or in-progress rows can only be worked on for today's date; visited rows
            // open for any day.
            if (!isToday() && ("UN_VISIT".equals(visitStatus) || "IN_VISIT".equals(visitStatus))) {
                error(getString(R.string.text_msg_can_not_today_visit));
                return;
            }
            // Only one visit may be in progress. While any row is IN_VISIT, an unvisited row
            // cannot be started, but the in-progress row itself still opens.
            if (isHasInVisit() && "UN_VISIT".equals(visitStatus)) {
                error(getString(R.string.text_msg_can_not_visit));
                return;
            }
            String visitId = ason.getString("visitId");
            // Opened for a result; onActivityResult reloads the list when the screen returns
            // RESULT_OK.
            IntentBuilder.Builder()
                    .putExtra("KEY_CONFIG_PARA", ason.toString())
                    .putExtra("KEY_VISIT_ID", visitId)
                    .startParentActivity(this, VisitMatterFragment.class, 1);
        }
    }

    public static void startReport(BaseFragment fragment, Ason ason) {
        SFAActionEntity entity = new SFAActionEntity();
        entity.actionType = "configPage";
        entity.actionName = "visitReportView";
        // The comma-separated string yields the list of field names for the report action, which
        // buildPara combines with the record.
        entity.actionPara = IdsUtil.getList("visitItemId,visitType,terminalName,terminalPcd,channelType,address,visitConditionDesc", ",", false);
        entity.buildPara(null, ason);
        SFAIntentBuilder.startAction(fragment, entity);
    }

    private boolean isHasInVisit() {
        if (mAdapter == null) {
            return false;
        }
        DateAdapter adapter = (DateAdapter) mAdapter;
        if (adapter.getList() == null || adapter.getList().size() == 0) {
            return false;
        }
        // The loop does not stop at the first match; the result is true if any record is IN_VISIT.
        Boolean isHasInvisitIFo = false;
        for (Ason object : ((DateAdapter) mAdapter).getList()) {
            if ("IN_VISIT".equals(object.get("visitStatus", ""))) {
                isHasInvisitIFo = true;
            }
        }
        return isHasInvisitIFo;
    }

    private boolean isToday() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(SysTimeUtil.getSysTime(getContext()));

        // Calendar.MONTH is zero-based on both sides, so the stored values compare directly with
        // the date from SysTimeUtil.
        return mCurrentSelectDay == c.get(Calendar.DATE) && mCurrentSelectMonth == c.get(Calendar.MONTH) && mCurrentSelectYear == c.get(Calendar.YEAR);
    }

    private void initDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(SysTimeUtil.getSysTime(getContext()));

        setCurrentSelectDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
    }

    private void setToday(View v) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(SysTimeUtil.getSysTime(getContext()));

        mSlSchedule.getMonthCalendar().setTodayToView();
        // The date is read before the location request. The selection, with its list reload, waits
        // until the location callback fires.
        getCurrentLocation(aBoolean -> setCurrentSelectDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)));
    }

    private void setCurrentSelectDate(int year, int month, int day) {
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;

        // Months are stored zero-based: a selected March is held as 2 and shown as 3.
        mTextDate.setText(getString(R.string.text_calendar_year_month, mCurrentSelectYear, (mCurrentSelectMonth + 1)));

        // The instance starts at the current time, so only the date fields change and the time of
        // day stays in the millis passed to setDate.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, mCurrentSelectYear);
        c.set(Calendar.MONTH, mCurrentSelectMonth);
        c.set(Calendar.DATE, mCurrentSelectDay);

        mViewModel.setDate(c.getTimeInMillis());
        request();
    }

    private void request() {
        // No request is issued when the view model reports its configuration as not effective, and
        // the progress indicator is then left unchanged.
        if (mViewModel.isEffectiveJson()) {
            setProgressVisible(true);
            mViewModel.request(list -> {
                setProgressVisible(false);
                // The adapter is refilled with the list and the four header counts that the view
                // model holds after this response.
                initAdapter();
                ((DateAdapter) mAdapter).setList(list, mViewModel.getTotalNum(), mViewModel.getCheckedNum(), mViewModel.getUncheckedNum(), mViewModel.getReportNum());
            });
            // mark calendar days that have visit tasks
            mViewModel.queryTask(visitSet -> {
                // Each calendar asks, for every day it draws, whether that day has tasks; the
                // answer is whether the day's toDate key is in the queried set.
                mMcvCalendar.setUserCheckMothListener((year1, month, day) -> visitSet.contains(DateViewModel.toDate(year1, month, day)));
                mWcvCalendar.setUserCheckMothListener((year1, month, day) -> visitSet.contains(DateViewModel.toDate(year1, month, day)));
            });
        }
    }

    @Override
    public void error(int code, String message) {
        super.error(code, message);
        // A failed request still creates the adapter and hides the progress indicator shown by
        // request.
        initAdapter();
        setProgressVisible(false);
    }

    @Override
    public boolean isTab() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child screen returning RESULT_OK reloads the
        // selected date.
        if (resultCode == Activity.RESULT_OK) {
            request();
        }
    }

    public void getCurrentLocation(final Action1<Boolean> action) {
        // One helper is kept per fragment. Each fix updates LocationCache, runs the latest action,
        // then stops updates, and start() is called again on every request.
        mLocationAction = action;
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), (location) -> {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                // Observable.just(true) with no scheduler delivers true to the action on the
                // thread that runs the location callback.
                Observable.just(true).subscribe(mLocationAction);
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }

    @Override
    public void onDestroy() {
        // Stops pending updates so the location callback does not fire after the fragment is
        // destroyed.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
    }
}
