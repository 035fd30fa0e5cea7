/*
 * Runs the SMS verification screen for three flows, chosen by the KEY_TYPE intent extra: resetting
 * a password, binding a phone and unbinding a phone. The mode is read in onAttach. onViewCreated
 * then sets the title, finds the views, applies per-mode hints and field locks, and wires the
 * listeners. Every edit is streamed into ValidationViewModel, which holds the phone, code and user
 * name that its requests send. The buttons send a code, look up the bound phone, or run the final
 * action; that action verifies the code and then resets, binds or unbinds before the screen is
 * left.
 */
package com.zenvarix.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.load.LoadActivity;
import com.quavivia.app.ui.login.LoginActivity;
import com.zenvarix.ui.login.viewmodel.ValidationViewModel;
import com.zenvarix.ui.widget.CustomCountDownTimer;

/**
 * 验证界面
 */

public class ValidationFragment extends BaseFragment implements FragmentBackHelper {

    //重置密码
    public static final int FORGOT_PWD = 1;
    //绑定
    public static final int BIND_PHONE = 2;
    //解绑
    public static final int UNBIND_PHONE = 3;

    private EditText edTel;
    private EditText edUserName;
    private EditText edCode;
    private TextView tvGetCode;
    private TextView tvGetPhone;
    /**
     * Keeps the latest text of the three inputs; this fragment reads it back only in
     * resetPassword, to pass it on.
     */
    private ValidationViewModel mViewModel;
    private Button btnOk;
    private CustomCountDownTimer countDownTimer;
    /**
     * Mode from KEY_TYPE. It is 0 when the extra is absent, which matches none of the three
     * constants, so no title, hints or final action apply.
     */
    private int type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ValidationViewModel(getActivity());
        // Read here, before the view exists, so the title switch and initViews can use type.
        type = getActivity().getIntent().getIntExtra("KEY_TYPE", 0);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_validation_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switch (type) {
            case FORGOT_PWD:
                setTitle(R.string.text_rest_password);
                break;
            case BIND_PHONE:
                setTitle(R.string.text_bind_phone);
                break;
            case UNBIND_PHONE:
                setTitle(R.string.text_un_bind_phone);
                break;
        }

        // initViews must run before setListener, because the listeners bind to the view fields it
        // assigns.
        initViews();
        setListener();

        // Binding works on the logged-in user's account, so the lookup of an already bound phone
        // is hidden.
        if (type == BIND_PHONE) {
            tvGetPhone.setVisibility(View.GONE);
        }


    }

    private void setListener() {
        // Each edit is pushed into the view model, so its fields track what the inputs currently
        // show.
        bindUi(RxUtil.textChanges(edUserName), mViewModel.setUserName());
        bindUi(RxUtil.textChanges(edTel), mViewModel.setPhoneNum());
        bindUi(RxUtil.textChanges(edCode), mViewModel.setCode());

        bindUi(RxUtil.click(tvGetCode), (aVoid) -> {
            // Only the phone is checked here, and a blank or spaces-only phone is rejected before
            // any request.
            if (TextUtils.isEmpty(edTel.getText().toString().trim())) {
                ToastUtils.showLong(getActivity(), getString(R.string.text_input_bind_phone));
            } else {
                setProgressVisible(true);
                mViewModel.requestSendCode(() -> setProgressVisible(false), type);
                // The countdown starts as soon as the request is issued, not when it succeeds.
                countDownTimer.start();
            }
        });

        bindUi(RxUtil.click(btnOk), aVoid -> {
            // The code is checked before the user name, so with both empty only the code prompt
            // shows; in BIND_PHONE the name is prefilled.
            if (TextUtils.isEmpty(edCode.getText().toString().trim())) {
                ToastUtils.showLong(getActivity(), getString(R.string.text_input_code));
            } else if (TextUtils.isEmpty(edUserName.getText().toString().trim())) {
                ToastUtils.showLong(getActivity(), getString(R.string.text_input_account));
            } else {
                switch (type) {
                    case FORGOT_PWD:
                        resetPassword();
                        break;
                    case BIND_PHONE:
                        bindPhone();
                        break;
                    case UNBIND_PHONE:
                        unbindPhone();
                        break;
                }
            }

        });

        bindUi(RxUtil.click(tvGetPhone), aVoid -> {
            setProgressVisible(true);
            // The lookup uses the user name typed so far, and setting edTel also feeds the result
            // to the view model through the text binding.
            mViewModel.getBindMobile((phone) -> {
                edTel.setText(phone + "");
                setProgressVisible(false);
            });
        });
    }

    private void unbindPhone() {
        setProgressVisible(true);
        // On success a toast confirms the unbind and the hosting activity is closed.
        mViewModel.requestUnbindPhone(type, () -> {
            setProgressVisible(false);
            ToastUtils.showLong(getActivity(), getString(R.string.text_un_bind_success));
            getActivity().finish();
        });
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        setProgressVisible(true);
        // The code is verified first; only then are the user name, code and phone handed to
        // ForgetPwdFragment2, and this activity is finished.
        mViewModel.verifySmsCode(ok -> {
            setProgressVisible(false);
            IntentBuilder.Builder()
                    .putExtra("username", mViewModel.getUserName())
                    .putExtra("code", mViewModel.getCode())
                    .putExtra("number", mViewModel.getPhoneNum())
                    .startParentActivity(getActivity(), ForgetPwdFragment2.class, true);
            getActivity().finish();
        }, type);
    }

    /**
     * 绑定
     */
    private void bindPhone() {
        setProgressVisible(true);
        // After the code is verified and the phone is bound, the app restarts at LoadActivity with
        // a fade and this activity is finished.
        mViewModel.requestBindPhone(type, () -> {
            setProgressVisible(false);
            ToastUtils.showLong(getActivity(), getString(R.string.text_bind_success));
            IntentBuilder.Builder(getActivity(), LoadActivity.class)
                    .overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
                    .startActivity()
                    .finish(getActivity());
        });
    }

    private void initViews() {
        edUserName = (EditText) findViewById(R.id.edit_name);
        edTel = (EditText) findViewById(R.id.edit_phone_num);
        edCode = (EditText) findViewById(R.id.edit_code);
        tvGetCode = (TextView) findViewById(R.id.tv_send_code);
        tvGetPhone = (TextView) findViewById(R.id.tv_query);
        btnOk = (Button) findViewById(R.id.btn_ok);

        // 60000 ms in total with 1000 ms ticks gives a 60-second countdown shown on tvGetCode,
        // using the get-code and resend texts.
        countDownTimer = new CustomCountDownTimer(getActivity(), tvGetCode, R.string.text_get_code, R.string.btn_resend_count, 60000L, 1000L);
        switch (type) {
            case FORGOT_PWD:
                edTel.setHint(R.string.text_input_tel);
                // The phone cannot be typed by touch in this mode; it is filled through the
                // bound-phone lookup.
                edTel.setFocusableInTouchMode(false);
                edUserName.setHint(R.string.text_input_account);
                break;
            case BIND_PHONE:
                edUserName.setHint(R.string.text_input_user_name);
                edUserName.setFocusableInTouchMode(false);
                // Prefilled with the logged-in user's name and locked, so the bind targets the
                // current account.
                edUserName.setText(UserModel.getInstance().getUsername() + "");
                edTel.setHint(R.string.text_input_bind_phone);
                break;
            case UNBIND_PHONE:
                edTel.setHint(R.string.text_input_un_bind_phone);
                // As in password reset, the phone comes from the lookup rather than from typing.
                edTel.setFocusableInTouchMode(false);
                edUserName.setHint(R.string.text_input_un_bind_name);
                break;
        }

    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            // Stops the ticks so they no longer update tvGetCode once its view is gone.
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Back leads to LoginActivity and finishes this activity, rather than returning to the
        // previous screen.
        IntentBuilder.Builder(getActivity(), LoginActivity.class).startActivity().finish(getActivity());
        return false;
    }
}
