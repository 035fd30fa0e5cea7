/*
 * Builds a labelled input row by inflating a layout, appending it to a parent and wiring its
 * EditText, address TextView and divider. createView sets the label. Chained setters then adjust
 * visibility, enabled state, text and margins. addAddress lets a caller react when the address
 * text is tapped and read or change the input through the holder.
 */
package com.zenvarix.ui.group.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;

import rx.functions.Action1;

public class EditTextTwoViewHolder extends BaseViewHolder {

    private TextView line;
    private TextView textView2;
    private EditText mEditText;

    public EditTextTwoViewHolder(View itemView) {
        super(itemView);
        line = itemView.findViewById(R.id.line);
        textView2 = itemView.findViewById(R.id.textView2);
        mEditText = itemView.findViewById(R.id.editText);
    }

    public static EditTextTwoViewHolder createView(ViewGroup viewGroup, String name) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_two_edit_text_layout, viewGroup, false);
        viewGroup.addView(view);
        EditTextTwoViewHolder editTextTwoViewHolder = new EditTextTwoViewHolder(view);
        // setText comes from the chad BaseViewHolder and looks the label view up by id, so the
        // label is never kept as a field.
        editTextTwoViewHolder.setText(R.id.textView1, name);
        return editTextTwoViewHolder;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, not a boolean, and
     * applies it only to the address TextView.
     */
    public EditTextTwoViewHolder setAdrsVisibi(int visible) {
        textView2.setVisibility(visible);
        return this;
    }

    public EditTextTwoViewHolder setLineVisibi(int visible) {
        line.setVisibility(visible);
        return this;
    }

    public EditTextTwoViewHolder seteditlection(String text) {
        // Utils.editSelection receives both the EditText and the new text, so setting the value
        // and placing the cursor are left to that helper.
        Utils.editSelection(mEditText, text);
        return this;
    }

    public EditTextTwoViewHolder setEnab(boolean enabled) {
        mEditText.setEnabled(enabled);
        return this;
    }

    public String getEditText() {
        return mEditText.getText().toString();
    }

    public EditTextTwoViewHolder addAddress(Action1<EditTextTwoViewHolder> action1) {
        // The subscriber passes this holder to the action, so the callback can call getEditText or
        // seteditlection on the same row.
        RxUtil.click(textView2).subscribe(empty -> action1.call(EditTextTwoViewHolder.this));
        return this;
    }

    public EditTextTwoViewHolder setMarginsWithDP(float l, float t, float r, float b){
        Utils.setMarginsWithDP(itemView,l,t,r,b);
        return this;
    }
}
