/*
 * Keeps a month calendar and a week calendar, found among its descendants after inflation, on the
 * same selected date, and switches between them on vertical drags. A tap in either calendar is
 * copied into the other, stored in the mCurrentSelect fields and passed to this layout's listener.
 * onInterceptTouchEvent watches drags over the children and calls setMonthMode. setMonthMode
 * pushes the stored date into the calendar about to appear and then swaps visibility. The month
 * calendar shows first, and the week calendar starts hidden.
 */
package com.elrolin.calendar.widget.calendar.schedule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elrolin.calendar.widget.calendar.OnCalendarClickListener;
import com.elrolin.calendar.widget.calendar.month.MonthCalendarView;
import com.elrolin.calendar.widget.calendar.week.WeekCalendarView;

import java.util.Calendar;

/**
 * The calendar above the schedule list: its month calendar and week calendar keep the same
 * selected day, and the day picked in either is reported. Dragging up on the calendar folds it to
 * the week calendar; dragging down, with the list at its top, opens the month calendar again.
 */
public class ScheduleLayout extends LinearLayout {

    private MonthCalendarView mcvCalendar;
    private WeekCalendarView wcvCalendar;
    private RecyclerView mScheduleList;
    private OnCalendarClickListener mOnCalendarClickListener;
    private int mCurrentSelectYear;
    private int mCurrentSelectMonth;
    private int mCurrentSelectDay;
    private boolean mMonthMode = true;
    private final int mTouchSlop;
    /**
     * Position of the last down event, the origin of every drag measured in onInterceptTouchEvent.
     */
    private float mDownX;
    private float mDownY;

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Calendar today = Calendar.getInstance();
        mCurrentSelectYear = today.get(Calendar.YEAR);
        mCurrentSelectMonth = today.get(Calendar.MONTH);
        // Calendar.MONTH is 0-based, the same numbering WeekCalendarView reports.
        mCurrentSelectDay = today.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children must be found before their listeners are set; a calendar that is not found
        // simply gets no listener.
        findChildren(this);
        if (mcvCalendar != null) {
            mcvCalendar.setOnCalendarClickListener((year, month, day) -> {
                if (wcvCalendar != null) {
                    wcvCalendar.setSelectDate(year, month, day);
                }
                onSelectDate(year, month, day);
            });
        }
        if (wcvCalendar != null) {
            wcvCalendar.setOnCalendarClickListener((year, month, day) -> {
                if (mcvCalendar != null) {
                    mcvCalendar.setSelectDate(year, month, day);
                }
                onSelectDate(year, month, day);
            });
            wcvCalendar.setVisibility(mMonthMode ? GONE : VISIBLE);
        }
    }

    /**
     * Depth-first search. The calendar and RecyclerView checks come before the ViewGroup one, so
     * the search never descends into them. A later calendar of the same type replaces an earlier
     * one, while only the first RecyclerView is kept.
     */
    private void findChildren(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof MonthCalendarView) {
                mcvCalendar = (MonthCalendarView) child;
            } else if (child instanceof WeekCalendarView) {
                wcvCalendar = (WeekCalendarView) child;
            } else if (child instanceof RecyclerView) {
                if (mScheduleList == null) {
                    mScheduleList = (RecyclerView) child;
                }
            } else if (child instanceof ViewGroup) {
                findChildren((ViewGroup) child);
            }
        }
    }

    /**
     * Records the date that setMonthMode hands to the calendar shown next.
     */
    private void onSelectDate(int year, int month, int day) {
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    /**
     * Takes over a drag once it is past twice the touch slop and twice as vertical as horizontal:
     * with a slop of 8 px, dy -20 and dx 5 fold to the week calendar. Dragging down reopens the
     * month calendar only when the list is absent or already at its top, so the list scrolls
     * first. Returning true sends the rest of the gesture to onTouchEvent, so one drag switches at
     * most once.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop * 2 && Math.abs(dy) > Math.abs(dx) * 2) {
                    if (dy < 0 && mMonthMode) {
                        setMonthMode(false);
                        return true;
                    }
                    if (dy > 0 && !mMonthMode && (mScheduleList == null || !mScheduleList.canScrollVertically(-1))) {
                        setMonthMode(true);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Consumes every event that reaches it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Does nothing unless both calendars were found.
     */
    private void setMonthMode(boolean monthMode) {
        if (mcvCalendar == null || wcvCalendar == null) {
            return;
        }
        mMonthMode = monthMode;
        if (monthMode) {
            // The calendar being shown gets the stored date first, so it appears on the same day
            // as the one being hidden.
            mcvCalendar.setSelectDate(mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay);
        } else {
            wcvCalendar.setSelectDate(mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay);
        }
        mcvCalendar.setVisibility(monthMode ? VISIBLE : GONE);
        wcvCalendar.setVisibility(monthMode ? GONE : VISIBLE);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        mOnCalendarClickListener = onCalendarClickListener;
    }

    public MonthCalendarView getMonthCalendar() {
        return mcvCalendar;
    }

    public WeekCalendarView getWeekCalendar() {
        return wcvCalendar;
    }
}
