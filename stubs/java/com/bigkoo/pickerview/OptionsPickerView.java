// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), not served: the options picker: up to three linked wheels of choices (the second and third follow the
// choice on the wheel before), and submit hands the picked positions to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener mListener;
    private final NumberPicker mOptions1;
    private final NumberPicker mOptions2;
    private final NumberPicker mOptions3;
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        mListener = builder.listener;
        initViews(builder.params);
        mOptions1 = addWheel("options1", builder.params.cyclic);
        mOptions2 = addWheel("options2", builder.params.cyclic);
        mOptions3 = addWheel("options3", builder.params.cyclic);
        mOptions1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fill(mOptions2, mOptions2Items == null ? null : mOptions2Items.get(newVal), 0);
            fill(mOptions3, level3(newVal, 0), 0);
        });
        mOptions2.setOnValueChangedListener((picker, oldVal, newVal) ->
                fill(mOptions3, level3(mOptions1.getValue(), newVal), 0));
    }

    private List<T> level3(int option1, int option2) {
        if (mOptions3Items == null || option1 >= mOptions3Items.size()) {
            return null;
        }
        List<List<T>> lists = mOptions3Items.get(option1);
        return lists == null || option2 >= lists.size() ? null : lists.get(option2);
    }

    /**
     * Wheels here are the platform NumberPicker, not the library's own WheelView: an empty list
     * shows one blank row, since a picker needs at least one value, and a null list hides the
     * wheel.
     */
    private static <E> void fill(NumberPicker picker, List<E> items, int selected) {
        if (items == null) {
            picker.setVisibility(View.GONE);
            return;
        }
        picker.setVisibility(View.VISIBLE);
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.min(selected, names.length - 1));
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        setSelectOptions(0, 0, 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fill(mOptions1, mOptions1Items, option1);
        int o1 = mOptions1.getValue();
        fill(mOptions2, mOptions2Items == null || o1 >= mOptions2Items.size() ? null : mOptions2Items.get(o1), option2);
        fill(mOptions3, level3(o1, mOptions2.getValue()), option3);
    }

    @Override
    protected void onSubmit(View submitView) {
        if (mListener != null) {
            mListener.onOptionsSelect(mOptions1.getValue(), mOptions2.getValue(), mOptions3.getValue(), submitView);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final Params params = new Params();

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            params.titleText = text;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            params.lineSpacingMultiplier = multiplier;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
