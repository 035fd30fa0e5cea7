/*
 * Lays out a password change form from R.layout.fragment_change_password: three InputViews for the
 * old password, the new one and its confirmation, plus a button. Each field gets a title, a hint
 * and end-aligned text, and the button's click listener is attached in onViewCreated.
 */
package com.quavivia.app.ui.more;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.input.InputView;
import com.quavivia.app.R;

/****
 * @描述 修改密码
 */
public class ChangePasswordFragment extends BaseFragment {
    /**
     * The three fields are looked up in onViewCreated by the ids input1, input2 and input3, in
     * that order; they stay null until then.
     */
    InputView mOldInputView;
    InputView mNewInputView;
    InputView mConfirmInputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_user_change_pass);
        mOldInputView = (InputView) findViewById(R.id.input1);
        mNewInputView = (InputView) findViewById(R.id.input2);
        mConfirmInputView = (InputView) findViewById(R.id.input3);
        mOldInputView.setTitle(getString(R.string.text_old_password));
        mOldInputView.getEditText().setHint(R.string.text_input_old_password);
        // Gravity.END places the typed text and the hint at the end of each field.
        mOldInputView.getEditText().setGravity(Gravity.END);
        mNewInputView.setTitle(getString(R.string.text_new_password));
        mNewInputView.getEditText().setHint(R.string.text_set_new_password);
        mNewInputView.getEditText().setGravity(Gravity.END);
        mConfirmInputView.setTitle(getString(R.string.text_confirm_password));
        mConfirmInputView.getEditText().setHint(R.string.text_set_new_password_again);
        mConfirmInputView.getEditText().setGravity(Gravity.END);

        findViewById(R.id.btn).setOnClickListener(v -> {
            // 确认修改，暂不实现
        });
    }

}
