/*
 * Holds login state for both LaunchActivity and LoginActivity. Account, password and the remember
 * flag are fields written by the setter actions and by requestRecord. requestRecord also pushes
 * the values into BehaviorSubjects that the form observes. login, autoLogin and requestSsoLogin
 * each submit a UserModel request and hand onSuccess to submitRequest after the handlers. ssoData
 * is read once from the owning activity's "data" intent extra when the model is built.
 */
package com.quavivia.app.ui.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * 登录ViewModel
 */
public class LoginViewModel extends BaseViewModel {

    // 账号
    private String account;
    // 密码
    private String password;
    // 是否记住密码
    private boolean checkPassword;
    // 本地登录记录
    private final BehaviorSubject<String> loginAccount = BehaviorSubject.create();
    /**
     * BehaviorSubject replays its latest value, so a view bound after requestRecord still gets the
     * saved record.
     */
    private final BehaviorSubject<String> loginPassword = BehaviorSubject.create();
    private final BehaviorSubject<Boolean> loginCheckPassword = BehaviorSubject.create();
    // ssoData
    private String ssoData;

    public LoginViewModel(Object object) {
        super(object);
        // The value is null when the extra is absent; callers test it with TextUtils.isEmpty.
        ssoData = getActivity().getIntent().getStringExtra("data");
    }

    /**
     * 设置账号
     */
    public Action1<String> setAccount() {
        // LoginActivity binds this to text changes, so the field tracks every keystroke.
        return t -> LoginViewModel.this.account = t;
    }

    /**
     * 设置密码
     */
    public Action1<String> setPassword() {
        return t -> LoginViewModel.this.password = t;
    }

    /**
     * 设置是否记住密码
     */
    public Action1<Boolean> setCheckPassword() {
        return t -> LoginViewModel.this.checkPassword = t;
    }

    /**
     * 登录验证
     */
    public void login(Action0 onSuccess) {

        // 业务请求
        submitRequest(UserModel.login(account, password), ason -> {
            // After a successful login the record is saved with the password only if remember is
            // checked; errors from the save are ignored. Example: with checkPassword false the
            // saved password is "", so on the next launch requestRecord reads "" and autoLogin
            // falls straight to onFail.
            if (ason.isOk()) {
                // 保存本地账号记录
                submitRequest(UserModel.saveLoginRecord(account, checkPassword ? password : ""),
                        b -> {
                        }, throwable -> {
                        });
            } else {
                // The handler below turns the exception through getError into a value pushed on
                // the error subject; autoLogin instead passes it to error::onError.
                throw new HttpErrorException(ason);
            }
        }, t -> error.onNext(getError(t)), onSuccess);
    }

    /**
     * 自动登录验证
     */
    public void autoLogin(Action0 onSuccess, Action1<String> onFail) {

        // 业务请求
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // Both fields are normally filled by a prior requestRecord call.
            submitRequest(UserModel.login(account, password), ason -> {
                // onFail runs synchronously before the throw, so the caller starts its fallback
                // navigation first.
                if (!ason.isOk()) {
                    // 自动登录失败回调
                    Observable.just("")
                            .subscribe(onFail);
                    throw new HttpErrorException(ason);
                }
            }, this.error::onError, onSuccess);
        } else {
            // 没有本地账号密码，直接回调失败
            Observable.just("")
                    .subscribe(onFail);
        }
    }

    /**
     * 获取本地的登录记录
     */
    public void requestRecord(Action0 onSuccess) {

        // 业务请求
        submitRequest(UserModel.getLoginRecord(), ason -> {
            // 记住账号
            account = ason.get("username", "");
            // 密码
            password = ason.get("password", "");
            // 是否记住密码
            checkPassword = !TextUtils.isEmpty(password);
            // 显示UI
            loginAccount.onNext(account);
            // These emissions update the bound form fields in LoginActivity.
            loginPassword.onNext(password);
            loginCheckPassword.onNext(checkPassword);
        }, throwable -> {

        }, onSuccess);
    }

    public void requestSsoLogin(Action0 onSuccess) {
        // ssoData is parsed as a JSON object.
        Ason object = new Ason(ssoData);
        String userid = object.getString("userid");
        if (TextUtils.isEmpty(userid)) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.text_sso_login_error), Toast.LENGTH_LONG).show();
            // This returns without calling onSuccess or reporting an error, so the caller does not
            // move on.
            return;
        }
        // 业务请求
        submitRequest(UserModel.ssoLogin(userid), ason -> {
            if (!ason.isOk()) {
                // A non-ok response is turned into an exception and reported through the error
                // subject.
                throw new HttpErrorException(ason);
            }
        }, t -> error.onNext(getError(t)), onSuccess);
    }

    public BehaviorSubject<Boolean> getLoginCheckPassword() {
        return loginCheckPassword;
    }

    public BehaviorSubject<String> getLoginAccount() {
        return loginAccount;
    }

    public BehaviorSubject<String> getLoginPassword() {
        return loginPassword;
    }

    public String getSsoData() {
        return ssoData;
    }
}
