/*
 * Builds a titled text-entry widget from a JSON description: init inflates a single-line layout,
 * initJson may swap it for a multi-line layout and sets the text colour, and setJson applies the
 * hint, keyboard type, length limit and password mode. mEditText and the base class's mViewWidget
 * refer to the same view, so both are reassigned together whenever a layout is inflated. getValue
 * and isCheck hand the typed text to the surrounding form, and the list-dialog subclasses reuse
 * the edit text as a tap target that shows the chosen labels.
 */
package com.biz.sfa.widget.input;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.DrawableHelper;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.biz.widget.MaterialEditText;

/**
 * 界面控件---文本输入控件
 */
public class InputView extends BaseSFAView implements ActivityResultInterface {
    /**
     * JSON keys read in setJson and initJson; values are fetched as strings with string defaults
     * and then parsed with Utils.getInteger or Utils.getBoolean.
     */
    public static final String WIDGET = "Input";
    public static final String SFA_JSON_INPUT_TYPE = "inputType";
    public static final String SFA_JSON_LINES = "lines";
    public static final String SFA_JSON_PLACEHOLDER = "placeholder";
    public static final String SFA_JSON_LENGTH = "length";
    public static final String SFA_JSON_IS_SHOW_LENGTH = "isShowLength";
    public static final String SFA_JSON_IS_PASSWORD = "isPassword";

    /**
     * Same object as mViewWidget, cast to MaterialEditText; replaced whenever setMultLine inflates
     * the multi-line layout.
     */
    protected MaterialEditText mEditText;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Inflating with this as the root attaches the layout to this view, so mView is this
        // container and the lookups below search it.
        mView = LayoutInflater.from(context).inflate(R.layout.input_layout, this);
        mTextTitle = (TextView) mView.findViewById(R.id.sfa_title);
        mViewWidget = mView.findViewById(R.id.sfa_widget);
        mEditText = (MaterialEditText) mViewWidget;
    }

    @Override
    public void initJson(Ason json) {
        if (json != null) {
            // Runs before the text colour and before super.initJson because a lines value above 1
            // replaces the whole layout and edit text; settings made on the old edit text would be
            // discarded. Example: "3" gives a top-aligned box of exactly three lines, while the
            // default "1" keeps the single-line layout.
            setMultLine(Utils.getInteger(json.get(SFA_JSON_LINES, "1")));
            setTextColor(json.get("textColor", "FFFFFF"));
        }
        super.initJson(json);
    }

    @Override
    protected void setJson(Ason json) {
        // The null check on mViewWidget guards calls made before init has inflated the layout.
        if (json == null) return;
        if (mViewWidget == null) return;
        mEditText.setHint(json.get(SFA_JSON_PLACEHOLDER, ""));
        // Mapping: 1 is digits, 2 is digits with a decimal point, 3 is digits with a decimal point plus
        // the price text watcher, and any other value (default 0) is multi-line free text.
        int type = Utils.getInteger(json.get(SFA_JSON_INPUT_TYPE, "0"));
        if (type == 1) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type == 2) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (type == 3) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            RxUtil.textChangePrice(mEditText).subscribe();
        } else {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        // A length of 0 or below, the default, applies no limit. Example: length "20" with
        // isShowLength "true" shows a 20-character counter and also blocks input past 20
        // characters.
        int length = Utils.getInteger(json.get(SFA_JSON_LENGTH, "0"));
        if (length > 0) {
            if (Utils.getBoolean(json.get(SFA_JSON_IS_SHOW_LENGTH, "false"))) {
                mEditText.setMaxCharacters(length);
            }
            // setFilters replaces any filters already set on the edit text rather than adding to
            // them.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }

        // Checked last on purpose: setInputType replaces the type chosen above, so a password
        // field always becomes plain text input whatever inputType said.
        if (Utils.getBoolean(json.get(SFA_JSON_IS_PASSWORD, "false"))) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }


    }

    @Override
    protected void setTextColor(String textColor) {
        mEditText.setTextColor(getColor(textColor));
    }

    protected void setDrawableRight(int drawableRight) {
        if (mEditText != null) {
            mEditText.setCompoundDrawables(null, null, DrawableHelper.getDrawableWithBounds(getContext(), drawableRight), null);
        }
    }

    /**
     * Unlike getValue, never returns null and ignores whether a key is set, so it is the call to
     * use when only the displayed text is needed.
     */
    public String getEditValue() {
        if (mEditText == null) return "";
        return TextUtils.isEmpty(mEditText.getText()) ? "" : mEditText.getText().toString();
    }

    @Override
    public Object getValue() {
        // A widget without a key contributes no value to the form, so null is returned even when
        // text has been typed.
        if (TextUtils.isEmpty(getKey())) return null;
        if (mEditText == null) return null;
        return mEditText.getText().toString();
    }

    @Override
    public boolean isCheck() {
        // When required, the value must be non-null and its string form non-empty; subclasses that
        // override getValue change what this check sees.
        if (!isRequired) return true;
        return getValue() != null && !TextUtils.isEmpty(getValue().toString());
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public void setValue(Object obj) {
        // obj must be non-null because toString is called on it.
        if (mEditText != null) mEditText.setText(obj.toString());
    }

    public void setMultLine(Integer lines) {
        if (lines > 1) {
            // The current children are removed before the multi-line layout is inflated, so
            // listeners, filters, drawables and input types set on the old edit text do not carry
            // over.
            removeAllViews();
            mView = inflate(getContext(), R.layout.input_more_layout, this);
            mTextTitle = (TextView) mView.findViewById(R.id.sfa_title);
            mViewWidget = mView.findViewById(R.id.sfa_widget);
            mEditText = (MaterialEditText) mViewWidget;
            mEditText.setGravity(Gravity.TOP);
            mEditText.setSingleLine(false);
            mEditText.setLines(lines);
            mEditText.setMinLines(lines);
            mEditText.setMaxLines(lines);
        } else {
            // Single-line text is right-aligned with Gravity.END, whereas the multi-line branch
            // aligns text to the top.
            mEditText.setSingleLine(true);
            mEditText.setMaxLines(1);
            mEditText.setGravity(Gravity.END);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
