/*
 * Draws one month and turns taps into dates. onMeasure picks a height, onSizeChanged splits the
 * size into cell width, cell height and selection radius, and onDraw and doClickAction both read
 * those fields, so drawing and hit-testing share one geometry. Both also map a cell index to a day
 * with the same formula, so the day under a finger is the day drawn there. Taps and
 * setSelectYearMonth change the selected date, which also picks the month shown, and then ask for
 * a redraw.
 */
package com.elrolin.calendar.widget.calendar.month;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elrolin.calendar.widget.calendar.CalendarUtils;
import com.elrolin.calendar.widget.calendar.OnCalendarClickListener;

import java.util.Calendar;

/**
 * One month as a 6 x 7 grid starting on Sunday, with the leading and trailing days of the
 * neighbouring months in grey. A tap selects a day of this month and reports it; a tap on a
 * neighbouring month's day reports that day.
 */
public class MonthView extends View {

    protected static final int NUM_ROWS = 6;

    protected int mSelYear;
    protected int mSelMonth;
    protected int mSelDay;
    /**
     * Cell size in pixels, zero until onSizeChanged runs.
     */
    protected int mColumnSize;
    protected int mRowSize;
    protected int mSelectCircleSize;
    protected int mStartWeek;
    protected int mNormalDayColor;
    protected int mOtherMonthColor;
    protected int mSelectDayColor;
    protected int mSelectBGColor;
    protected int mCurrentDayColor;
    protected Paint mPaint;
    private GestureDetector mGestureDetector;
    private OnCalendarClickListener mOnCalendarClickListener;

    public MonthView(Context context, int year, int month) {
        this(context, null, null, year, month);
    }

    public MonthView(Context context, TypedArray ta, int year, int month) {
        this(context, ta, null, year, month);
    }

    public MonthView(Context context, TypedArray ta, AttributeSet attrs, int year, int month) {
        this(context, ta, attrs, year, month, 0);
    }

    public MonthView(Context context, TypedArray ta, AttributeSet attrs, int year, int month, int startWeek) {
        super(context, attrs);
        mStartWeek = startWeek;
        initAttrs(ta, year, month);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // onDown returns true so the view keeps the gesture after the down event; otherwise
        // onSingleTapUp would never fire.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                doClickAction((int) e.getX(), (int) e.getY());
                return true;
            }
        });
    }

    /**
     * Sets the shown month and the colours; ta may be null, and the defaults are then used.
     * Today is selected when the month is the current one, else the 1st.
     */
    protected void initAttrs(TypedArray ta, int year, int month) {
        mNormalDayColor = Color.parseColor("#575471");
        mOtherMonthColor = Color.parseColor("#ACA9BC");
        mSelectDayColor = Color.WHITE;
        mCurrentDayColor = Color.parseColor("#FF8594");
        mSelectBGColor = Color.parseColor("#2BBFFF");
        Calendar today = Calendar.getInstance();
        mSelYear = year;
        mSelMonth = month;
        if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month) {
            mSelDay = today.get(Calendar.DAY_OF_MONTH);
        } else {
            mSelDay = 1;
        }
    }

    /**
     * A height that is not exact becomes 40dp per row: density 2.0 gives 80 px rows and a 480 px
     * grid.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = (int) (getResources().getDisplayMetrics().density * 40) * NUM_ROWS;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: 1080 px gives 154 px columns and 2 px left over at the right, which
        // doClickAction clamps into the last column.
        mColumnSize = w / 7;
        mRowSize = h / NUM_ROWS;
        // The radius is 40% of the smaller cell side: 154 by 80 px cells give 32 px.
        mSelectCircleSize = (int) (Math.min(mColumnSize, mRowSize) / 2.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTextSize(Math.min(mColumnSize, mRowSize) / 3f);
        int firstDayWeek = CalendarUtils.getFirstDayWeek(mSelYear, mSelMonth);
        int monthDays = CalendarUtils.getMonthDays(mSelYear, mSelMonth);
        // January (0) takes its leading days from December of the year before.
        int lastMonthDays = mSelMonth == 0 ? CalendarUtils.getMonthDays(mSelYear - 1, 11)
                : CalendarUtils.getMonthDays(mSelYear, mSelMonth - 1);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == mSelYear && today.get(Calendar.MONTH) == mSelMonth;
        for (int i = 0; i < NUM_ROWS * 7; i++) {
            int col = i % 7;
            int row = i / 7;
            // Cell i holds day i - firstDayWeek + 2, so with firstDayWeek 3, cell 2 is the 1st;
            // values below 1 and above monthDays are cells of the neighbouring months.
            int day = i - firstDayWeek + 2;
            int color;
            String text;
            if (day < 1) {
                // Day 0 shows the previous month's last day and -1 the one before it: after a
                // 30-day month, 30 and 29.
                text = String.valueOf(lastMonthDays + day);
                color = mOtherMonthColor;
            } else if (day > monthDays) {
                text = String.valueOf(day - monthDays);
                color = mOtherMonthColor;
            } else {
                text = String.valueOf(day);
                color = thisMonth && day == today.get(Calendar.DAY_OF_MONTH) ? mCurrentDayColor : mNormalDayColor;
                // Only days of this month can show the selection; the circle is drawn before the
                // text so the number stays on top.
                if (day == mSelDay) {
                    mPaint.setColor(mSelectBGColor);
                    canvas.drawCircle(mColumnSize * col + mColumnSize / 2f, mRowSize * row + mRowSize / 2f,
                            mSelectCircleSize, mPaint);
                    color = mSelectDayColor;
                }
            }
            mPaint.setColor(color);
            // ascent is negative, so subtracting half of ascent plus descent centres the glyphs on
            // the row's middle.
            float baseline = mRowSize * row + mRowSize / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
            canvas.drawText(text, mColumnSize * col + mColumnSize / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Finds the cell by integer division, clamped so that taps in the leftover edge pixels hit the
     * last row or column, and finds the day with onDraw's formula. Adding day - 1 days to the 1st
     * lets Calendar normalise the result: day 0 becomes the previous month's last day and
     * monthDays + 1 the next month's 1st, across year ends too. Only dates in the shown month move
     * the selection, but the listener hears every tap.
     */
    private void doClickAction(int x, int y) {
        // Before the first layout both sizes are zero and the divisions below would throw.
        if (mColumnSize == 0 || mRowSize == 0) {
            return;
        }
        int row = Math.min(y / mRowSize, NUM_ROWS - 1);
        int col = Math.min(x / mColumnSize, 6);
        int day = row * 7 + col - CalendarUtils.getFirstDayWeek(mSelYear, mSelMonth) + 2;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        calendar.add(Calendar.DAY_OF_MONTH, day - 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (year == mSelYear && month == mSelMonth) {
            setSelectYearMonth(year, month, dayOfMonth);
        }
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, dayOfMonth);
        }
    }

    /**
     * Also changes the shown month; the values are not checked.
     */
    public void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        invalidate();
    }

    public int getSelectYear() {
        return mSelYear;
    }

    public int getSelectMonth() {
        return mSelMonth;
    }

    public int getSelectDay() {
        return mSelDay;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        mOnCalendarClickListener = onCalendarClickListener;
    }
}
