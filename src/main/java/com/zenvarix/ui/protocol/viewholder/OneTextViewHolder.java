/*
 * Wraps a single-TextView row in one of three layouts: h1, h2 or content. Each factory inflates
 * its layout into the parent, appends it, sets the text and returns the holder. setMarginsWithDP
 * and setColor then adjust that text view and return the holder for chaining. The int overloads
 * skip ids of 0 or less, while the String overloads set the text exactly as given.
 */
package com.zenvarix.ui.protocol.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;

public class OneTextViewHolder extends BaseViewHolder {

    TextView mTextView;

    public OneTextViewHolder(View itemView) {
        super(itemView);
        mTextView = (TextView) itemView.findViewById(R.id.text);
    }

    /**
     * Unlike ButtonViewHolder, the margins go on the TextView itself rather than on the whole row.
     */
    public OneTextViewHolder setMarginsWithDP(float left, float top, float rigth, float bottom){
        Utils.setMarginsWithDP(mTextView, left, top, rigth, bottom);
        return this;
    }

    public OneTextViewHolder setColor(int color){
        // color must be a color resource id, which is resolved through Resources. A value of 0 or
        // less leaves the current color, so a packed ARGB value such as 0xFF000000, which is
        // negative as an int, is silently ignored.
        if(color > 0){
            mTextView.setTextColor(mTextView.getResources().getColor(color));
        }
        return this;
    }

    public static OneTextViewHolder createViewH2(ViewGroup vg, int textId){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_one_text_h2_layout, vg ,false);
        vg.addView(view);
        OneTextViewHolder holder = new OneTextViewHolder(view);
        // A textId of 0 or less leaves the layout's default text in place.
        if(textId > 0) {
            holder.mTextView.setText(textId);
        }
        return holder;
    }

    public static OneTextViewHolder createViewH2(ViewGroup vg, String text){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_one_text_h2_layout, vg ,false);
        vg.addView(view);
        OneTextViewHolder holder = new OneTextViewHolder(view);
        // The String overloads have no guard, so the text is set even when it is empty.
        holder.mTextView.setText(text);
        return holder;
    }

    public static OneTextViewHolder createViewH1(ViewGroup vg, int textId){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_one_text_h1_layout, vg ,false);
        vg.addView(view);

        OneTextViewHolder holder = new OneTextViewHolder(view);
        if(textId > 0) {
            holder.mTextView.setText(textId);
        }
        return holder;
    }

    public static OneTextViewHolder createViewH1(ViewGroup vg, String text){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_one_text_h1_layout, vg ,false);
        vg.addView(view);

        OneTextViewHolder holder = new OneTextViewHolder(view);
        holder.mTextView.setText(text);
        return holder;
    }


    /**
     * Same pattern as the h1 and h2 factories, but inflates item_one_text_content_layout.
     */
    public static OneTextViewHolder createViewContent(ViewGroup vg, int textId){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_one_text_content_layout, vg ,false);
        vg.addView(view);
        OneTextViewHolder holder = new OneTextViewHolder(view);
        if(textId > 0){
            holder.mTextView.setText(textId);
        }

        return holder;
    }

    public static OneTextViewHolder createViewContent(ViewGroup vg, String text){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_one_text_content_layout, vg ,false);
        vg.addView(view);
        OneTextViewHolder holder = new OneTextViewHolder(view);
        holder.mTextView.setText(text);

        return holder;
    }

}
