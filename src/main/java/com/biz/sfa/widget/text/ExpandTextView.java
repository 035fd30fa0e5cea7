/*
 * Shows a titled block of text whose body collapses and reappears when the title is tapped, with
 * an up or down arrow at the title's right end showing the state. init inflates the layout, loads
 * both arrows and starts expanded. Each title tap flips isExpand and passes it to setExpand, which
 * sets the body's visibility and the arrow together. The value is the body text, set from the JSON
 * "text" key or by setValue.
 */
package com.biz.sfa.widget.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.DrawableHelper;

public class ExpandTextView extends BaseSFAView implements ActivityResultInterface {

    /**
     * 组件名字
     */
    public static final String WIDGET = "ExpandListView";


    protected TextView mTextView;
    private boolean isExpand;
    Drawable down;
    Drawable up;


    public ExpandTextView(Context context) {
        super(context);
        // Only this constructor sets full-width, wrap-height layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        mView = LayoutInflater.from(context).inflate(R.layout.expand_text_layout, this);
        mTextTitle = mView.findViewById(R.id.sfa_title);
        mViewWidget = mView.findViewById(R.id.sfa_widget);
        mTextView = (TextView) mViewWidget;


        // setCompoundDrawables draws with each drawable's existing bounds, so the arrows are
        // loaded with bounds already set.
        down = DrawableHelper.getDrawableWithBounds(getContext(), R.drawable.ic_keyboard_arrow_down_black_24dp);
        up = DrawableHelper.getDrawableWithBounds(getContext(), R.drawable.ic_keyboard_arrow_up_black_24dp);

        mTextTitle.setOnClickListener(view -> {
            isExpand = !isExpand;
            setExpand(isExpand);
        });

        // Starts expanded, so the up arrow is shown first.
        isExpand = true;
        setExpand(isExpand);
    }

    public void setExpand(boolean isExpand) {
        // GONE rather than INVISIBLE, so a collapsed body takes no space.
        mTextView.setVisibility(isExpand ? VISIBLE : GONE);
        mTextTitle.setCompoundDrawables(null, null, isExpand ? up : down, null);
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

    @Override
    public Object getValue() {
        return mTextView.getText().toString();
    }

    @Override
    public void setValue(Object obj) {
        // A null obj throws NullPointerException here.
        mTextView.setText(obj.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
