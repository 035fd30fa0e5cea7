/*
 * Shows a calendar above a list of display visit terminals for the chosen day, backed by
 * DisplayDateViewModel. The first load, picking a day in the schedule and the today button all go
 * through setCurrentSelectDate, which stores the day in the view model and reloads the list.
 * Scrolling to the end calls requestMore to append the next page. Returning from
 * VisitMatterFragment with RESULT_OK reloads the current day, and the today button waits for a
 * location fix, stored in LocationCache, before selecting today.
 */
package com.quavivia.app.ui.date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.SysTimeUtil;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.elrolin.calendar.widget.calendar.month.MonthCalendarView;
import com.elrolin.calendar.widget.calendar.schedule.ScheduleLayout;
import com.elrolin.calendar.widget.calendar.week.WeekCalendarView;
import com.quavivia.app.R;
import com.zenvarix.ui.date.visit.VisitMatterFragment;
import com.zenvarix.ui.util.ViewToBitmapUtil;
import com.zenvarix.ui.visit.adapter.DisplayTeminalAdapter;

import java.util.Calendar;

import rx.Observable;
import rx.functions.Action1;

public class DisplayDateFragment extends BaseFragment {

    private TextView mTextDate;
    private TextView mTextToday;
    private ScheduleLayout mSlSchedule;
    private RelativeLayout mRlMonthCalendar;
    private MonthCalendarView mMcvCalendar;
    private WeekCalendarView mWcvCalendar;
    private RelativeLayout mRlScheduleList;
    private XRecyclerView mXRecyclerView;
    private RelativeLayout mRlNoTask;

    private LocationHelper locationHelper;
    /**
     * Callback of the latest getCurrentLocation call; the helper's single listener reads it when a
     * fix arrives.
     */
    private Action1<Boolean> mLocationOk;
    private DisplayDateViewModel mViewModel;
    private DisplayTeminalAdapter mDisplayDateAdapter;

    /**
     * Selected day as Calendar fields; the month is zero-based like Calendar.MONTH.
     */
    private int mCurrentSelectYear;
    private int mCurrentSelectMonth;
    private int mCurrentSelectDay;
    private long mTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created here so it exists before onViewCreated sends the first request
        // through initDate.
        mViewModel = new DisplayDateViewModel(this);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_display_date_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_display_visit);

        View view1 = getActivity().getLayoutInflater().inflate(R.layout.text_map_layout, null);
        Bitmap bitmap = ViewToBitmapUtil.getViewBitmap(view1);
        BitmapDrawable d = new BitmapDrawable(bitmap);
        d.setBounds(0, 0, Utils.dip2px(24), Utils.dip2px(24));

        mTextDate = (TextView) findViewById(R.id.text_date);
        mTextToday = (TextView) findViewById(R.id.text_today);
        mSlSchedule = (ScheduleLayout) findViewById(R.id.slSchedule);
        mRlMonthCalendar = (RelativeLayout) findViewById(R.id.rlMonthCalendar);
        mMcvCalendar = (MonthCalendarView) findViewById(R.id.mcvCalendar);
        mWcvCalendar = (WeekCalendarView) findViewById(R.id.wcvCalendar);
        mRlScheduleList = (RelativeLayout) findViewById(R.id.rlScheduleList);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.rvScheduleList);
        mRlNoTask = (RelativeLayout) findViewById(R.id.rlNoTask);

        // The calendar's month goes straight into setCurrentSelectDate, which treats it as
        // zero-based.
        mSlSchedule.setOnCalendarClickListener((year, month, day) -> {
            setCurrentSelectDate(year, month, day);
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is set up before the date because initDate starts a request whose callback
        // fills mDisplayDateAdapter.
        initAdapter();
        initDate();

        mTextToday.setOnClickListener(v -> {
            setToday(v);
        });

        mRlNoTask.setVisibility(View.GONE);
    }

    private void initAdapter() {
        mDisplayDateAdapter = new DisplayTeminalAdapter(getContext());
        mXRecyclerView.setAdapter(mDisplayDateAdapter);
        // Reaching the end of the list calls requestMore, which continues from the view model's
        // stored lastFlag.
        mDisplayDateAdapter.setOnLoadMoreListener(() -> requestMore(), mXRecyclerView.getRecyclerView());
    }

    /**
     * Opens VisitMatterFragment with the item's JSON as KEY_CONFIG_PARA and request code 1; a
     * RESULT_OK return reloads the list in onActivityResult.
     */
    public void startAction(Ason mAson) {
        IntentBuilder.Builder()
                .putExtra("KEY_CONFIG_PARA", mAson.toString())
                .startParentActivity(DisplayDateFragment.this, VisitMatterFragment.class, 1);
    }

    /**
     * Compares the selected fields with today's date from SysTimeUtil; both months are zero-based.
     */
    private boolean isToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getContext()));
        return mCurrentSelectDay == calendar.get(Calendar.DAY_OF_MONTH)
                && mCurrentSelectMonth == calendar.get(Calendar.MONTH)
                && mCurrentSelectYear == calendar.get(Calendar.YEAR);
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getContext()));
        // Selects today on first display, which sets the view model date and sends the first
        // request.
        setCurrentSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setToday(View v) {
        Calendar calendar = Calendar.getInstance();
        // The date is read before the location request, so today is taken at tap time even if the
        // fix arrives later.
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getContext()));
        // Moves the month view to today at once, while the selection and the reload wait for the
        // location callback.
        mSlSchedule.getMonthCalendar().setTodayToView();
        getCurrentLocation(ok -> {
            setCurrentSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        });
    }

    private void setCurrentSelectDate(int year, int month, int day) {
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
        // The header adds one to the zero-based month, so month 0 is shown as 1.
        mTextDate.setText(getString(R.string.text_calendar_year_month, year, month + 1));
        // A fresh Calendar keeps the current time of day and only replaces year, month and day, so
        // the view model gets the selected day at the present clock time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        mViewModel.setDate(calendar.getTimeInMillis());
        request();
    }

    private void request() {
        // Progress stays visible until the list callback or error hides it.
        setProgressVisible(true);
        mViewModel.request(visitTerminals -> {
            setProgressVisible(false);
            mDisplayDateAdapter.setList(visitTerminals);
        });
    }

    private void requestMore() {
        // true means a page arrived and more may follow, while false ends loading for this list;
        // the view model sends this flag before the page itself.
        mViewModel.requestMore(ok -> {
            if (ok)
                mDisplayDateAdapter.loadMoreComplete();
            else
                mDisplayDateAdapter.loadMoreEnd();
        }, moreVisitTerminals -> {
            mDisplayDateAdapter.addMoreData(moreVisitTerminals);
        });
    }

    @Override
    public void error(int code, String msg) {
        super.error(code, msg);
        // A new adapter replaces the old one after any error, which clears the list and resets the
        // load-more state.
        initAdapter();
        setProgressVisible(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the current day, whatever the request code was.
        if (resultCode == Activity.RESULT_OK) {
            request();
        }
    }

    /**
     * The helper is created once. Each fix stores the location in LocationCache, reports true
     * through the callback given by the latest call, then stops the helper.
     */
    public void getCurrentLocation(Action1<Boolean> ok) {
        mLocationOk = ok;
        if (locationHelper == null)
            locationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getAddrStr());
                Observable.just(true).subscribe(mLocationOk);
                locationHelper.stop();
            });
        locationHelper.start();
    }

    @Override
    public void onDestroy() {
        // Stops a helper that may still be waiting for a fix.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
    }
}
