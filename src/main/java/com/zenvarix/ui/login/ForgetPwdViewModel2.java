/*
 * Holds the inputs of a password reset and sends them with UserModel.resetPassword. The setters
 * must all be called before resetPassword, which reads the fields at call time. A response that is
 * not ok triggers the fail callback and is then thrown as an HttpErrorException. Thrown errors are
 * turned into messages on the inherited error stream, and success runs as the final callback.
 */
package com.zenvarix.ui.login;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class ForgetPwdViewModel2 extends BaseViewModel {
    private String mobile;
    private String code;
    private String newPassword;
    private String username;


    public ForgetPwdViewModel2(Object handler) {
        super(handler);
    }

    public void resetPassword(Action0 success, Action1<String> fail) {
        // The API path is passed as a string resource, alongside the mobile number, code, new
        // password and username in that order.
        submitRequest(UserModel.resetPassword(mobile,
                getString(R.string.api_user_reset_password),
                code,
                newPassword,
                username), ason -> {
            if (!ason.isOk()) {
                // fail is called synchronously with an empty string before the throw, so the
                // caller is notified even though no message is passed.
                Observable.just("").subscribe(fail);
                // Throwing with the response attached marks a non-ok reply as an error rather than
                // a normal result.
                throw new HttpErrorException(ason);
            }
        }, throwable -> error.onNext(getError(throwable)), success);
    }


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }


    public void setUsername(String username) {
        this.username = username;
    }
}
