/*
 * Time-of-day field that reuses the date picker base but shows and edits only hours and minutes as
 * HH:mm, keeping the picked moment in time as epoch milliseconds.
 */
package com.biz.sfa.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.biz.sfa.widget.R;
import com.biz.util.TimeUtil;

/***************************
 * @Description: 时间选择view：时分（HH:mm）
 ***************************/
public class TimePickerView extends DatePickerView {
    public static final String WIDGET = "TimePicker";
    public TimePickerView(Context context) {
        super(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    protected void init(Context context) {
        super.init(context);
    }
    @Override
    public void setValue(Object object) {
        try {
            // A value whose text parses as a long is taken as milliseconds and shown as HH:mm;
            // anything that fails to parse is passed to the parent unchanged.
            time = Long.valueOf(object.toString());
            super.setValue(TimeUtil.format(time, "HH:mm"));
        } catch (Exception e) {
            super.setValue(object);
        }
    }
    @Override
    protected com.bigkoo.pickerview.TimePickerView createSingleListDialog(String title, long maxDate, long minDate) {
        // A pick updates both the shown text and the stored milliseconds.
        com.bigkoo.pickerview.TimePickerView.Builder builder = new com.bigkoo.pickerview.TimePickerView.Builder(getContext(), (date, v) -> {
            mEditText.setText(TimeUtil.format(date.getTime(), "HH:mm"));
            time = date.getTime();
        });
        builder.setTitleText(title);
        builder.setType(com.bigkoo.pickerview.TimePickerView.Type.HOURS_MINS).setLabel("",
                "", "", "", "", "");
        mPickerView = builder.build();
        // Hides the view with id second, so only the hour and minute wheels stay visible.
        mPickerView.findViewById(R.id.second).setVisibility(View.GONE);
        return mPickerView;
    }
}
