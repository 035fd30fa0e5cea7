/*
 * Holds a row of three TextViews (text1, text2, text3). Its chainable setters route to one of them
 * by comparing the given id with each view's id, in the order text1, text2, text3, and ignore an
 * id that matches none. The factories inflate item_text_layout3 or item_text_layout_select into a
 * parent and append it. The select-layout factories also force text3 visible and make the whole
 * row clickable.
 */
package com.zenvarix.ui.protocol.viewholder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;

public class TextViewHolder extends BaseViewHolder {
    private TextView mText1;
    private TextView mText2;
    private TextView mText3;

    public TextViewHolder(View itemView) {
        super(itemView);

        mText1 = (TextView) itemView.findViewById(R.id.text1);
        mText2 = (TextView) itemView.findViewById(R.id.text2);
        mText3 = (TextView)itemView.findViewById(R.id.text3);
    }

    /**
     * Margins apply to the whole row view and are given in dp.
     */
    public TextViewHolder setMarginsWithDP(float left, float top, float rigth, float bottom){
        Utils.setMarginsWithDP(itemView, left, top, rigth, bottom);
        return this;
    }


    /**
     * Unlike InputViewHolder.setText, there is no empty-text guard here, so null or empty text is
     * applied and can clear a view.
     */
    public TextViewHolder setText(int id, String text){
        if(mText1.getId() == id){
            mText1.setText(text);
        }else if(mText2.getId() == id){
            mText2.setText(text);
        }else if(mText3.getId() == id){
            mText3.setText(text);
        }
        return this;
    }

    @Override
    public TextViewHolder setText(int id, int resid){
        if(mText1.getId() == id){
            mText1.setText(resid);
        }else if(mText2.getId() == id){
            mText2.setText(resid);
        }else if(mText3.getId() == id){
            mText3.setText(resid);
        }
        return this;

    }

    public TextViewHolder setHint(int id, int resId){
        if(id == 0 || resId == 0){
            return this;
        }
        if(mText1.getId() == id){
            mText1.setHint(resId);
        }else if(mText2.getId() == id){
            mText2.setHint(resId);
        }else if(mText3.getId() == id){
            mText3.setHint(resId);
        }
        return  this;
    }

    /**
     * visibility is passed straight through, so it must be a View constant such as View.GONE.
     */
    public TextViewHolder setVisibility(int id, int visibility){
        if(mText1.getId() == id){
            mText1.setVisibility(visibility);
        }else if(mText2.getId() == id){
            mText2.setVisibility(visibility);
        }else if(mText3.getId() == id){
            mText3.setVisibility(visibility);
        }
        return this;
    }
    @Override
    public TextViewHolder setTextColor(int id, int color){
        if(mText1.getId() == id){
            mText1.setTextColor(color);
        }else if(mText2.getId() == id){
            mText2.setTextColor(color);
        }else if(mText3.getId() == id){
            mText3.setTextColor(color);
        }
        return this;
    }
    /**
     * This only ever changes text2. Passing false leaves the current color, so it cannot restore a
     * row after red_light has been applied.
     */
    public TextViewHolder setTextRedColor(boolean red){
        if(red){
            mText2.setTextColor(mText2.getResources().getColor(R.color.red_light));
        }
        return  this;
    }

    public TextViewHolder setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom){
        // text3 is made visible before the drawables are placed on it with their intrinsic bounds.
        mText3.setVisibility(View.VISIBLE);
        mText3.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

        return  this;
    }


    /**
     * The label goes to text1 and the value to text3, while text2 is left untouched.
     */
    public static TextViewHolder createView(ViewGroup vg, int labelId, String text){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_text_layout3, vg ,false);
        vg.addView(view);
        TextViewHolder holder = new TextViewHolder(view);
        if(labelId > 0){
            holder.mText1.setText(labelId);
        }

        holder.mText3.setText(text);
        return holder;
    }

    /**
     * Both ids are string resources for text1 and text2, and each is skipped when 0 or less.
     */
    public static TextViewHolder createViewMini(ViewGroup vg, int id1, int id2){

        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_text_layout3, vg ,false);
        vg.addView(view);
        TextViewHolder holder = new TextViewHolder(view);
        if(id1 > 0){
            holder.mText1.setText(id1);
        }
        if(id2 > 0){
            holder.mText2.setText(id2);
        }
        return  holder;
    }

    /**
     * text goes to text2, and the optional hint resource goes to the forced-visible text3. The
     * listener is set on the whole row, so a tap anywhere in it fires.
     */
    public static TextViewHolder createViewInput(ViewGroup vg, int labelId, String text, int hintId, View.OnClickListener listener){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_text_layout_select, vg ,false);
        vg.addView(view);
        TextViewHolder holder = new TextViewHolder(view);
        if(labelId > 0){
            holder.mText1.setText(labelId);
        }

        holder.mText2.setText(text);
        holder.mText3.setVisibility(View.VISIBLE);
        if(hintId > 0){
            holder.mText3.setText(hintId);
        }
        holder.itemView.setOnClickListener(listener);
        return holder;
    }

    /**
     * Does the same as createViewInput under the createView name.
     */
    public static TextViewHolder createView(ViewGroup vg, int labelId, String text, int hintId, View.OnClickListener listener){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_text_layout_select, vg ,false);
        vg.addView(view);
        TextViewHolder holder = new TextViewHolder(view);
        if(labelId > 0){
            holder.mText1.setText(labelId);
        }
        holder.mText2.setText(text);
        holder.mText3.setVisibility(View.VISIBLE);
        if(hintId > 0){
            holder.mText3.setText(hintId);
        }
        holder.itemView.setOnClickListener(listener);
        return holder;
    }
}
