/*
 * A TextSFAView whose layout adds a button that starts a phone call to the displayed text. init
 * replaces the parent's init with the phone layout and does not call super.init. The click handler
 * reads mTextView when clicked, so assigning it after the listener is attached still works.
 */
package com.biz.sfa.widget.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.biz.sfa.widget.R;

public class PhoneText extends TextSFAView {

    /**
     * 组件名字
     */
    public static final String WIDGET = "PhoneText";


    public PhoneText(Context context) {
        super(context);
    }

    public PhoneText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhoneText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context mContext) {
        this.mContext = mContext;
        mView = LayoutInflater.from(mContext).inflate(R.layout.phone_layout, this);
        mTextTitle = mView.findViewById(R.id.sfa_title);
        mViewWidget = mView.findViewById(R.id.sfa_widget);
        mView.findViewById(R.id.btn).setOnClickListener(view -> {
            if (mTextView != null && !TextUtils.isEmpty(mTextView.getText())) {
                // The text goes unchanged into a tel: URI. ACTION_CALL places the call directly,
                // and when the text is empty nothing happens.
                Uri uri = Uri.parse("tel:" + mTextView.getText().toString());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(uri);
                getContext().startActivity(intent);
            }
        });
        mTextView = (TextView) mViewWidget;
    }

}
