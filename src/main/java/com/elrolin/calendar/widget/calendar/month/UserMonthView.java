/*
 * Month grid view that overlays a small bitmap on the top-right corner of each day cell that a
 * caller-supplied check callback accepts. After the base view draws, drawUserText works out the
 * date in the grid's first cell from the weekday position of the month's first day, then walks the
 * 42 cells of a six-row, seven-column grid and asks the callback about each date. Nothing extra is
 * drawn while no callback is set.
 */
package com.elrolin.calendar.widget.calendar.month;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.elrolin.calendar.widget.calendar.CalendarUtils;
import com.quavivia.app.R;

import org.joda.time.DateTime;

public class UserMonthView extends MonthView {

    private UserCheckMothListener userCheckMothListener;
    private Bitmap mUserBitmap;
    public UserMonthView(Context context, int year, int month) {
        super(context, year, month);
    }

    public UserMonthView(Context context, TypedArray ta, int year, int month) {
        super(context, ta, year, month);
    }

    public UserMonthView(Context context, TypedArray ta, AttributeSet attrs, int year, int month) {
        super(context, ta, attrs, year, month);
    }

    public UserMonthView(Context context, TypedArray ta, AttributeSet attrs, int year, int month, int startWeek) {
        super(context, ta, attrs, year, month, startWeek);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawUserText(canvas);
    }

    @Override
    protected void initAttrs(TypedArray ta, int year, int month) {
        super.initAttrs(ta, year, month);
        // The mark bitmap is decoded here and drawn at its native pixel size in every marked cell.
        mUserBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_work_vacation);
    }

    public void setUserCheckMothListener(UserCheckMothListener userCheckMothListener){
        this.userCheckMothListener = userCheckMothListener;
        // Requests a redraw so the marks reflect the new callback straight away.
        invalidate();
    }

    private void drawUserText(Canvas canvas) {
        if (userCheckMothListener == null) return;
        int firstDayPosition = CalendarUtils.getFirstDayWeek(mSelYear, mSelMonth);
        // Finds the date in the first cell; mSelMonth is zero-based, so one is added for DateTime,
        // and position 1 means the grid starts on the 1st itself.
        DateTime dateTime;
        if (firstDayPosition == 1) {
            //当第一天是周日的时候
            dateTime = new DateTime(mSelYear, mSelMonth + 1, 1, 0, 0);
        } else {
            if (mSelMonth == 0) {
                int lastMonthDays = CalendarUtils.getMonthDays(mSelYear - 1, 11);
                // Otherwise the grid starts position − 1 days before the 1st, inside the previous
                // month: with position 4 and a 31-day previous month, 31 − 4 + 2 = 29, so the
                // cells show 29, 30, 31 and then the 1st in the fourth cell. January takes
                // December of the prior year.
                dateTime = new DateTime(mSelYear - 1, 12, lastMonthDays - firstDayPosition + 2, 0, 0);
            } else {
                int lastMonthDays = CalendarUtils.getMonthDays(mSelYear, mSelMonth - 1);
                // The zero-based mSelMonth passed as a one-based DateTime month names the previous
                // month, e.g. 5 (June) gives May.
                dateTime = new DateTime(mSelYear, mSelMonth, lastMonthDays - firstDayPosition + 2, 0, 0);
            }
        }

        //用于测量位图的大小
        Rect src = new Rect(0, 0, mUserBitmap.getWidth(), mUserBitmap.getHeight());
        Rect dst = new Rect();
        // Gap between the bitmap and the cell's top and right edges, truncated to int, e.g. a
        // circle size of 20 gives 8.
        int tagMargin = (int) (mSelectCircleSize / 2.5);
        for (int i = 0; i < 42; i++) { //最多六行，7天
            final int col = i % 7;
            final int row = i / 7;
            // Dates run past the month's end into the next month, so trailing cells are checked
            // too.
            DateTime currentDateTime = dateTime.plusDays(i);
            if(userCheckMothListener != null) {
                if (userCheckMothListener.isCheck(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth())) {

                    // Right-aligns the bitmap inside column col: with column size 100, col 2, a
                    // bitmap 20 wide and margin 8, left = 300 − 20 − 8 = 272 and right = 292; the
                    // top sits margin pixels below the row's top.
                    dst.set(mColumnSize * (col + 1) - mUserBitmap.getWidth() - tagMargin,
                            mRowSize * row + tagMargin,
                            mColumnSize * (col + 1) - tagMargin,
                            mRowSize * row + mUserBitmap.getHeight() + tagMargin);
                    canvas.drawBitmap(mUserBitmap, src, dst, null);
                }
            }
        }
    }
}
