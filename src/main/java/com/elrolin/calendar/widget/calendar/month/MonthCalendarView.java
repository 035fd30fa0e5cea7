/*
 * A ViewPager over MONTH_COUNT month pages, with the middle position being the month current at
 * construction. yearMonth and the inverse formula in onClickDate and setSelectDate convert between
 * positions and a year with a 0-based month. MonthAdapter builds pages lazily and tracks them in
 * mViews until they are destroyed. The pager listens to its own month views: a day click either
 * reports at once or turns to that month. Each page change clamps mSelDay to the new month's
 * length, marks it on the page and reports it.
 */
package com.elrolin.calendar.widget.calendar.month;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.calendar.widget.calendar.CalendarUtils;
import com.elrolin.calendar.widget.calendar.OnCalendarClickListener;

import java.util.Calendar;

/**
 * Pages of months, the current month in the middle. Picking a day reports it; turning the page
 * selects the same day (or the month's last) in the new month and reports that.
 */
public class MonthCalendarView extends ViewPager implements OnCalendarClickListener {

    /**
     * 1200 months is 100 years, about 50 either side of the starting month.
     */
    private static final int MONTH_COUNT = 1200;
    private static final int CURRENT_POSITION = MONTH_COUNT / 2;

    private final SparseArray<UserMonthView> mViews = new SparseArray<>();
    private final int mTodayYear;
    private final int mTodayMonth;
    private OnCalendarClickListener mOnCalendarClickListener;
    private UserCheckMothListener mUserCheckMothListener;
    /**
     * Day of month carried across pages; each month clamps it to its own length, so 31 shows as 30
     * in April.
     */
    private int mSelDay;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        mTodayYear = today.get(Calendar.YEAR);
        mTodayMonth = today.get(Calendar.MONTH);
        mSelDay = today.get(Calendar.DAY_OF_MONTH);
        setAdapter(new MonthAdapter());
        // The jump to the middle page happens before the page listener is added, so it is not
        // reported.
        setCurrentItem(CURRENT_POSITION, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                UserMonthView view = mViews.get(position);
                int[] ym = yearMonth(position);
                int day = Math.min(mSelDay, CalendarUtils.getMonthDays(ym[0], ym[1]));
                if (view != null) {
                    view.setSelectYearMonth(ym[0], ym[1], day);
                }
                if (mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onClickDate(ym[0], ym[1], day);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height, the pager uses 40 dp per row times MonthView.NUM_ROWS,
            // truncated to whole pixels, as its exact height.
            int height = (int) (getResources().getDisplayMetrics().density * 40) * MonthView.NUM_ROWS;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int[] yearMonth(int position) {
        // Counts months from year 0: with the current month 11, position CURRENT_POSITION + 1 adds
        // one month, so the year rises by one and the month becomes 0.
        int months = mTodayYear * 12 + mTodayMonth + position - CURRENT_POSITION;
        return new int[]{months / 12, months % 12};
    }

    @Override
    public void onClickDate(int year, int month, int day) {
        mSelDay = day;
        // Inverse of yearMonth: the page holding the clicked month.
        int position = CURRENT_POSITION + (year * 12 + month) - (mTodayYear * 12 + mTodayMonth);
        // A click that reports another month turns the page with animation, and onPageSelected
        // then reports the clamped day; a click in the shown month is reported here.
        if (position != getCurrentItem()) {
            setCurrentItem(position, true);
        } else if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    /**
     * Shows the month of the date and selects the date there, without reporting it.
     */
    public void setSelectDate(int year, int month, int day) {
        mSelDay = day;
        int position = CURRENT_POSITION + (year * 12 + month) - (mTodayYear * 12 + mTodayMonth);
        // The listener is detached around setCurrentItem, so the page-selected callback reports
        // nothing for this move.
        OnCalendarClickListener listener = mOnCalendarClickListener;
        mOnCalendarClickListener = null;
        setCurrentItem(position, false);
        mOnCalendarClickListener = listener;
        // If the page is not built yet, instantiateItem marks the day later from mSelDay.
        UserMonthView view = mViews.get(position);
        if (view != null) {
            view.setSelectYearMonth(year, month, day);
        }
    }

    public void setTodayToView() {
        Calendar today = Calendar.getInstance();
        setSelectDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    public UserMonthView getCurrentMonthView() {
        return mViews.get(getCurrentItem());
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        mOnCalendarClickListener = onCalendarClickListener;
    }

    /**
     * Stored for pages built later and handed to each page that is alive now.
     */
    public void setUserCheckMothListener(UserCheckMothListener userCheckMothListener) {
        mUserCheckMothListener = userCheckMothListener;
        for (int i = 0; i < mViews.size(); i++) {
            mViews.valueAt(i).setUserCheckMothListener(userCheckMothListener);
        }
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return MONTH_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int[] ym = yearMonth(position);
            // A new view per page; the selected day is clamped to this month before it is marked.
            UserMonthView view = new UserMonthView(getContext(), null, null, ym[0], ym[1], 0);
            view.setSelectYearMonth(ym[0], ym[1], Math.min(mSelDay, CalendarUtils.getMonthDays(ym[0], ym[1])));
            view.setOnCalendarClickListener(MonthCalendarView.this);
            view.setUserCheckMothListener(mUserCheckMothListener);
            mViews.put(position, view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Dropping the entry keeps mViews to live pages, so getCurrentMonthView returns null
            // until the current page is built.
            mViews.remove(position);
        }
    }
}
