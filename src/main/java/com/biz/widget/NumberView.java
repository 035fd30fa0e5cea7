/*
 * A counter widget: a plus and a minus image button beside a numeric text field, inflated from a
 * layout and located by tag and id. Each button click reads the current text as an int, changes it
 * by one, writes it back and reports the new value to an optional listener. The minus button and
 * the field are hidden when a click brings the count to zero and shown again once a click raises
 * it above zero, so at zero only the plus button shows.
 */
package com.biz.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.biz.sfa.widget.R;
import com.biz.util.Utils;

public class NumberView extends LinearLayout implements View.OnClickListener{



    private AppCompatImageView imgAdd, imgSub;
    private CountEditText txtNumber;

    public NumberView(Context context) {
        this(context, null);
    }
    public NumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public NumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.item_number_view_layout, this);

        imgAdd = findViewWithTag("add");
        imgSub = findViewWithTag("minis");
        txtNumber = (CountEditText) findViewById(R.id.edit_count);

        // The count read here is whatever text the inflated layout holds; empty or zero text
        // starts the widget with only the plus button visible.
        if(getNumber() == 0){
            imgSub.setVisibility(View.INVISIBLE);
            txtNumber.setVisibility(View.INVISIBLE);
        }

        imgAdd.setOnClickListener(this);
        imgSub.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int value = getNumber();
        if(v.getTag().equals("add")){
            value++;

            if(value > 0){
                imgSub.setVisibility(View.VISIBLE);
                txtNumber.setVisibility(View.VISIBLE);
            }

        }else if(v.getTag().equals("minis")){

            // Clamped at zero: pressing minus at 0 leaves 0, rewrites "0" and still notifies the
            // listener.
            if(value>0) value--;

            if(value==0){
                imgSub.setVisibility(View.INVISIBLE);
                txtNumber.setVisibility(View.INVISIBLE);
            }

        }
        // The text is rewritten and the listener called on every click of either button, even when
        // the value did not change.
        txtNumber.setText(String.valueOf(value));

        if(mValueChangeListener != null){
            mValueChangeListener.onValueChanged(value);
        }
    }

    /**
     * Empty text counts as zero; any other text is parsed by Utils.getInteger.
     */
    public int getNumber(){
        if(TextUtils.isEmpty(txtNumber.getText()))
            return 0;
        return Utils.getInteger(txtNumber.getText().toString());
    }

    /**
     * Only writes the text; the visibility of the minus button and field, and the listener, are
     * left untouched.
     */
    public void setNumber(int value){
        txtNumber.setText(String.valueOf(value));
    }
    private ValueChangeListener mValueChangeListener;

    public void setValueChangeListener(ValueChangeListener listener) {
        setValueChangeListener(listener, true);
    }

    /**
     * With notify true the new listener is called at once with the current count, e.g. 3 if the
     * field shows "3".
     */
    public void setValueChangeListener(ValueChangeListener listener, boolean notify) {
        this.mValueChangeListener = listener;
        if (listener != null && notify) {
            listener.onValueChanged(getNumber());
        }
    }

    public static interface ValueChangeListener{
        public void onValueChanged(int value);
    }

    public EditText getTxtNumber() {
        return txtNumber;
    }

    public AppCompatImageView getImgAdd() {
        return imgAdd;
    }

    public AppCompatImageView getImgSub() {
        return imgSub;
    }
}
