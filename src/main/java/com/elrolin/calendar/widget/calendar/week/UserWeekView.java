/*
 * Week strip view that overlays the same mark bitmap on the top-right corner of each of its seven
 * day cells that a check callback accepts. After the base view draws, drawUserText steps from
 * mStartDate one day per column and asks the callback about each date, passing a one-based month.
 * Nothing extra is drawn while no callback is set.
 */
package com.elrolin.calendar.widget.calendar.week;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.elrolin.calendar.widget.calendar.month.UserCheckMothListener;
import com.quavivia.app.R;

import org.joda.time.DateTime;

public class UserWeekView extends WeekView{
    private UserCheckMothListener userCheckMothListener;
    private Bitmap mUserBitmap;
    public UserWeekView(Context context, DateTime dateTime) {
        super(context, dateTime);
    }

    public UserWeekView(Context context, TypedArray ta, DateTime dateTime) {
        super(context, ta, dateTime);
    }

    public UserWeekView(Context context, TypedArray ta, AttributeSet attrs, DateTime dateTime) {
        super(context, ta, attrs, dateTime);
    }

    public UserWeekView(Context context, TypedArray ta, AttributeSet attrs, int startWeek, DateTime dateTime) {
        super(context, ta, attrs, startWeek, dateTime);
    }


    public void setUserCheckMothListener(UserCheckMothListener userCheckMothListener){
        // No redraw is requested here, so new marks appear on the next draw of the view.
        this.userCheckMothListener = userCheckMothListener;
    }

    @Override
    protected void initAttrs(TypedArray ta, DateTime dateTime) {
        super.initAttrs(ta, dateTime);
        mUserBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_work_vacation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawUserText(canvas);
    }

    private void drawUserText(Canvas canvas) {
        if (userCheckMothListener == null) return;
        Rect src = new Rect(0, 0, mUserBitmap.getWidth(), mUserBitmap.getHeight());
        Rect dst = new Rect();
        // Same corner margin as the month view: circle size divided by 2.5, truncated.
        int tagMargin = (int) (mSelectCircleSize / 2.5);
        for (int col = 0; col < 7; col++) {
            // The seven dates may cross a month or year boundary; the callback receives each
            // date's own year and month.
            final DateTime currentDateTime = mStartDate.plusDays(col);
            final int day = currentDateTime.getDayOfMonth();
            int year = currentDateTime.getYear();
            int month = currentDateTime.getMonthOfYear();
            if(userCheckMothListener != null && userCheckMothListener.isCheck(year, month, day)){
                // There is a single row, so the top is just the margin; the right edge sits margin
                // pixels inside the column's right boundary.
                dst.set(mColumnSize * (col + 1) - mUserBitmap.getWidth() - tagMargin,
                        mRowSize * 0 + tagMargin,
                        mColumnSize * (col + 1) - tagMargin,
                        mRowSize * 0 + mUserBitmap.getHeight() + tagMargin);
                canvas.drawBitmap(mUserBitmap, src, dst, null);
            }
        }
    }
}
