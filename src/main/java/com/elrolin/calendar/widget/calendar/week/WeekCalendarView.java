/*
 * Pages through weeks with a ViewPager whose 5000 positions are weeks counted from the current
 * week at position 2500. The adapter creates each page for weekStart(position), keeps it in mViews
 * while it is alive, and makes this pager its click listener. mSelWeekday, the selected weekday
 * with Sunday as 0, is the state shared by taps, page turns and setSelectDate: taps set it, and
 * page turns reuse it to pick the day in the new week. mSilent stops a page change made from code
 * from being reported.
 */
package com.elrolin.calendar.widget.calendar.week;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.calendar.widget.calendar.OnCalendarClickListener;
import com.elrolin.calendar.widget.calendar.month.UserCheckMothListener;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Pages of weeks (Sunday first), the current week in the middle. Picking a day reports it;
 * turning the page selects the same weekday in the new week and reports that.
 */
public class WeekCalendarView extends ViewPager implements OnCalendarClickListener {

    /**
     * 2500 weeks on either side of the current week, about 48 years each way.
     */
    private static final int WEEK_COUNT = 5000;
    private static final int CURRENT_POSITION = WEEK_COUNT / 2;

    /**
     * Pages currently alive, keyed by position; destroyItem removes them, so a lookup can return
     * null.
     */
    private final SparseArray<UserWeekView> mViews = new SparseArray<>();
    private final DateTime mCurrentWeekStart;
    private OnCalendarClickListener mOnCalendarClickListener;
    private UserCheckMothListener mUserCheckMothListener;
    private int mSelWeekday;
    private boolean mSilent;

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DateTime today = new DateTime().withTimeAtStartOfDay();
        // Joda numbers Monday 1 to Sunday 7; % 7 makes Sunday 0 and Saturday 6, and subtracting
        // that from today gives this week's Sunday.
        mSelWeekday = today.getDayOfWeek() % 7;
        mCurrentWeekStart = today.minusDays(mSelWeekday);
        setAdapter(new WeekAdapter());
        // The page listener is added after this call, so opening on the current week is not
        // reported.
        setCurrentItem(CURRENT_POSITION, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the weekday: with Wednesday (3) selected, turning one page forward selects
                // next week's Wednesday. Months go out 0-based.
                DateTime date = weekStart(position).plusDays(mSelWeekday);
                UserWeekView view = mViews.get(position);
                if (view != null) {
                    view.setSelectYearMonth(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
                }
                if (!mSilent && mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onClickDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height that is not exact becomes exactly 40dp, so a wrap_content pager takes one row's
        // height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = (int) (getResources().getDisplayMetrics().density * 40);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private DateTime weekStart(int position) {
        return mCurrentWeekStart.plusWeeks(position - CURRENT_POSITION);
    }

    @Override
    public void onClickDate(int year, int month, int day) {
        // Called by the week pages; remembering the tapped weekday makes later page turns keep it.
        mSelWeekday = new DateTime(year, month + 1, day, 0, 0).getDayOfWeek() % 7;
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    /**
     * Shows the week of the date and selects the date there, without reporting it.
     */
    public void setSelectDate(int year, int month, int day) {
        DateTime date = new DateTime(year, month + 1, day, 0, 0);
        mSelWeekday = date.getDayOfWeek() % 7;
        // Counts the weeks between this week's Sunday and the date's Sunday: a date two weeks
        // ahead lands at 2502, and one a week back at 2499.
        int position = CURRENT_POSITION + Days.daysBetween(mCurrentWeekStart, date.minusDays(mSelWeekday)).getDays() / 7;
        // setCurrentItem(..., false) fires onPageSelected at once when the page changes, and
        // mSilent keeps that from reaching the listener.
        mSilent = true;
        setCurrentItem(position, false);
        mSilent = false;
        UserWeekView view = mViews.get(position);
        if (view != null) {
            view.setSelectYearMonth(year, month, day);
        }
    }

    public UserWeekView getCurrentWeekView() {
        return mViews.get(getCurrentItem());
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        mOnCalendarClickListener = onCalendarClickListener;
    }

    /**
     * Stored for pages created later and handed to the pages already alive.
     */
    public void setUserCheckMothListener(UserCheckMothListener userCheckMothListener) {
        mUserCheckMothListener = userCheckMothListener;
        for (int i = 0; i < mViews.size(); i++) {
            mViews.valueAt(i).setUserCheckMothListener(userCheckMothListener);
            mViews.valueAt(i).invalidate();
        }
    }

    private class WeekAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return WEEK_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DateTime start = weekStart(position);
            // Each new page opens with mSelWeekday selected, so pages built off-screen already
            // match the current weekday.
            UserWeekView view = new UserWeekView(getContext(), null, null, 0, start);
            DateTime selected = start.plusDays(mSelWeekday);
            view.setSelectYearMonth(selected.getYear(), selected.getMonthOfYear() - 1, selected.getDayOfMonth());
            view.setOnCalendarClickListener(WeekCalendarView.this);
            view.setUserCheckMothListener(mUserCheckMothListener);
            mViews.put(position, view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            mViews.remove(position);
        }
    }
}
