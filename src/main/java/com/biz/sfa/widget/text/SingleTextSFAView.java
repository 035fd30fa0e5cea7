/*
 * A single-line row on a white background that shows one text with a right-hand arrow. Clicks are
 * routed to the text view rather than the whole row. init inflates the row without attaching it
 * and then adds it. The text comes from the JSON "text" key, setValue or setText. The drawable
 * helpers replace or clear the arrow.
 */
package com.biz.sfa.widget.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.DrawableHelper;
import com.biz.util.Utils;

public class SingleTextSFAView extends BaseSFAView implements ActivityResultInterface {

    /**
     * 组件名字
     */
    public static final String WIDGET = "SingleText";

    protected TextView mTextView;

    public TextView getTextView() {
        return mTextView;
    }

    public SingleTextSFAView(Context context) {
        super(context);
        // Only this constructor sets layout params: full width, wrap height, as AbsListView
        // params.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public SingleTextSFAView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleTextSFAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SingleTextSFAView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        setBackgroundColor(Color.WHITE);
        // With attachToRoot false, inflate returns the row itself rather than this view, so mView
        // is the row and is added just below.
        mView = getLayoutInflater().inflate(R.layout.item_single_line_text_layout, this, false);
        this.addView(mView);
        mViewWidget = mView.findViewById(R.id.text);
        mTextView = (TextView) mViewWidget;
        // Adds the right arrow shown by default.
        Utils.setTextViewVectorDrawable(context, mTextView, R.drawable.ic_arrow_right, Utils.Direction.right);
    }

    /**
     * Replaces the arrow and clears the other three drawable slots. The helper supplies the bounds
     * that setCompoundDrawables needs.
     */
    public void setDrawableRight(int resId) {
        if (mTextView != null) {
            mTextView.setCompoundDrawables(null, null, DrawableHelper.getDrawableWithBounds(getContext(), resId), null);
        }
    }

    /**
     * Removes every compound drawable, including the default arrow.
     */
    public void setDrawableNull() {
        if (mTextView != null) {
            mTextView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void setJson(Ason ason) {
        if (ason != null) {
            if (mViewWidget != null) {
                // The "text" value must be a CharSequence or null; any other type throws
                // ClassCastException.
                mTextView.setText((CharSequence) ason.get("text"));
            }
        }
    }

    public void setText(CharSequence text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    @Override
    public Object getValue() {
        return mTextView.getText().toString();
    }

    @Override
    public void setValue(Object obj) {
        // A null obj throws NullPointerException here, unlike TextSFAView, which shows "".
        mTextView.setText(obj.toString());
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        if (mViewWidget != null) {
            mViewWidget.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
