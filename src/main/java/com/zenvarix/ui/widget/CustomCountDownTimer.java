package com.zenvarix.ui.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Count-down on a send-code button: while running the button is disabled and shows the seconds
 * left through the count text (e.g. "重新发送(59)"); when done it is enabled with the finish text.
 */
public class CustomCountDownTimer extends CountDownTimer {

    private Activity mActivity;
    private TextView mTextView;
    private int mFinishText;
    private int mCountText;

    public CustomCountDownTimer(Activity activity, TextView textView, int finishText, int countText,
                                long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mTextView = textView;
        mFinishText = finishText;
        mCountText = countText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setText(mActivity.getString(mCountText, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        mTextView.setEnabled(true);
        mTextView.setText(mFinishText);
    }
}
