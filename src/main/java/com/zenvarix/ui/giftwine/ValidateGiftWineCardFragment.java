/*
 * Lets the user check a gift wine card code: they type the code, tap the validate text, and see a
 * success or failure icon with a message. onViewCreated creates the view model and then initView
 * binds the views and listeners. Every edit copies the trimmed text into mViewModel.code, and the
 * click handler reads that field rather than the EditText. Every edit also hides the previous
 * result, so a verdict never stays beside a changed code. The result comes from the "isSuccess"
 * and "message" fields of the JSON string that the view model hands back.
 */
package com.zenvarix.ui.giftwine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.widget.MaterialEditText;
import com.quavivia.app.R;

import rx.functions.Action1;

/**
 * gift wine card validate fragment
 */
public class ValidateGiftWineCardFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated, so it is null until the view exists.
     */
    ValidateGiftWineCardViewModel mViewModel;

    MaterialEditText mCodeEt;
    TextView mValidateTv;
    ImageView mValidateResultIv;
    TextView mValidateResultTv;
    RelativeLayout mValidateResultLl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_wine_card_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built before initView, so the listeners registered there can reach it.
        mViewModel = new ValidateGiftWineCardViewModel(this);
        initViewModel(mViewModel);
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.text_gift_wine_card_validate));

        mCodeEt = (MaterialEditText) findViewById(R.id.et_validate_code);
        mValidateTv = (TextView) findViewById(R.id.tv_validate);
        mValidateResultIv = (ImageView) findViewById(R.id.iv_validate_result);
        mValidateResultTv = (TextView) findViewById(R.id.tv_validate_result);
        mValidateResultLl = (RelativeLayout) findViewById(R.id.rl_validate_result);

        mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the previous result so that it does not describe a code that has since
                // changed.
                showResult(false, "", false);
                // The text is trimmed, so " ABC " is stored as "ABC", and input made only of
                // spaces becomes empty, which the click handler ignores.
                mViewModel.code = mCodeEt.getText().toString().trim();
            }
        });

        mValidateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty code no request is sent and no message is shown.
                if (!TextUtils.isEmpty(mViewModel.code)) {
                    mViewModel.requestValidate(new Action1<String>() {
                        @Override
                        public void call(String data) {
                            Ason ason = new Ason(data);
                            // A false isSuccess shows the failure icon with the server's message
                            // appended. Otherwise the success icon and text are shown.
                            if (!ason.getBool("isSuccess")) {
                                showResult(true, "验证失败!失败原因：" + ason.getString("message"), false);
                            } else {
                                showResult(true, "验证成功!", true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * When display is false the panel is hidden and message and validate are ignored. When it is
     * true the panel is shown with the success or failure icon chosen by validate.
     */
    private void showResult(boolean display, String message, boolean validate) {
        if (display) {
            // Visibility is changed only when the current state differs.
            if (!mValidateResultLl.isShown()) {
                mValidateResultLl.setVisibility(View.VISIBLE);
            }
            if (validate) {
                mValidateResultIv.setImageResource(R.mipmap.ic_validate_suc);
            } else {
                mValidateResultIv.setImageResource(R.mipmap.ic_validate_fail);
            }
            mValidateResultTv.setText(message);
        } else {
            if (mValidateResultLl.isShown()) {
                mValidateResultLl.setVisibility(View.GONE);
            }
        }
    }
}
