package com.elrolin.calendar.widget.calendar;

/**
 * Told the day the user picked; month is 0-based.
 */
public interface OnCalendarClickListener {
    void onClickDate(int year, int month, int day);
}
