/*
 * Drives a picker of three linked NumberPicker wheels over nested lists. setPicker stores the list
 * for each level, and setSelectOptions fills the wheels top-down, each lower wheel showing the
 * sub-list picked by the wheels above it. Turning the first wheel refills the second and third at
 * their first entry; turning the second refills the third. In both cases that wheel's own listener
 * is told afterwards, and a level with no list is hidden. onSubmit reports the three wheel indices
 * to the select listener given to the Builder, the only way to create the view.
 */
package com.biz.sfa.widget.picker;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

/**
 * Company / organisation / position picker: up to three wheels, the second and third showing the
 * entries under the choice on the wheel before; turning a wheel tells that wheel's listener (which
 * may load new entries), confirming hands the three positions to the select listener.
 */
public class PositionPickerView extends BasePickerView {

    /**
     * Public so callers can turn single wheels through Wheel.setCurrentItem.
     */
    public final WheelOptions wheelOptions;
    private final OptionsPickerView.OnOptionsSelectListener mSelectListener;
    private List<?> mOptions1Items;
    private List<? extends List<?>> mOptions2Items;
    private List<? extends List<? extends List<?>>> mOptions3Items;
    private OnItemSelectedListener mOption1Listener;
    private OnItemSelectedListener mOption2Listener;
    private OnItemSelectedListener mOption3Listener;

    private PositionPickerView(Builder builder) {
        super(builder.context);
        mSelectListener = builder.listener;
        initViews(builder.params);
        wheelOptions = new WheelOptions(new Wheel(addWheel("options1", false)), new Wheel(addWheel("options2", false)),
                new Wheel(addWheel("options3", false)));
        // Refilling runs before the listener, so a listener that calls setPicker or
        // setSelectOptions replaces the refill rather than being replaced by it.
        wheelOptions.mOption1.mPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fill(wheelOptions.mOption2.mPicker, level2(newVal), 0);
            fill(wheelOptions.mOption3.mPicker, level3(newVal, 0), 0);
            if (mOption1Listener != null) {
                mOption1Listener.onItemSelected(newVal);
            }
        });
        wheelOptions.mOption2.mPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Reads wheel one's current value to find the sub-list, since only wheel two's new
            // index arrives here.
            fill(wheelOptions.mOption3.mPicker, level3(wheelOptions.mOption1.mPicker.getValue(), newVal), 0);
            if (mOption2Listener != null) {
                mOption2Listener.onItemSelected(newVal);
            }
        });
        wheelOptions.mOption3.mPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mOption3Listener != null) {
                mOption3Listener.onItemSelected(newVal);
            }
        });
    }

    /**
     * Returns null when there is no second level or option1 is past its end; fill turns null into
     * a hidden wheel.
     */
    private List<?> level2(int option1) {
        return mOptions2Items == null || option1 >= mOptions2Items.size() ? null : mOptions2Items.get(option1);
    }

    private List<?> level3(int option1, int option2) {
        if (mOptions3Items == null || option1 >= mOptions3Items.size()) {
            return null;
        }
        List<? extends List<?>> lists = mOptions3Items.get(option1);
        // The same rule one level down: a missing list for option1, or an option2 past its end,
        // hides the third wheel.
        return lists == null || option2 >= lists.size() ? null : lists.get(option2);
    }

    private static void fill(NumberPicker picker, List<?> items, int selected) {
        if (items == null) {
            picker.setVisibility(View.GONE);
            return;
        }
        picker.setVisibility(View.VISIBLE);
        // The array has at least one slot, so an empty list yields a single blank entry and the
        // wheel stays visible with nothing to pick. For a non-empty list, the loop overwrites slot
        // 0.
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        // Displayed values are cleared before the range changes, so the picker is never paired
        // with the old array while min and max move. The new array is set once the range fits it.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // A selection past the end is clamped to the last entry: selecting 5 in a 3-entry list
        // selects 2.
        picker.setValue(Math.min(selected, names.length - 1));
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        // Each setPicker call resets all three wheels to their first entries.
        setSelectOptions(0, 0, 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fill(wheelOptions.mOption1.mPicker, mOptions1Items, option1);
        // Wheel values are read back after each fill, so the levels below use the clamped index
        // rather than the requested one.
        int o1 = wheelOptions.mOption1.mPicker.getValue();
        fill(wheelOptions.mOption2.mPicker, level2(o1), option2);
        fill(wheelOptions.mOption3.mPicker, level3(o1, wheelOptions.mOption2.mPicker.getValue()), option3);
    }

    public void setPickerOptionsListener(OnItemSelectedListener option1Listener, OnItemSelectedListener option2Listener,
                                         OnItemSelectedListener option3Listener) {
        mOption1Listener = option1Listener;
        mOption2Listener = option2Listener;
        mOption3Listener = option3Listener;
    }

    @Override
    protected void onSubmit(View submitView) {
        if (mSelectListener != null) {
            // These are wheel indices, not items; callers map them back to their own lists.
            mSelectListener.onOptionsSelect(wheelOptions.mOption1.mPicker.getValue(),
                    wheelOptions.mOption2.mPicker.getValue(), wheelOptions.mOption3.mPicker.getValue(), submitView);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * One wheel: setCurrentItem turns it without telling its listener.
     */
    public static class Wheel {
        private final NumberPicker mPicker;

        Wheel(NumberPicker picker) {
            mPicker = picker;
        }

        /**
         * Because the listener does not fire, the wheels below this one are not refilled either.
         */
        public void setCurrentItem(int index) {
            mPicker.setValue(index);
        }
    }

    public static class WheelOptions {
        private final Wheel mOption1;
        private final Wheel mOption2;
        private final Wheel mOption3;

        WheelOptions(Wheel option1, Wheel option2, Wheel option3) {
            mOption1 = option1;
            mOption2 = option2;
            mOption3 = option3;
        }

        public Wheel getWv_option1() {
            return mOption1;
        }

        public Wheel getWv_option2() {
            return mOption2;
        }

        public Wheel getWv_option3() {
            return mOption3;
        }
    }

    public static class Builder {
        private final Context context;
        private final OptionsPickerView.OnOptionsSelectListener listener;
        /**
         * Collects the settings that the constructor hands to initViews.
         */
        private final Params params = new Params();

        /**
         * The listener may be null, in which case confirming reports nothing.
         */
        public Builder(Context context, OptionsPickerView.OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void setTitleText(String text) {
            params.titleText = text;
        }

        public void setLineSpacingMultiplier(float multiplier) {
            params.lineSpacingMultiplier = multiplier;
        }

        public void setDividerColor(int color) {
            params.dividerColor = color;
        }

        /**
         * The wheels draw their own dividers; the type is not used.
         */
        public void setDividerType(WheelView.DividerType dividerType) {
        }

        public void setTextColorCenter(int color) {
            params.textColorCenter = color;
        }

        public void setTextColorOut(int color) {
            params.textColorOut = color;
        }

        public PositionPickerView build() {
            return new PositionPickerView(this);
        }
    }
}
