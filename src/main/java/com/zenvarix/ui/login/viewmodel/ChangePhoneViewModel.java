/*
 * Drives changing the bound phone. The caller streams the phone and code in through the setters,
 * asks for an SMS code, and then submits the change. Both calls use the same endpoint string,
 * which is resolved once when the object is built.
 */
package com.zenvarix.ui.login.viewmodel;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.R;
import com.zenvarix.ui.model.BindPhoneModel;
import com.zenvarix.ui.model.SmsCodeModel;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 修改绑定手机号
 */

public class ChangePhoneViewModel extends BaseViewModel {

    private String phoneNum;
    private String api = getString(R.string.api_user_change_bind_mobil);
    private String code;

    public ChangePhoneViewModel(Object tag) {
        super(tag);
    }

    public void requestSendCode(Action0 next) {
        // A response that is not ok is thrown as HttpErrorException and reaches error::onError.
        submitRequest(SmsCodeModel.sendSmsCode(phoneNum, api), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
        }, error::onError, next);
    }

    public void requestChangePhone(Action0 next) {
        // Verifies the code first and builds the modify request only after verification succeeds,
        // so next is given to the inner request alone.
        submitRequest(SmsCodeModel.verifySmsCode(phoneNum, api, code), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            submitRequest(BindPhoneModel.modifyPhone(phoneNum, code, api), ason1 -> {
                if (!ason1.isOk()) {
                    throw new HttpErrorException(ason1);
                }
            }, throwable -> error.onNext(getError(throwable)), next);
        }, error::onError);
    }


    public Action1<String> setPhoneNum() {
        return phoneNum -> this.phoneNum = phoneNum;
    }

    public Action1<String> setCode() {
        return code -> this.code = code;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getCode() {
        return code;
    }
}
