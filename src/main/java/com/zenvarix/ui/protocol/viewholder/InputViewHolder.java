/*
 * Holds a labeled input row made of a title TextView (text1), a second TextView (text2) and an
 * EditText (edit). The static factories inflate item_input_layout or item_input_h_layout into a
 * parent, append it, and fill in the title, hint or content; createVeticalViewWithoutParent
 * instead wraps a view that already exists. setText and setHint route to a child by comparing the
 * given id with each view's id, in the order title, edit, second text, and do nothing when no
 * child matches. getInputText reads the entered text back.
 */
package com.zenvarix.ui.protocol.viewholder;

import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;

public class InputViewHolder extends BaseViewHolder {
    private TextView mText1;
    private TextView mText2;
    private EditText mEdit;

    public String getTitleText(){
        // An empty title returns "" instead of null, so the result can be concatenated without a
        // check.
        return TextUtils.isEmpty(mText1.getText())?"":mText1.getText().toString();
    }

    public InputViewHolder(View itemView) {
        super(itemView);

        mText1 = (TextView) itemView.findViewById(R.id.text1);
        mText2 = (TextView) itemView.findViewById(R.id.text2);
        mEdit = (EditText) itemView.findViewById(R.id.edit);
    }

    public void setTitleViewWidth(int widthDp){
        // The cast requires the title view's parent to be a LinearLayout; any other parent throws
        // ClassCastException. Utils.dip2px converts widthDp to pixels before it is assigned.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mText1.getLayoutParams();
        layoutParams.width = Utils.dip2px(widthDp);
        mText1.setLayoutParams(layoutParams);
    }

    public InputViewHolder setText(int id, String text) {
        // A zero id or null/empty text leaves the view unchanged, so this cannot clear a field;
        // setInputText can.
        if (id == 0 || TextUtils.isEmpty(text)) {
            return this;
        }
        if (mText1.getId() == id) {
            mText1.setText(text);
        } else if (mEdit.getId() == id) {
            mEdit.setText(text);
        } else if (mText2.getId() == id) {
            mText2.setText(text);
        }
        return this;
    }

    @Override
    public InputViewHolder setText(int id, int resId) {
        // The override handles only the three known children, and any id matching none of them is
        // ignored.
        if (id == 0 || resId == 0) {
            return this;
        }
        if (mText1.getId() == id) {
            mText1.setText(resId);
        } else if (mEdit.getId() == id) {
            mEdit.setText(resId);
        } else if (mText2.getId() == id) {
            mText2.setText(resId);
        }
        return this;
    }

    public InputViewHolder setHint(int id, int resId) {
        if (id == 0 || resId == 0) {
            return this;
        }
        if (mText1.getId() == id) {
            mText1.setHint(resId);
        } else if (mEdit.getId() == id) {
            mEdit.setHint(resId);
        } else if (mText2.getId() == id) {
            mText2.setHint(resId);
        }
        return this;
    }

    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Drawables are placed with their intrinsic bounds, and only on the second text view.
        mText2.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * 设置可编辑属性
     */
    public InputViewHolder setFoucsable(boolean flag) {
        // Disabling clears the hint, so a read-only field shows blank; enabling restores the
        // standard input prompt string.
        if (null != mEdit) {
            mEdit.setFocusable(flag);
            mEdit.setEnabled(flag);
            mEdit.setFocusableInTouchMode(flag);
            if(flag){
                mEdit.setHint(R.string.text_please_input);
            }else{
                mEdit.setHint("");
            }
        }
        return this;
    }

    public  EditText getEditText(){
        return  mEdit;
    }

    public TextView getTitleView(){
        return mText1;
    }

    public String getInputText(){
        // Empty text returns null, so callers must null-check the result.
        if(null!=mEdit && !TextUtils.isEmpty(mEdit.getText()))
            return mEdit.getText().toString();
        else
            return null;
    }

    public InputViewHolder setInputText(String inputText){
        if(null!=mEdit){
            mEdit.setText(inputText);
        }
        return this;
    }

    public InputViewHolder setInputType(int inputType){
        mEdit.setInputType(inputType);
        return  this;
    }

    public InputViewHolder setInputTypeNumberDecimal() {
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return  this;
    }

    public InputViewHolder setMaxLength(int maxLength){
        // This replaces any filters already on the EditText with this single length filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        mEdit.setFilters(filters);
        return this;
    }

    public InputViewHolder setMaxLines(int maxLines){
        mEdit.setMaxLines(maxLines);
        return this;
    }

    public static InputViewHolder createView(ViewGroup vg, int titleResId){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_input_layout, vg ,false);
        vg.addView(view);
        InputViewHolder holder = new InputViewHolder(view);
        // A titleResId of 0 or less skips the title, which keeps the layout's default text.
        if (titleResId > 0) {
            holder.mText1.setText(titleResId);
        }
        return holder;
    }

    public static InputViewHolder createView(ViewGroup vg, String title, int mandatory){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_input_layout, vg ,false);
        vg.addView(view);
        InputViewHolder holder = new InputViewHolder(view);
        // 1 marks a mandatory field
        holder.mText1.setText(title+(mandatory == 1 ?"(必填)":""));
        // The hint is a fixed prompt prefix joined to the raw title, without the mandatory suffix.
        holder.mEdit.setHint("请输入"+title);
        return holder;
    }

    public static InputViewHolder createView(ViewGroup vg, int titleResId, int hintResId){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_input_layout, vg ,false);
        vg.addView(view);
        InputViewHolder holder = new InputViewHolder(view);
        if(titleResId > 0){
            holder.mText1.setText(titleResId);
        }
        if(hintResId > 0){
            holder.mEdit.setHint(hintResId);
        }
        return holder;
    }

    /**
     * Same as the title/hint createView, but inflates item_input_h_layout.
     */
    public static InputViewHolder createViewH(ViewGroup vg, int titleResId, int hintResId){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_input_h_layout, vg ,false);
        vg.addView(view);
        InputViewHolder holder = new InputViewHolder(view);
        if(titleResId > 0){
            holder.mText1.setText(titleResId);
        }
        if(hintResId > 0){
            holder.mEdit.setHint(hintResId);
        }
        return holder;
    }

    public static InputViewHolder createView(ViewGroup vg, int titleResId, int hintResId,String content){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_input_layout, vg ,false);
        vg.addView(view);
        InputViewHolder holder = new InputViewHolder(view);
        if(titleResId > 0) {
            holder.mText1.setText(titleResId);
        }

        // content is set before the hint, and the hint shows only while the content is empty.
        holder.mEdit.setText(content);
        if(hintResId > 0) {
            holder.mEdit.setHint(hintResId);
        }
        return holder;
    }


    public static InputViewHolder createView(ViewGroup vg, int titleResId, String content,boolean enable){
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_input_layout, vg ,false);
        vg.addView(view);
        InputViewHolder holder = new InputViewHolder(view);
        if(titleResId > 0) {
            holder.mText1.setText(titleResId);
        }
        holder.mEdit.setText(content);
        // Only focusability changes here and the EditText stays enabled, unlike setFoucsable,
        // which also disables it and changes focusable-in-touch-mode.
        if(!enable){
            holder.mEdit.setHint("");
        }
        holder.mEdit.setFocusable(enable);
        return holder;
    }

    /**
     * Nothing is inflated or added, so the given view must already contain text1, text2 and edit.
     * isWatch clears the hint and is passed with the EditText to Utils.editTextable.
     */
    public static InputViewHolder createVeticalViewWithoutParent(View view, int titleResId, boolean isWatch){
        InputViewHolder holder = new InputViewHolder(view);
        if(titleResId > 0){
            holder.mText1.setText(titleResId);
        }
        if(isWatch){
            holder.mEdit.setHint("");
        }
        Utils.editTextable(holder.mEdit, isWatch);
        return holder;
    }

}
