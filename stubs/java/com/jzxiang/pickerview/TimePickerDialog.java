// Stand-in for TimePickerDialog (com.jzxiang.pickerview), not served: a support DialogFragment at the bottom of the screen with a title bar (cancel, title, sure) and
// NumberPicker wheels kept between the minimum and maximum time; sure hands the picked time to the callback.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder mBuilder;
    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;
    private NumberPicker mHour;
    private NumberPicker mMinute;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mBuilder == null) {
            dismissAllowingStateLoss();
            return null;
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(mBuilder.themeColor);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        TextView cancel = barText(mBuilder.cancelString, padding);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = barText(mBuilder.titleString, padding);
        title.setGravity(Gravity.CENTER);
        TextView sure = barText(mBuilder.sureString, padding);
        sure.setOnClickListener(v -> {
            if (mBuilder.callBack != null) {
                mBuilder.callBack.onDateSet(this, getCurrentMillSeconds());
            }
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(sure);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(getContext());
        root.addView(wheels);
        Type type = mBuilder.type;
        mYear = wheel(wheels, mBuilder.yearText, type == Type.ALL || type == Type.YEAR_MONTH_DAY || type == Type.YEAR_MONTH || type == Type.YEAR);
        mMonth = wheel(wheels, mBuilder.monthText, type != Type.HOURS_MINS && type != Type.YEAR);
        mDay = wheel(wheels, mBuilder.dayText, type == Type.ALL || type == Type.YEAR_MONTH_DAY || type == Type.MONTH_DAY_HOUR_MIN);
        mHour = wheel(wheels, mBuilder.hourText, type == Type.ALL || type == Type.MONTH_DAY_HOUR_MIN || type == Type.HOURS_MINS);
        mMinute = wheel(wheels, mBuilder.minuteText, type == Type.ALL || type == Type.MONTH_DAY_HOUR_MIN || type == Type.HOURS_MINS);
        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        mMinute.setMinValue(0);
        mMinute.setMaxValue(59);
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> updateRanges();
        mYear.setOnValueChangedListener(listener);
        mMonth.setOnValueChangedListener(listener);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(Math.max(mBuilder.currentMillseconds, mBuilder.minMillseconds));
        mYear.setMinValue(calendar(mBuilder.minMillseconds).get(Calendar.YEAR));
        mYear.setMaxValue(calendar(mBuilder.maxMillseconds).get(Calendar.YEAR));
        mYear.setValue(current.get(Calendar.YEAR));
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mMonth.setValue(current.get(Calendar.MONTH) + 1);
        mDay.setMinValue(1);
        mDay.setMaxValue(31);
        mDay.setValue(current.get(Calendar.DAY_OF_MONTH));
        updateRanges();
        // Hours always run 0–23 and minutes 0–59 in this stub, even on the minimum or maximum day,
        // because updateRanges bounds only months and days. The library also narrows the hour and
        // minute wheels on those boundary days.
        mHour.setValue(current.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(current.get(Calendar.MINUTE));
        return root;
    }

    private TextView barText(String text, int padding) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private NumberPicker wheel(LinearLayout wheels, String label, boolean shown) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setWrapSelectorWheel(mBuilder.cyclic);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(value -> value + (label == null ? "" : label));
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private void updateRanges() {
        Calendar min = calendar(mBuilder.minMillseconds);
        Calendar max = calendar(mBuilder.maxMillseconds);
        int year = mYear.getValue();
        boolean minYear = year == min.get(Calendar.YEAR);
        boolean maxYear = year == max.get(Calendar.YEAR);
        mMonth.setMinValue(minYear ? min.get(Calendar.MONTH) + 1 : 1);
        mMonth.setMaxValue(maxYear ? max.get(Calendar.MONTH) + 1 : 12);
        int month = mMonth.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int monthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDay.setMinValue(minYear && month == min.get(Calendar.MONTH) + 1 ? min.get(Calendar.DAY_OF_MONTH) : 1);
        mDay.setMaxValue(maxYear && month == max.get(Calendar.MONTH) + 1 ? Math.min(monthDays, max.get(Calendar.DAY_OF_MONTH)) : monthDays);
    }

    private long getCurrentMillSeconds() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(), mHour.getValue(), mMinute.getValue());
        return c.getTimeInMillis();
    }

    public static class Builder {
        private Type type = Type.ALL;
        private OnDateSetListener callBack;
        private String cancelString = "取消";
        private String sureString = "确定";
        private String titleString = "";
        private String yearText = "年";
        private String monthText = "月";
        private String dayText = "日";
        private String hourText = "时";
        private String minuteText = "分";
        private boolean cyclic = true;
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds = System.currentTimeMillis();
        private int themeColor = 0xFFE60012;
        /**
         * This field and the two below are stored but never read here, so the wheels keep
         * NumberPicker's own text colour and size. The library applies these values to its wheel
         * items.
         */
        private int wheelItemTextNormalColor = 0xFF999999;
        private int wheelItemTextSelectorColor = 0xFF404040;
        private int wheelItemTextSize = 12;

        public Builder setCallBack(OnDateSetListener listener) {
            callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String left) {
            cancelString = left;
            return this;
        }

        public Builder setSureStringId(String right) {
            sureString = right;
            return this;
        }

        public Builder setTitleStringId(String title) {
            titleString = title;
            return this;
        }

        public Builder setYearText(String year) {
            yearText = year;
            return this;
        }

        public Builder setMonthText(String month) {
            monthText = month;
            return this;
        }

        public Builder setDayText(String day) {
            dayText = day;
            return this;
        }

        public Builder setHourText(String hour) {
            hourText = hour;
            return this;
        }

        public Builder setMinuteText(String minute) {
            minuteText = minute;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            minMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            wheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            if (minMillseconds == 0) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(2015, Calendar.JANUARY, 1);
                minMillseconds = c.getTimeInMillis();
            }
            // This stub has no setter for the maximum, so on the first build it is always
            // computed: the later of the minimum and the current time, plus ten years in the same
            // month and day. The library lets the caller set the maximum.
            if (maxMillseconds == 0 || maxMillseconds < minMillseconds) {
                Calendar c = calendar(Math.max(minMillseconds, currentMillseconds));
                c.add(Calendar.YEAR, 10);
                maxMillseconds = c.getTimeInMillis();
            }
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
