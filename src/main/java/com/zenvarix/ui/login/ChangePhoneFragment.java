/*
 * Screen for changing the account phone number: the user enters a new number, asks for a
 * verification code, then confirms with that code. Text changes stream into ChangePhoneViewModel,
 * so the request methods read the latest input. A 60-second countdown on the send-code label runs
 * from the moment a code is requested, and it is cancelled when the view is destroyed.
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
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.login.viewmodel.ChangePhoneViewModel;
import com.zenvarix.ui.widget.CustomCountDownTimer;

public class ChangePhoneFragment extends BaseFragment {
    private EditText etPhoneNum, etAuthCode;
    private TextView tvSendCode;
    private Button btnOk;
    private ChangePhoneViewModel viewModel;
    private CustomCountDownTimer countDownTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created on attach, before onCreateView, so it already exists when
        // setListener binds its setters to the text fields.
        this.viewModel = new ChangePhoneViewModel(getActivity());
        initViewModel(viewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_phone_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setListener();
    }

    private void initView() {
        etPhoneNum = (EditText) findViewById(R.id.edit_phone_num);
        etAuthCode = (EditText) findViewById(R.id.edit_code);
        tvSendCode = (TextView) findViewById(R.id.tv_send_code);
        btnOk = (Button) findViewById(R.id.btn_ok);

        // Total 1000 * 60 = 60000 ms with 1000 ms ticks, so the label counts down through 60
        // one-second steps before switching back to the get-code text.
        countDownTimer = new CustomCountDownTimer(getActivity(), tvSendCode, R.string.text_get_code, R.string.btn_resend_count, 1000 * 60,
                1000);
    }

    private void setListener() {
        // Each edit pushes the new text into the view model, so requestSendCode and
        // requestChangePhone act on the current values rather than reading the views.
        bindUi(RxUtil.textChanges(etPhoneNum), viewModel.setPhoneNum());
        bindUi(RxUtil.textChanges(etAuthCode), viewModel.setCode());
        bindUi(RxUtil.click(tvSendCode),empty->{
                // trim makes a number of only spaces count as empty, so no code request is sent
                // for it.
                if (TextUtils.isEmpty(etPhoneNum.getText().toString().trim())) {
                    ToastUtils.showLong(getActivity(), getString(R.string.text_input_change_phone));
                    return;
                }
                setProgressVisible(true);
                // The callback only hides the progress indicator; the countdown starts on the next
                // line right after the request is issued, not after it succeeds.
                viewModel.requestSendCode(() -> {
                    setProgressVisible(false);
                });
                countDownTimer.start();
            }
        );
        bindUi(RxUtil.click(btnOk),empty->{
                // The code is checked before the number, so with both empty the user sees the
                // missing-code message first.
                if (TextUtils.isEmpty(etAuthCode.getText().toString().trim())) {
                    ToastUtils.showLong(getActivity(), getString(R.string.text_input_code));
                    return;
                }
                if (TextUtils.isEmpty(etPhoneNum.getText().toString().trim())) {
                    ToastUtils.showLong(getActivity(), getString(R.string.text_input_change_phone));
                    return;
                }
                setProgressVisible(true);
                // This callback shows the success toast and closes the hosting activity, ending
                // the flow.
                viewModel.requestChangePhone(() -> {
                    setProgressVisible(false);
                    ToastUtils.showLong(getActivity(), getString(R.string.text_change_success));
                    getActivity().finish();
                });
            }
        );
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops ticks from updating tvSendCode after its view hierarchy is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
