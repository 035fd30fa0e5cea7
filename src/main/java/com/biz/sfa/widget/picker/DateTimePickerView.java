/*
 * A variant of the date picker that displays and picks down to the minute, formatted yyyy-MM-dd
 * HH:mm. It keeps the parent's tap handling, isCheck and getValue. It overrides the range-aware
 * dialog builder, so the dialog that setJson creates ignores beginDate, endDate and the limit
 * settings, and it uses Chinese unit labels.
 */
package com.biz.sfa.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.ason.Ason;
import com.bigkoo.pickerview.TimePickerView;
import com.biz.sfa.widget.R;
import com.biz.util.TimeUtil;

public class DateTimePickerView extends DatePickerView {


    public static final String WIDGET = "DateTimePicker";

    public DateTimePickerView(Context context) {
        super(context);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateTimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DateTimePickerView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected void setJson(Ason ason) {
        super.setJson(ason);
    }


    @Override
    public void setValue(Object o) {
        try {
            time = Long.valueOf(o.toString());
            super.setValue(TimeUtil.format(time, "yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            super.setValue(o);
        }
    }

    @Override
    protected TimePickerView createSingleListDialog(String title, long beginDate, long endDate) {
        // The callback keeps minute precision in both the shown text and time.
        TimePickerView.Builder builder = new TimePickerView.Builder(getContext(), (date, v) -> {
            mEditText.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd HH:mm"));
            time = date.getTime();
        });
        builder.setTitleText(title);
        // This type adds hour and minute wheels; a seconds label is passed, but the view with id
        // second is hidden below.
        builder.setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .setLabel("年", "月", "日", "时", "分", "秒");
        mPickerView = builder.build();
        mPickerView.findViewById(R.id.second).setVisibility(View.GONE);
        return mPickerView;
    }


}
