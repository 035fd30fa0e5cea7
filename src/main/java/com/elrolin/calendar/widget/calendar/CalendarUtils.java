package com.elrolin.calendar.widget.calendar;

import java.util.Calendar;

/**
 * Month arithmetic for the calendar views. Months are 0-based, as in Calendar.MONTH.
 */
public class CalendarUtils {

    /**
     * Day of week of the 1st of the month, 1 (Sunday) to 7 (Saturday): the 1st's position in a
     * row that starts on Sunday.
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
