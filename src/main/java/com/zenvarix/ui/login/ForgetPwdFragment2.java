/*
 * Second step of a password reset: the user types the new password twice, and the fragment checks
 * both entries before submitting. The phone number, username and code come from the hosting
 * activity's Intent, are copied into ForgetPwdViewModel2 with the new password, and the reset
 * request is sent. On success the activity finishes; on failure only the progress indicator is
 * hidden.
 */
package com.zenvarix.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;

public class ForgetPwdFragment2 extends BaseFragment {
    private EditText etPassword, etPasswordAgain;
    private String password;
    private String password2;
    private TextView message;
    private AppCompatButton btnOk;
    private ForgetPwdViewModel2 viewModel;
    /**
     * These keys name the Intent extras read in setParameters, so whatever starts this screen must
     * put the values under the same keys.
     */
    public static final String NAME_NUMBER = "number";
    public static final String NAME_USERNAME = "username";
    public static final String NAME_CODE = "code";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new ForgetPwdViewModel2(getActivity());
        initViewModel(viewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forget_pwd_fragment_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        bindUi(RxUtil.click(btnOk),empty->{
            // The keyboard is dismissed first so the inline message below is not hidden behind it.
            dismissKeyboard();
            password = etPassword.getText().toString().trim();
            password2 = etPasswordAgain.getText().toString().trim();

            // Both entries are trimmed and required, so a password of only spaces is rejected
            // here.
            if ((password.isEmpty()) || (password2.isEmpty())) {
                message.setText(getString(R.string.text_input_password));
                message.setVisibility(View.VISIBLE);
                return;
            }
            // Comparison is case-sensitive and runs on the trimmed values, so "abc " and "abc"
            // count as a match.
            if (!password.equals(password2)) {
                message.setText(getString(R.string.text_reset_password_error));
                message.setVisibility(View.VISIBLE);
                return;
            } else {
                // A message left from an earlier failed attempt is hidden once the entries agree.
                message.setVisibility(View.GONE);
            }
            // The parameters must be set before resetPassword, because the view model builds the
            // request from its fields when that call is made.
            setParameters();
            setProgressVisible(true);
            viewModel.resetPassword(
                    () -> {
                        setProgressVisible(false);
                        ToastUtils.showShort(getContext(), getString(R.string.text_reset_password_succeed));
                        getActivity().finish();
                    },
                    s -> setProgressVisible(false)
            );
        });

    }

    private void setParameters() {
        Intent intent = getActivity().getIntent();
        viewModel.setCode(intent.getStringExtra(NAME_CODE));
        viewModel.setMobile(intent.getStringExtra(NAME_NUMBER));
        viewModel.setUsername(intent.getStringExtra(NAME_USERNAME));
        // password2 is used here, which equals password after the check above.
        viewModel.setNewPassword(password2);

    }

    private void initView() {
        etPassword = (EditText) findViewById(R.id.password);
        etPasswordAgain = (EditText) findViewById(R.id.password_again);
        message = (TextView) findViewById(R.id.message);
        btnOk = (AppCompatButton) findViewById(R.id.btn);
        btnOk.setText(R.string.text_make_sure);
    }


}
