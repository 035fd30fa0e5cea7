/*
 * Shows the monthly list of business-trip clock-in records. On view creation it registers with
 * EventBus, builds the view model, the toolbar menu, the list adapter and a year-month picker,
 * then requests the current month. Picking a month stores the chosen time in the view model, puts
 * that month in the title as "yyyy-MM" and requests again. The list also reloads on a RefreshEvent
 * or on any RESULT_OK activity result. Each request shows progress until the view model's callback
 * hands the list to the adapter.
 */
package com.zenvarix.ui.clockin.businesstrip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.clockin.businesstrip.adapter.BusinessTripClockInAdapter;
import com.zenvarix.ui.event.RefreshEvent;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class BusinessTripClockInListFragment extends BaseFragment {

    private XRecyclerView mXRecyclerView;
    private BusinessTripClockInListViewModel mViewModel;
    private TimePickerView mPickerView;

    private BusinessTripClockInAdapter mBusinessTripClockInAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_trip_clock_in_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with the unregister in onDestroy; without this call onMoonEvent never receives
        // refresh events.
        EventBus.getDefault().register(this);
        // Must exist before initView, because initDate ends in setCurrentSelectDate, which writes
        // the date into mViewModel and calls request.
        mViewModel = new BusinessTripClockInListViewModel(getActivity());

        initView();

    }

    private void initView() {
        setTitle(getString(R.string.text_business_trip_clock_in));

        // Clearing first keeps the two items, ids 0 and 1, from being added twice if the toolbar
        // already holds items.
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_select_month)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.getMenu().add(0, 1, 0, getString(R.string.text_add)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0:
                    // mPickerView is built by createTimePickerDialog at the end of initView, so it
                    // is set before any menu click can reach this line.
                    mPickerView.show();
                    break;
                case 1:
                    IntentBuilder.Builder().startParentActivity(getActivity(), BusinessTripClockInAddFragment.class);
                    break;
            }
            return true;
        });

        mXRecyclerView = (XRecyclerView) findViewById(R.id.rv_business_trip_clock_in);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        // Both helper views start hidden; request drives the screen's progress state through
        // setProgressVisible instead.
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);

        // The adapter must exist before initDate, since the request it starts ends in
        // mBusinessTripClockInAdapter.setList.
        initAdapter();
        initDate();
        createTimePickerDialog(getString(R.string.text_select_month));
    }

    private void initAdapter() {

        mBusinessTripClockInAdapter = new BusinessTripClockInAdapter(getContext());
        mBusinessTripClockInAdapter.setOnItemClickListener(new BusinessTripClockInAdapter.OnItemClickListener() {
            @Override
            public void onClick(BusinessTripClockIn businessTripClockIn) {
                // Uses request code 701, but onActivityResult reloads on any RESULT_OK without
                // checking the code.
                IntentBuilder.Builder().putExtra("KEY_INFO", businessTripClockIn).
                        startParentActivity(getActivity(), BusinessTripClockInDetailFragment.class, 701);
            }
        });

        mXRecyclerView.setAdapter(mBusinessTripClockInAdapter);
    }

    private void createTimePickerDialog(String title) {
        final Date nowDate = new Date();
        // The title suffix is the current month in full-width parentheses; the picker callback
        // later replaces it with the chosen month.
        setTitle(getString(R.string.text_business_trip_clock_in) + "（" + TimeUtil.format(nowDate.getTime(), "yyyy-MM") + "）");

        Calendar selectedDate = Calendar.getInstance();
        Date beforeMothDate = new DateTime(selectedDate).minusMonths(12).toDate();
        // The picker's Date is passed to the view model as milliseconds, and request then queries
        // with that value.
        TimePickerView.Builder builder = new TimePickerView.Builder(getActivity(), (date, v) -> {
            setTitle(getString(R.string.text_business_trip_clock_in) + "（" + TimeUtil.format(date.getTime(), "yyyy-MM") + "）");
            mViewModel.setDate(date.getTime());
            request();
        });

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(beforeMothDate);

        Calendar endDate = Calendar.getInstance();
        endDate.setTime(nowDate);

        // The current moment is the upper bound, so future months cannot be picked; null is passed
        // for the lower bound.
        builder.setRangDate(null, endDate);

        // The picker opens on the current month.
        builder.setDate(Calendar.getInstance());
        builder.setTitleText(title);
        builder.setType(TimePickerView.Type.YEAR_MONTH)
                .setContentSize(16)//滚轮文字大小
                .setLineSpacingMultiplier(2f)
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)
                .setTextColorCenter(0xFF009FE8)
                .setDividerType(WheelView.DividerType.WRAP);
        mPickerView = builder.build();
    }

    private void initDate() {
        final Calendar calendar = Calendar.getInstance();
        // The start date comes from SysTimeUtil rather than from Calendar's own current time.
        final long sysTime = SysTimeUtil.getSysTime(getContext());
        calendar.setTimeInMillis(sysTime);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero based, for example 0 for January, and goes back unchanged into
        // Calendar.set, so no +1 is needed.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        setCurrentSelectDate(year, month, day);
    }

    private void setCurrentSelectDate(int year, int month, int day) {
        // Only year, month and day are overwritten; the time of day stays that of getInstance.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        mViewModel.setDate(calendar.getTimeInMillis());
        request();
    }

    private void request() {
        // Progress is hidden only inside the callback, once the view model delivers a list.
        setProgressVisible(true);
        mViewModel.request(list -> {
            setProgressVisible(false);
            mBusinessTripClockInAdapter.setList(list);
        });
    }

    /**
     * Runs on the main thread, because request touches views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started from here that returns RESULT_OK triggers a reload, whatever the
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            request();
        }
    }
}
