/*
 * Shows a month's list of terminals for display visits and lets the user filter it, page through
 * it and open one terminal's visit screen. onViewCreated wires the month picker, the search button
 * and three status tabs; each handler first writes the query state (date, keyword, flag) into the
 * view model and then calls request(), which reloads the first page into the adapter. Scrolling to
 * the end calls requestMore, which appends further pages. The list is also reloaded when a
 * TerminalRefreshEvent arrives on the main thread or a started screen returns RESULT_OK. EventBus
 * registration in onAttach is paired with unregister in onDestroy.
 */
package com.zenvarix.ui.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.event.TerminalRefreshEvent;
import com.zenvarix.ui.visit.adapter.DisplayTeminalAdapter;
import com.zenvarix.ui.visit.viewmodel.DisplayMonthViewModel;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx.Observable;
import rx.functions.Action1;

public class DisplayMonthFragment extends BaseFragment {
    private XRecyclerView mXRecyclerView;
    private DisplayTeminalAdapter mDisplayDateAdapter;
    protected TimePickerView mPickerView;
    private DisplayMonthViewModel mViewModel;
    private EditText mSearchEt;
    private AppCompatImageView mSearchIv;
    private TextView mTotalTv;
    private View mTotalBottomView;
    private TextView mVisitiedTv;
    private View mVisitiedBottomView;
    private TextView mUnVisitTv;
    private View mUnVisitBottomView;

    /**
     * Created lazily by getCurrentLocation and stopped in onDestroy when it exists.
     */
    private LocationHelper locationHelper;
    /**
     * The location listener reads this field when a fix arrives, so a later getCurrentLocation
     * call replaces the callback used by the shared helper.
     */
    private Action1<Boolean> locationCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built in onAttach so it already exists when onViewCreated installs
        // listeners and initDate issues the first request.
        initViewModel(mViewModel = new DisplayMonthViewModel(this));
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_display_month_layout, container, false);
    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_display_visit);
        // Clearing the menu first keeps a recreated view from stacking a second month item next to
        // the old one.
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_select_month))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            // Item id 0 is the month item added above; the picker it shows is built later in
            // onViewCreated by createTimePickerView.
            if (item.getItemId() == 0) {
                mPickerView.show();
            }
            return true;
        });
        mSearchEt = (EditText) findViewById(R.id.edit_search);
        mSearchIv = (AppCompatImageView) findViewById(R.id.search_button);

        mSearchIv.setOnClickListener(view2 ->{
            // The keyword is trimmed, so whitespace-only input is sent as an empty keyword.
            mViewModel.setKeyWord(mSearchEt.getText().toString().trim());
            request();
        });



        mTotalTv = (TextView) findViewById(R.id.tv_total);
        mVisitiedTv = (TextView) findViewById(R.id.tv_visit);
        mUnVisitTv = (TextView) findViewById(R.id.tv_un_visit);
        mTotalBottomView = findViewById(R.id.view_bottom_total);
        mVisitiedBottomView = findViewById(R.id.view_bottom_visit);
        mUnVisitBottomView = findViewById(R.id.view_bottom_un_visit);

        mTotalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.setFlag("");//所有终端
                mViewModel.setLastFlag("");
                // Each tab handler sets all three underline views, so exactly one indicator is
                // visible and it marks the tab just chosen.
                mTotalBottomView.setVisibility(View.VISIBLE);
                mUnVisitBottomView.setVisibility(View.GONE);
                mVisitiedBottomView.setVisibility(View.GONE);
                request();
            }
        });

        mUnVisitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.setFlag("0");//未拍摄终端
                mViewModel.setLastFlag("");
                mTotalBottomView.setVisibility(View.GONE);
                mUnVisitBottomView.setVisibility(View.VISIBLE);
                mVisitiedBottomView.setVisibility(View.GONE);
                request();
            }
        });

        mVisitiedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.setFlag("1");//已拍摄终端
                mViewModel.setLastFlag("");
                mTotalBottomView.setVisibility(View.GONE);
                mUnVisitBottomView.setVisibility(View.GONE);
                mVisitiedBottomView.setVisibility(View.VISIBLE);
                request();
            }
        });

        mXRecyclerView = (XRecyclerView) findViewById(R.id.rv_display_terminal);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(llm);
        // Both built-in views are hidden; loading is shown through setProgressVisible in request()
        // instead.
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);
        initAdapter();


        // The picker is built before initDate, and initDate issues the first list request.
        createTimePickerView(getString(R.string.text_select_month));
        initDate();
    }


    private void initAdapter() {
        mDisplayDateAdapter = new DisplayTeminalAdapter(getContext());
        // The clicked terminal's code and name and the view model's current date go to
        // DisplayVisitFragment, with "KEY3" set to an empty string; request code 701 leads back to
        // onActivityResult, which reloads on RESULT_OK.
        mDisplayDateAdapter.setOnItemClickListener((code, name) ->
                IntentBuilder.Builder()
                        .putExtra("KEY", code)
                        .putExtra("KEY1", name)
                        .putExtra("KEY2", mViewModel.getDate())
                        .putExtra("KEY3", "")
                        .startParentActivity(getActivity(), DisplayVisitFragment.class, 701));
        mXRecyclerView.setAdapter(mDisplayDateAdapter);
        // The load-more trigger is attached to the RecyclerView inside the XRecyclerView.
        mDisplayDateAdapter.setOnLoadMoreListener(this::requestMore, mXRecyclerView.getRecyclerView());
    }

    /**
     * Titles the screen with the current month as "yyyy-MM" followed by the display text, then
     * builds a year-month picker whose selection retitles the screen, stores the chosen time in
     * the view model and reloads the list.
     */
    private TimePickerView createTimePickerView(String title) {
        java.util.Date currentTime = new java.util.Date();
        setTitle(TimeUtil.format(currentTime.getTime(), "yyyy-MM") + getString(R.string.text_display_visit));//设置标题
        Calendar calendar = Calendar.getInstance();
        Date minMonth = new DateTime(calendar).minusMonths(12).toDate();
        TimePickerView.Builder builder = new TimePickerView.Builder(getActivity(), (date, v) -> {
            setTitle(TimeUtil.format(date.getTime(), "yyyy-MM") + getString(R.string.text_display_visit));
            mViewModel.setDate(date.getTime());
            request();
        });
        Calendar minCal = Calendar.getInstance();
        minCal.setTime(minMonth);
        Calendar maxCal = Calendar.getInstance();
        maxCal.setTime(currentTime);
        // The range gets an upper bound of the current time and no lower bound, so months after
        // the present cannot be picked.
        builder.setRangDate(null, maxCal);
        builder.setDate(Calendar.getInstance());
        builder.setTitleText(title);
        builder.setType(TimePickerView.Type.YEAR_MONTH)
                .setContentSize(16)
                .setLineSpacingMultiplier(2f)
                .setDividerColor(0xff009fe8)
                .setTextColorOut(0xff666666)
                .setTextColorCenter(0xff009fe8)
                .setDividerType(WheelView.DividerType.WRAP);
        mPickerView = builder.build();
        return mPickerView;
    }


    /**
     * Uses the time from SysTimeUtil.getSysTime rather than the device clock to choose the initial
     * month.
     */
    private void initDate(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeUtil.getSysTime(getContext()));
        setCurrentSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Starts from the current moment and overwrites year, month and day, so the stored millis keep
     * the current time of day. Month is the zero-based Calendar value: passing 0 selects January.
     */
    private void setCurrentSelectDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        mViewModel.setDate(calendar.getTimeInMillis());
        request();
    }

    /**
     * 请求列表
     */
    private void request() {
        // The progress indicator stays on until the view model calls back; error() hides it when
        // the request fails.
        setProgressVisible(true);
        mViewModel.request(list -> {
            setProgressVisible(false);
            // Both branches set the list the same way, so an empty result also clears the rows
            // shown before.
            if (list.isEmpty()) {
                mDisplayDateAdapter.setList(list);
            } else {
                mDisplayDateAdapter.setList(list);
            }
        });
    }

    /**
     * 加载更多
     */
    private void requestMore() {
        // The first callback tells whether another page exists: true re-arms loading with
        // loadMoreComplete, false stops it with loadMoreEnd. The second callback appends the page
        // rows to the adapter.
        mViewModel.requestMore(isNextPage -> {
            if (isNextPage) {
                mDisplayDateAdapter.loadMoreComplete();
            } else {
                mDisplayDateAdapter.loadMoreEnd();
            }
        },mDisplayDateAdapter::addMoreData);
    }

    @Override
    public void error(int errorType, String errorMessage) {
        super.error(errorType, errorMessage);
        // A fresh adapter replaces the current one, and initAdapter attaches the item-click and
        // load-more listeners to it again.
        initAdapter();
        setProgressVisible(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TerminalRefreshEvent event) {
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads, not only 701.
        if (resultCode == Activity.RESULT_OK) {
            request();
        }
    }

    /**
     * Builds the helper once and starts it on every call. On a fix it caches latitude, longitude
     * and address in LocationCache, passes true to the stored callback and stops the helper; false
     * is never sent from here.
     */
    public void getCurrentLocation(final Action1<Boolean> callback) {
        locationCallback = callback;
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                // With no scheduler, just(true).subscribe runs the action synchronously on the
                // listener's thread.
                Observable.just(true).subscribe(locationCallback);
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }

}
