/*
 * Wraps a single-button row. createView inflates item_one_btn_layout, appends it to the given
 * ViewGroup, sets the button text and click listener, and returns the holder, whose chainable
 * setters then adjust margins, enabled state and visibility of that one button.
 */
package com.zenvarix.ui.protocol.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;

public class ButtonViewHolder extends BaseViewHolder {
    private Button mBtn1;

    public ButtonViewHolder(View itemView) {
        super(itemView);

        mBtn1 = (Button) itemView.findViewById(R.id.btn_1);
    }
    /**
     * Margins apply to the whole row view, not just the button, and are given in dp for Utils to
     * convert.
     */
    public ButtonViewHolder setMarginsWithDP(float left, float top, float rigth, float bottom){
        Utils.setMarginsWithDP(itemView, left, top, rigth, bottom);
        return this;
    }
    public ButtonViewHolder setButtonEnable(boolean enable){
        mBtn1.setEnabled(enable);
        return this;
    }

    public  ButtonViewHolder setButtonVisible(boolean visible){
        // When visible is false the button is set to GONE, so it also gives up its layout space.
        mBtn1.setVisibility(visible?View.VISIBLE:View.GONE);
        return this;
    }
    public void setBackgroundColor(int resid){
        // resid is a resource id handed to setBackgroundResource, not a color value.
        mBtn1.setBackgroundResource(resid);
    }

    public void setTextColor(int color){
        mBtn1.setTextColor(color);
    }

    public void setText(int textId){
        mBtn1.setText(textId);
    }

    public void setText(String text){
        mBtn1.setText(text);
    }

    public static ButtonViewHolder createView(ViewGroup vg, int textId, View.OnClickListener listener){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_one_btn_layout, vg ,false);
        // The row is inflated with attachToRoot false and then added explicitly, so it gets the
        // parent's layout params and the row view itself is returned.
        vg.addView(view);

        ButtonViewHolder holder = new ButtonViewHolder(view);
        holder.mBtn1.setText(textId);
        holder.mBtn1.setOnClickListener(listener);
        return holder;
    }


}
