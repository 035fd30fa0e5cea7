/*
 * A title-and-value text row whose value is the displayed text, and the base class of PhoneText.
 * setJson sets the text from the "text" key and passes the "lines" value to setMultLine. When
 * "lines" is above 1, setMultLine switches the text's parent LinearLayout to vertical and gives
 * the text 8dp of top padding. Both steps need the views that init looks up, so they are skipped
 * when mViewWidget is null.
 */
package com.biz.sfa.widget.text;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.Utils;

public class TextSFAView extends BaseSFAView implements ActivityResultInterface {

    /**
     * 组件名字
     */
    public static final String WIDGET = "Text";

    /**
     * json属性，默认分行
     */
    public static final String SFA_JSON_LINES = "lines";

    protected TextView mTextView;

    public TextSFAView(Context context) {
        super(context);
        // Only this constructor sets full-width, wrap-height layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextSFAView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSFAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextSFAView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        mView = LayoutInflater.from(context).inflate(R.layout.text_layout, this);
        mTextTitle = mView.findViewById(R.id.sfa_title);
        mViewWidget = mView.findViewById(R.id.sfa_widget);
        mTextView = (TextView) mViewWidget;
    }

    @Override
    protected void setJson(Ason ason) {
        if (ason != null) {
            if (mViewWidget != null) {
                mTextView.setText(ason.get("text", ""));
                // "lines" is read as a string, defaulting to "1", and converted by
                // Utils.getInteger. The result is unboxed in setMultLine, so it must not be null.
                setMultLine(Utils.getInteger(ason.get(SFA_JSON_LINES, "1")));
            }
        }
    }


    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    @Override
    public Object getValue() {
        return mTextView.getText().toString();
    }

    /**
     * Only ever switches to vertical and never back. For example, "3" stacks the row vertically,
     * while "1" or "0" leaves it as it was.
     */
    public void setMultLine(Integer line) {
        if (line > 1) {
            // The text view's parent must be a LinearLayout, or this cast throws
            // ClassCastException.
            LinearLayout hor = (LinearLayout) mTextView.getParent();
            hor.setOrientation(LinearLayout.VERTICAL);
            mTextView.setPadding(0, Utils.dip2px(8.0F), 0, 0);
        }
    }

    public TextView getTextView() {
        return mTextView;
    }

    @Override
    public void setValue(Object obj) {
        // Null is shown as an empty string.
        mTextView.setText(obj != null ? obj.toString() : "");
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Attaches the listener to the inner text view instead of this row, and drops it if
        // mViewWidget is not set.
        if (mViewWidget != null) {
            mViewWidget.setOnClickListener(onClickListener);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
