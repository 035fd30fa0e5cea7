/*
 * Holds the inputs of the verification screen and issues its requests: sending an SMS code,
 * verifying it, binding or unbinding a phone, and looking up the phone bound to a user name. Each
 * call that uses an SMS endpoint first picks it through setApiString from the screen's mode, so
 * sending and verifying use the same api string. Bind and unbind chain verification and the
 * action, so the action request is only built once the code passes.
 */
package com.zenvarix.ui.login.viewmodel;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.login.ValidationFragment;
import com.zenvarix.ui.model.BindPhoneModel;
import com.zenvarix.ui.model.SmsCodeModel;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 验证界面
 */

public class ValidationViewModel extends BaseViewModel {


    /**
     * Endpoint for the current mode. An unknown type leaves the previous value in place, which is
     * null before any valid call.
     */
    private String api;
    private String phoneNum;
    private String code;
    private String userName;

    public ValidationViewModel(Object tag) {
        super(tag);
    }

    public void requestBindPhone(int type, Action0 next) {
        setApiString(type);
        // Errors from both steps are mapped through getError and emitted on error with onNext.
        // next is given only to the bind request.
        submitRequest(SmsCodeModel.verifySmsCode(phoneNum, api, code), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            submitRequest(BindPhoneModel.bindPhone(phoneNum, api, code), ason1 -> {
                if (!ason1.isOk()) {
                    throw new HttpErrorException(ason1);
                }
            }, throwable -> error.onNext(getError(throwable)), next);
        }, throwable -> error.onNext(getError(throwable)));
    }

    public void requestUnbindPhone(int type, Action0 next) {
        setApiString(type);
        submitRequest(SmsCodeModel.verifySmsCode(phoneNum, api, code), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            // Unlike binding, unbinding also sends the user name.
            submitRequest(BindPhoneModel.unBindPhone(phoneNum, code, userName, api), ason1 -> {
                if (!ason1.isOk()) {
                    throw new HttpErrorException(ason1);
                }
            }, throwable -> error.onNext(getError(throwable)), next);
        }, throwable -> error.onNext(getError(throwable)));
    }

    public void requestSendCode(Action0 action0, int type) {

        setApiString(type);
        // A response that is not ok becomes an HttpErrorException. action0 is passed to
        // submitRequest with the handlers, and the fragment uses it to hide progress.
        submitRequest(SmsCodeModel.sendSmsCode(phoneNum, api), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
        }, throwable -> error.onNext(getError(throwable)), action0);
    }

    public void verifySmsCode(Action1<Boolean> next, int type) {
        setApiString(type);

        // Maps an ok response to true for next. Any other response becomes an HttpErrorException
        // inside the stream, handled by submitRequestThrowError.
        submitRequestThrowError(SmsCodeModel.verifySmsCode(phoneNum, api, code).map(ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            return true;
        }), next);
    }

    public void getBindMobile(Action1<String> next) {
        // Uses only the user name, with no api string, and passes the data's mobile field to next.
        submitRequestThrowError(UserModel.getBindMobile(userName).map(ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            return ason.getData().getString("mobile");
        }), next);
    }

    /**
     * Each setter returns an Action1, so the fragment can bind a text-change stream straight to
     * the field.
     */
    public Action1<String> setPhoneNum() {
        return phoneNum -> this.phoneNum = phoneNum;
    }

    public Action1<String> setCode() {
        return code -> this.code = code;
    }

    public Action1<String> setUserName() {
        return userName -> this.userName = userName;
    }

    /**
     * Mode values come from ValidationFragment. For example, BIND_PHONE (2) selects
     * api_bind_phone.
     */
    private void setApiString(int type) {
        switch (type) {
            case ValidationFragment.FORGOT_PWD:
                api = getString(R.string.api_user_reset_password);
                break;
            case ValidationFragment.BIND_PHONE:
                api = getString(R.string.api_bind_phone);
                break;
            case ValidationFragment.UNBIND_PHONE:
                api = getString(R.string.api_unbind_phone);
                break;
        }
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getCode() {
        return code;
    }

    public String getUserName() {
        return userName;
    }


}
