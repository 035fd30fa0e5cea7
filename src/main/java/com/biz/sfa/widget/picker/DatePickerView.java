/*
 * A date input widget that shows a day as yyyy-MM-dd in the inherited edit text and keeps the
 * chosen moment in time as epoch milliseconds. setJson reads range limits from the config and
 * builds the picker dialog ahead of time. If a tap comes before any dialog exists, init builds one
 * without limits. Both dialogs write the picked date into the edit text and time. setValue accepts
 * epoch milliseconds or a yyyy-MM-dd string, and isCheck treats a required field as filled only
 * once time is positive.
 */
package com.biz.sfa.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.ason.Ason;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerView extends InputView {

    public static final String WIDGET = "DatePicker";
    public static final String SFA_JSON_BEGIN_DATE = "beginDate";
    public static final String SFA_JSON_END_DATE = "endDate";
    public static final String SFA_JSON_DIALOG_TITLE = "dialogTitle";
    public static final String SFA_JSON_LIMIT_DATE_TYPE = "limitDateType";
    public static final String SFA_JSON_LIMIT_DATE_DAY = "limitDateDay";

    /***
     * 限制时间： 时间段
     */
    public static final int TYPE_LIMIT_SECTION = 0;

    /***
     * 限制时间： 天数
     */
    public static final int TYPE_LIMIT_DAY = 1;


    /**
     * Selected moment in epoch milliseconds; 0 until a date is picked or set.
     */
    protected long time;

    /**
     * Range bounds in epoch milliseconds, 0 meaning unset; with both at 0 no range is applied.
     */
    protected long beginDate;

    protected long endDate;

    /**
     * Chooses which branch of createSingleListDialog applies; the config default is
     * TYPE_LIMIT_SECTION.
     */
    protected int limitDateType;

    /**
     * Number of days after today that may be picked under TYPE_LIMIT_DAY.
     */
    protected int limitDateDay;

    /**
     * Dialog built by the most recent createSingleListDialog call and reused on later taps.
     */
    protected TimePickerView mPickerView;

    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Without touch-mode focus the first tap fires the click listener instead of focusing the
        // field and raising the keyboard.
        mEditText.setFocusableInTouchMode(false);
        setDrawableRight(R.drawable.ic_keyboard_arrow_right_black_24dp);
        mEditText.setOnClickListener(v -> {
            dismissKeyboard();
            if (mPickerView != null) {
                mPickerView.show();
            } else {
                // Fallback dialog titled with the field's label and without any range limit.
                createSingleListDialog(mTextTitle.getText().toString());
                mPickerView.show();
            }
        });
    }

    @Override
    public boolean isCheck() {
        // An optional field always passes; a required one passes only after a positive time, so
        // setValue("0") still fails.
        if (!isRequired || time > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object getValue() {
        return time + "";
    }

    @Override
    public void setValue(Object o) {
        try {
            // Numeric input is taken as epoch milliseconds, for example "1500000000000", and
            // redisplayed as a date.
            time = Long.valueOf(o.toString());
            super.setValue(TimeUtil.format(time, "yyyy-MM-dd"));
        } catch (Exception e) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            try {
                // Non-numeric input is parsed as yyyy-MM-dd and time becomes local midnight of
                // that day.
                time = format.parse(o.toString()).getTime();
                super.setValue(TimeUtil.format(time, "yyyy-MM-dd"));
            } catch (ParseException e1) {
                e1.printStackTrace();
                // If neither form parses, the raw text is shown and time keeps its previous value.
                super.setValue(o);
            }
        }
    }

    @Override
    public void initJson(Ason ason) {
        super.initJson(ason);
    }

    @Override
    protected void setJson(Ason ason) {
        super.setJson(ason);
        try {
            // Missing keys fall back to "0" or section mode; an exception from any read skips the
            // remaining reads and leaves those fields as they were.
            beginDate = Utils.getLong(ason.get(SFA_JSON_BEGIN_DATE, "0"));
            endDate = Utils.getLong(ason.get(SFA_JSON_END_DATE, "0"));
            limitDateType = Utils.getInteger(ason.get(SFA_JSON_LIMIT_DATE_TYPE, TYPE_LIMIT_SECTION + ""));
            limitDateDay = Utils.getInteger(ason.get(SFA_JSON_LIMIT_DATE_DAY, "0"));
        } catch (Exception e) {

        }
        // Building here applies the configured limits, and taps then reuse this dialog instead of
        // the unlimited fallback.
        createSingleListDialog(ason.get(SFA_JSON_DIALOG_TITLE, ""), beginDate, endDate);
    }


    protected TimePickerView createSingleListDialog(String title, long beginDate, long endDate) {
        // The selection callback updates both the shown text and time, so getValue and isCheck see
        // the pick.
        TimePickerView.Builder builder = new TimePickerView.Builder(getContext(), (date, v) -> {
            mEditText.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
            time = date.getTime();
        });
        // Section limit: the range runs from beginDate to endDate in epoch milliseconds when either
        // is set, and the wheel starts on today.
        if (limitDateType == TYPE_LIMIT_SECTION) {
            Calendar beginDateCalendar = Calendar.getInstance();
            beginDateCalendar.setTime(new Date(beginDate));
            Calendar endDateCalendar = Calendar.getInstance();
            endDateCalendar.setTime(new Date(endDate));
            // If only one bound is set, the other stays at epoch 0; for example, setting only
            // endDate makes the range start at epoch 0.
            if (beginDate != 0 || endDate != 0) {
                builder.setRangDate(beginDateCalendar, endDateCalendar);
            }
            builder.setDate(Calendar.getInstance());
        } else if (limitDateType == TYPE_LIMIT_DAY) {
            // Day limit: the range runs from now to now plus limitDateDay days, so 7 allows the
            // coming week.
            Calendar beginDateCalendar = Calendar.getInstance();
            Calendar endDateCalendar = Calendar.getInstance();
            endDateCalendar.add(Calendar.DAY_OF_YEAR, limitDateDay);
            builder.setRangDate(beginDateCalendar, endDateCalendar);
        }
        builder.setTitleText(title);
        // Year, month and day wheels with empty unit labels and fixed colours and sizes.
        builder.setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(16)
                .setLineSpacingMultiplier(2F)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)
                .setTextColorCenter(0xFF009FE8)
                .setDividerType(WheelView.DividerType.WRAP);
        mPickerView = builder.build();
        // The view with id second is hidden on the built dialog.
        mPickerView.findViewById(R.id.second).setVisibility(View.GONE);
        return mPickerView;
    }


    /**
     * Unlimited variant used by the tap fallback: same style, but no range and no start date.
     */
    public TimePickerView createSingleListDialog(String title) {
        TimePickerView.Builder builder = new TimePickerView.Builder(getContext(), (date, v) -> {
            mEditText.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
            time = date.getTime();
        });
        builder.setTitleText(title);
        builder.setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(16)
                .setLineSpacingMultiplier(2F)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)
                .setTextColorCenter(0xFF009FE8)
                .setDividerType(WheelView.DividerType.WRAP);
        mPickerView = builder.build();
        mPickerView.findViewById(R.id.second).setVisibility(View.GONE);
        return mPickerView;
    }


}
