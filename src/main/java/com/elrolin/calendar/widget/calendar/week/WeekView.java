/*
 * Draws the seven days from mStartDate in one row and turns a tap into a date. onSizeChanged
 * derives column width and selection radius from the size that onMeasure settles, and onDraw and
 * doClickAction read them, so drawing and hit-testing agree. The selection is kept as year,
 * 0-based month and day rather than as an offset into the week. A date outside the week can
 * therefore be stored, and onDraw then highlights no cell.
 */
package com.elrolin.calendar.widget.calendar.week;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elrolin.calendar.widget.calendar.OnCalendarClickListener;

import org.joda.time.DateTime;

/**
 * One week as a row of 7 days from mStartDate (a Sunday). A tap selects the day and reports it.
 */
public class WeekView extends View {

    /**
     * Midnight of the week's first day; every cell's date is an offset from it.
     */
    protected DateTime mStartDate;
    protected int mSelYear;
    protected int mSelMonth;
    /**
     * mSelMonth is 0-based (0 is January), one less than Joda's month.
     */
    protected int mSelDay;
    protected int mColumnSize;
    protected int mRowSize;
    protected int mSelectCircleSize;
    protected int mStartWeek;
    protected int mNormalDayColor;
    protected int mSelectDayColor;
    protected int mSelectBGColor;
    protected int mCurrentDayColor;
    protected Paint mPaint;
    private GestureDetector mGestureDetector;
    private OnCalendarClickListener mOnCalendarClickListener;

    public WeekView(Context context, DateTime dateTime) {
        this(context, null, dateTime);
    }

    public WeekView(Context context, TypedArray ta, DateTime dateTime) {
        this(context, ta, null, dateTime);
    }

    public WeekView(Context context, TypedArray ta, AttributeSet attrs, DateTime dateTime) {
        this(context, ta, attrs, 0, dateTime);
    }

    public WeekView(Context context, TypedArray ta, AttributeSet attrs, int startWeek, DateTime dateTime) {
        super(context, attrs);
        mStartWeek = startWeek;
        initAttrs(ta, dateTime);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // onDown returns true so the view keeps receiving the gesture and onSingleTapUp can fire.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                doClickAction((int) e.getX());
                return true;
            }
        });
    }

    /**
     * Sets the week starting at dateTime and the colours; ta may be null, and the defaults are
     * then used. Today is selected when it falls in the week, else the first day.
     */
    protected void initAttrs(TypedArray ta, DateTime dateTime) {
        mNormalDayColor = Color.parseColor("#575471");
        mSelectDayColor = Color.WHITE;
        mSelectBGColor = Color.parseColor("#2BBFFF");
        mCurrentDayColor = Color.parseColor("#FF8594");
        // Truncating to midnight makes plusDays land on midnights that can equal today in onDraw.
        mStartDate = dateTime.withTimeAtStartOfDay();
        DateTime today = new DateTime().withTimeAtStartOfDay();
        DateTime selected = mStartDate;
        // Today counts only when it falls within the seven days from mStartDate on; the end bound
        // is exclusive.
        if (!today.isBefore(mStartDate) && today.isBefore(mStartDate.plusDays(7))) {
            selected = today;
        }
        mSelYear = selected.getYear();
        mSelMonth = selected.getMonthOfYear() - 1;
        mSelDay = selected.getDayOfMonth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A height that is not exact becomes 40dp, for example 80 px at density 2.0.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = (int) (getResources().getDisplayMetrics().density * 40);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: 1080 px gives 154 px columns with 2 px left at the right, which
        // doClickAction clamps. The single row takes the whole height.
        mColumnSize = w / 7;
        mRowSize = h;
        // The radius is 40% of the smaller side: 154 by 80 px gives 32 px.
        mSelectCircleSize = (int) (Math.min(mColumnSize, mRowSize) / 2.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTextSize(Math.min(mColumnSize, mRowSize) / 3f);
        DateTime today = new DateTime().withTimeAtStartOfDay();
        for (int col = 0; col < 7; col++) {
            DateTime date = mStartDate.plusDays(col);
            // A cell counts as today only when its midnight equals today's midnight as a DateTime.
            int color = date.equals(today) ? mCurrentDayColor : mNormalDayColor;
            // A matching cell gets the circle first and then the number on top in the selection
            // text colour.
            if (date.getYear() == mSelYear && date.getMonthOfYear() - 1 == mSelMonth && date.getDayOfMonth() == mSelDay) {
                mPaint.setColor(mSelectBGColor);
                canvas.drawCircle(mColumnSize * col + mColumnSize / 2f, mRowSize / 2f, mSelectCircleSize, mPaint);
                color = mSelectDayColor;
            }
            mPaint.setColor(color);
            // ascent is negative, so subtracting half of ascent plus descent centres the glyphs
            // vertically.
            float baseline = mRowSize / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
            canvas.drawText(String.valueOf(date.getDayOfMonth()), mColumnSize * col + mColumnSize / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Finds the column by integer division, clamped to 6 so the leftover right-edge pixels hit the
     * last day. It then selects and reports the tapped date, which is always in this week.
     */
    private void doClickAction(int x) {
        // Before the first layout the width is zero and the division would throw.
        if (mColumnSize == 0) {
            return;
        }
        DateTime date = mStartDate.plusDays(Math.min(x / mColumnSize, 6));
        setSelectYearMonth(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(mSelYear, mSelMonth, mSelDay);
        }
    }

    public void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        invalidate();
    }

    public DateTime getStartDate() {
        return mStartDate;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        mOnCalendarClickListener = onCalendarClickListener;
    }
}
