/*
 * Builds a search or filter row: a title, an EditText and optional dropdown, search and scan
 * controls inflated into a parent. Callers chain setters after createView to set text, hint, input
 * rules and which icons show. Clicks on the field or the scan label are forwarded to plain Action1
 * callbacks, and getInputText reads the current value back.
 */
package com.zenvarix.ui.group.viewholder;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;

import rx.functions.Action1;

public class ScreenViewHolder extends BaseViewHolder {

    private EditText mEditText;
    private ImageView ivDown;
    private ImageView ivSearch;
    private TextView tvScan;
    private TextView tvTitle;

    public ScreenViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.textView);
        mEditText = itemView.findViewById(R.id.editText);
        ivDown = itemView.findViewById(R.id.iv_down);
        ivSearch = itemView.findViewById(R.id.ivSearch);
        tvScan = itemView.findViewById(R.id.tv_scan);
    }

    public static ScreenViewHolder createView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_screen_layout, viewGroup, false);
        viewGroup.addView(view);
        return new ScreenViewHolder(view);
    }

    public ScreenViewHolder setHint(String hint) {
        // The EditText gets a fixed prompt prefix before the hint, while the title gets the bare
        // hint, so a single call sets both views.
        mEditText.setHint("请输入"+hint);
        setTitle(hint);
        return this;
    }

    public ScreenViewHolder setTitle(String title){
        // findViewById returns null when the inflated layout has no view with this id, so the
        // title is only set when the view exists.
        if(tvTitle != null)
            tvTitle.setText(title);
        return this;
    }

    public ScreenViewHolder setDownVisb(boolean visb) {
        // The boolean maps to VISIBLE or GONE, so a hidden icon takes no space in the row; the
        // next two setters follow the same rule.
        ivDown.setVisibility(visb ? View.VISIBLE : View.GONE);
        return this;
    }

    public ScreenViewHolder setSearchVisb(boolean visb) {
        ivSearch.setVisibility(visb ? View.VISIBLE : View.GONE);
        return this;
    }

    public ScreenViewHolder setScanVisb(boolean visb) {
        tvScan.setVisibility(visb ? View.VISIBLE : View.GONE);
        return this;
    }

    public ScreenViewHolder setEditAble(boolean editable) {
        Utils.editTextable(mEditText, editable);
        return this;
    }

    public ScreenViewHolder setContent(String content){
        // Same null guard as setTitle; setEditText below writes the same field without the guard.
        if(mEditText != null)
            mEditText.setText(content);
        return this;
    }

    /**
     *  InputType
     *  TYPE_CLASS_TEXT 标准文本键盘
     *  TYPE_TEXT_VARIATION_PASSWORD 密码格式键盘
     */
    public ScreenViewHolder setInputType(int inputType){
        mEditText.setInputType(inputType);
        return this;
    }

    public ScreenViewHolder setMaxLength(int max){
        // setFilters replaces the whole filter array, so any filter set earlier on this EditText
        // is dropped. With max 11, typing is cut off at 11 characters.
        InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(max)};
        mEditText.setFilters(inputFilters);
        return this;
    }

    public ScreenViewHolder setMaxLines(int max){
        mEditText.setMaxLines(max);
        return this;
    }

    public ScreenViewHolder setEditText(String txt) {
        mEditText.setText(txt);
        return this;
    }

    public ScreenViewHolder setEditClick(Action1 action1) {
        // The action gets a new Object instead of the click event, so callers learn only that a
        // click happened.
        RxUtil.click(mEditText).subscribe(empty -> action1.call(new Object()));
        return this;
    }

    public ScreenViewHolder setScanClick(Action1 action1) {
        RxUtil.click(tvScan).subscribe(empty -> action1.call(new Object()));
        return this;
    }

    public String getInputText() {
        return mEditText.getText().toString();
    }

    public ScreenViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

}
