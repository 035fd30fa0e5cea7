/*
 * Remembers the last clock-in date in shared preferences and decides whether a clock-in prompt
 * should be shown now. saveClockInDate stores the caller's date string unchanged;
 * todayNeedShowPrompt returns false before 08:00 local time and afterwards true unless the stored
 * string equals today's "yyyy-MM-dd" text. Callers must therefore save dates in that same format
 * for the match to succeed.
 */
package com.zenvarix.ui.util;

import android.content.Context;
import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.util.SharedPreferencesUtil;
import com.biz.util.TimeUtil;

import java.util.Calendar;

public class ClockInManager {
    public static final String TAG = ClockInManager.class.getSimpleName();

    public static final String SP_NAME_KEY = "CLOCK_INFO";
    public static final String SP_TIME_TODAY_KEY = "TIME_TODAY";

    private static ClockInManager INSTANCE = new ClockInManager();
    private Context mContext;

    private ClockInManager() {
    }

    public static ClockInManager getInstance() {
        return INSTANCE;
    }

    public void initAreaInfoManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * 保存签到日期
     */
    public void saveClockInDate(String date) {
        // A null or empty date is ignored and the previously stored date remains.
        if (TextUtils.isEmpty(date)) return;

        if (!TextUtils.isEmpty(date)) {
            SharedPreferencesUtil.set(BaseApplication.getAppContext(), SP_NAME_KEY, SP_TIME_TODAY_KEY, date);
        }
    }

    private String getToday() {
        return TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
    }


    public boolean todayNeedShowPrompt() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Moves the calendar to 08:00:00 today in the default time zone; the millisecond field
        // keeps its current value.
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // At 07:59 the current time is below the 08:00 threshold, so no prompt is shown whatever
        // date is stored.
        if (System.currentTimeMillis() < calendar.getTimeInMillis()) {
            return false;
        }

        String date = SharedPreferencesUtil.get(BaseApplication.getAppContext(), SP_NAME_KEY, SP_TIME_TODAY_KEY);
        // No stored date means no clock-in has been recorded, so the prompt is due.
        if (TextUtils.isEmpty(date)) return true;
        return !TextUtils.equals(date, getToday());
    }


}
