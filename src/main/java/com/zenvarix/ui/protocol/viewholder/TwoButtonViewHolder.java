/*
 * Builds and configures a row of two buttons. createView inflates the two-button layout, attaches
 * it to the given parent, sets each button's text and click listener, and returns the holder. Each
 * remaining setter applies its first argument to the first button and its second to the second
 * button, then returns the holder, so calls can be chained after createView.
 */
package com.zenvarix.ui.protocol.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;

public class TwoButtonViewHolder extends BaseViewHolder {
    private Button mBtn1;
    private Button mBtn2;

    public TwoButtonViewHolder(View itemView) {
        super(itemView);
        mBtn1 = (Button) itemView.findViewById(R.id.btn_1);
        mBtn2 = (Button) itemView.findViewById(R.id.btn_2);
    }

    public static TwoButtonViewHolder createView(ViewGroup parent, int btn1TextRes, int btn2TextRes
            , View.OnClickListener btn1OnClickListener, View.OnClickListener btn2OnClickListener) {
        // The layout is inflated without attaching and then added to parent explicitly. The
        // returned holder's view is therefore already in the hierarchy, and callers must not add
        // it a second time.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_btn_layout, parent, false);
        parent.addView(itemView);
        TwoButtonViewHolder viewHolder = new TwoButtonViewHolder(itemView);
        viewHolder.mBtn1.setText(btn1TextRes);
        viewHolder.mBtn2.setText(btn2TextRes);
        viewHolder.mBtn1.setOnClickListener(btn1OnClickListener);
        viewHolder.mBtn2.setOnClickListener(btn2OnClickListener);
        return viewHolder;
    }

    /**
     * The values are passed as dp to Utils.setMarginsWithDP and apply to the whole row rather than
     * to either button.
     */
    public TwoButtonViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * Both arguments are applied as background resources, the first to mBtn1 and the second to
     * mBtn2.
     */
    @Override
    public TwoButtonViewHolder setBackgroundColor(int resourceId, int resourceId2) {
        mBtn1.setBackgroundResource(resourceId);
        mBtn2.setBackgroundResource(resourceId2);
        return this;
    }

    @Override
    public TwoButtonViewHolder setTextColor(int resourceId, int resourceId2) {
        // Each argument is a color resource id. It is resolved through the row's resources before
        // being applied, so it is not a raw color value.
        mBtn1.setTextColor(itemView.getResources().getColor(resourceId));
        mBtn2.setTextColor(itemView.getResources().getColor(resourceId2));
        return this;
    }

    @Override
    public TwoButtonViewHolder setText(int resourceId, int resourceId2) {
        mBtn1.setText(resourceId);
        mBtn2.setText(resourceId2);
        return this;
    }

    public TwoButtonViewHolder setText(String resStr, String resStr2) {
        mBtn1.setText(resStr);
        mBtn2.setText(resStr2);
        return this;
    }
}
