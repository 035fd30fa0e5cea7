/*
 * Callback that answers whether a given year, month and day gets a mark.
 */
package com.elrolin.calendar.widget.calendar.month;

public interface UserCheckMothListener {
    boolean isCheck(int year, int month, int day);
}
