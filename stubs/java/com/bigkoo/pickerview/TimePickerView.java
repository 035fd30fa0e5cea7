// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), not served: the date/time picker. Its wheels (NumberPicker, ids year, month, day, hour, min, second when
// the app's R names them) keep to the range given, and submit hands the picked time to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public enum Type { ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR_MONTH_DAY_HOUR_MIN }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder mBuilder;
    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;
    private NumberPicker mHour;
    private NumberPicker mMinute;
    private NumberPicker mSecond;

    private TimePickerView(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        initViews(builder.params);
        boolean[] shown = shownWheels(builder.type);
        mYear = wheel("year", shown[0], builder.labels[0]);
        mMonth = wheel("month", shown[1], builder.labels[1]);
        mDay = wheel("day", shown[2], builder.labels[2]);
        mHour = wheel("hour", shown[3], builder.labels[3]);
        mMinute = wheel("min", shown[4], builder.labels[4]);
        mSecond = wheel("second", shown[5], builder.labels[5]);
        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        mMinute.setMinValue(0);
        mMinute.setMaxValue(59);
        mSecond.setMinValue(0);
        mSecond.setMaxValue(59);
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> updateRanges();
        mYear.setOnValueChangedListener(listener);
        mMonth.setOnValueChangedListener(listener);
        setDate(builder.date);
    }

    private static boolean[] shownWheels(Type type) {
        switch (type) {
            case YEAR_MONTH_DAY:
                return new boolean[]{true, true, true, false, false, false};
            case HOURS_MINS:
                return new boolean[]{false, false, false, true, true, false};
            case MONTH_DAY_HOUR_MIN:
                return new boolean[]{false, true, true, true, true, false};
            case YEAR_MONTH:
                return new boolean[]{true, true, false, false, false, false};
            case YEAR_MONTH_DAY_HOUR_MIN:
                return new boolean[]{true, true, true, true, true, false};
            default:
                return new boolean[]{true, true, true, true, true, true};
        }
    }

    /**
     * Wheels are platform NumberPickers, not the library's WheelView, and each value shown carries
     * its label as a suffix, e.g. hour 7 with label h reads 07h.
     */
    private NumberPicker wheel(String idName, boolean shown, String label) {
        NumberPicker picker = addWheel(idName, mBuilder.params.cyclic);
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        final String suffix = label == null ? "" : label;
        picker.setFormatter(value -> (value < 10 && !"year".equals(idName) ? "0" + value : String.valueOf(value)) + suffix);
        return picker;
    }

    private void updateRanges() {
        Calendar start = mBuilder.startDate;
        Calendar end = mBuilder.endDate;
        mYear.setMinValue(start.get(Calendar.YEAR));
        mYear.setMaxValue(end.get(Calendar.YEAR));
        int year = mYear.getValue();
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        mMonth.setMinValue(startYear ? start.get(Calendar.MONTH) + 1 : 1);
        mMonth.setMaxValue(endYear ? end.get(Calendar.MONTH) + 1 : 12);
        int month = mMonth.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int monthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDay.setMinValue(startYear && month == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1);
        mDay.setMaxValue(endYear && month == end.get(Calendar.MONTH) + 1 ? Math.min(monthDays, end.get(Calendar.DAY_OF_MONTH)) : monthDays);
    }

    public void setDate(Calendar date) {
        Calendar c = date == null ? Calendar.getInstance() : date;
        mYear.setMinValue(mBuilder.startDate.get(Calendar.YEAR));
        mYear.setMaxValue(mBuilder.endDate.get(Calendar.YEAR));
        mYear.setValue(c.get(Calendar.YEAR));
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mMonth.setValue(c.get(Calendar.MONTH) + 1);
        updateRanges();
        mDay.setMaxValue(31);
        mDay.setValue(c.get(Calendar.DAY_OF_MONTH));
        updateRanges();
        mHour.setValue(c.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(c.get(Calendar.MINUTE));
        mSecond.setValue(c.get(Calendar.SECOND));
    }

    @Override
    protected void onSubmit(View submitView) {
        if (mBuilder.timeSelectListener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        boolean[] shown = shownWheels(mBuilder.type);
        Calendar now = Calendar.getInstance();
        c.set(shown[0] ? mYear.getValue() : now.get(Calendar.YEAR),
                (shown[1] ? mMonth.getValue() : now.get(Calendar.MONTH) + 1) - 1,
                shown[2] ? mDay.getValue() : (shown[1] ? 1 : now.get(Calendar.DAY_OF_MONTH)),
                shown[3] ? mHour.getValue() : 0,
                shown[4] ? mMinute.getValue() : 0,
                shown[5] ? mSecond.getValue() : 0);
        mBuilder.timeSelectListener.onTimeSelect(c.getTime(), submitView);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private final Params params = new Params();
        private Type type = Type.ALL;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setTitleText(String text) {
            params.titleText = text;
            return this;
        }

        public Builder setContentSize(int size) {
            params.contentSize = size;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            params.lineSpacingMultiplier = multiplier;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setDividerColor(int color) {
            params.dividerColor = color;
            return this;
        }

        public Builder setTextColorOut(int color) {
            params.textColorOut = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            params.textColorCenter = color;
            return this;
        }

        /**
         * Ignores its argument, so the divider style never changes, unlike the library, which
         * draws the chosen divider type.
         */
        public Builder setDividerType(WheelView.DividerType dividerType) {
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setTitleColor(int color) {
            params.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            params.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            params.cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            params.titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            params.bgColor = color;
            return this;
        }

        public Builder setCancelText(String text) {
            params.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            params.submitText = text;
            return this;
        }

        public Builder setTitleSize(int size) {
            params.titleSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            params.outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            params.cyclic = cyclic;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            params.isDialog = isDialog;
            return this;
        }

        public TimePickerView build() {
            if (startDate == null) {
                startDate = Calendar.getInstance();
                startDate.clear();
                startDate.set(1900, Calendar.JANUARY, 1);
            }
            if (endDate == null) {
                endDate = Calendar.getInstance();
                endDate.clear();
                endDate.set(2100, Calendar.DECEMBER, 31);
            }
            return new TimePickerView(this);
        }
    }
}
