/*
 * Shows a splash screen, waits 2000 ms, then logs in and picks the next screen. If the launching
 * intent carried a non-empty "data" extra, it logs in with SSO. Otherwise it loads the saved login
 * record and tries an automatic login, and on failure it opens LoginActivity and finishes itself.
 * All login state lives in the LoginViewModel built in onCreate. After a successful login,
 * success() routes by the apk_type string, the bind-mobile flag and the super-admin flag.
 */
package com.quavivia.app.ui.launch;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.biz.application.BaseApplication;
import com.biz.base.BaseActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.load.LoadActivity;
import com.quavivia.app.ui.login.LoginActivity;
import com.quavivia.app.ui.login.LoginViewModel;
import com.zenvarix.ui.login.PositionChooseFragment;
import com.zenvarix.ui.login.ValidationFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LaunchActivity extends BaseActivity {

    private LoginViewModel mViewModel;
    private String ssoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requesting a window feature after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // 基类初始化
        mViewModel = new LoginViewModel(this);
        initViewModel(mViewModel);
        hideNavigation();
        setContentView(R.layout.activity_load_layout);

        // Empties the shared subscription container before adding the delayed trigger, so the
        // container holds only that trigger.
        subscription.clear();
        // delay moves the emission off the main thread by default, so observeOn brings the
        // callback back to the main thread before any login or navigation code runs.
        subscription.add(Observable.just(1)
                .delay(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    getSsoData();
                }));
    }

    private void getSsoData() {
        // The SSO payload comes from the "data" intent extra, read in the LoginViewModel
        // constructor; null and "" both count as empty and select auto-login.
        if (!TextUtils.isEmpty(mViewModel.getSsoData())) {
            ssoLogin();
        } else {
            autoLogin();
        }
    }

    private void ssoLogin() {
        // If the payload has no userid, requestSsoLogin shows a toast and returns without calling
        // back, so the splash stays on screen.
        mViewModel.requestSsoLogin(() -> success());
    }

    private void autoLogin() {
        // requestRecord must finish first because it fills the account and password that autoLogin
        // reads. If either is empty, autoLogin calls the failure lambda at once, which opens
        // LoginActivity with a fade and finishes this screen.
        mViewModel.requestRecord(() -> {
            mViewModel.autoLogin(() -> {
                        success();
                    }, s -> IntentBuilder.Builder(this, LoginActivity.class).
                            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out).
                            finish(this).
                            startActivity()
            );
        });
    }

    /**
     * 隐藏导航栏和状态栏
     */
    private void hideNavigation() {
        final int newVis;
        // SYSTEM_UI_FLAG_IMMERSIVE exists only from API 19 (KITKAT); older devices can only hide
        // the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newVis = View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            newVis = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // Make navigation disappear
        getWindow().getDecorView().setSystemUiVisibility(newVis);
    }

    private void success() {
        // 测试包无需绑定手机
        if ("test".equals(BaseApplication.getAppContext().getString(R.string.apk_type))) {

            // Builds whose apk_type resource is "test" skip the bind-mobile check entirely.
            loginWithoutBindMobile();

        } else {
            loginNeedBindMobile();
        }
    }

    /**
     * 需要绑定手机的登录跳转
     */
    private void loginNeedBindMobile() {
        // 是否绑定手机
        if (UserModel.getInstance().isBindMobile()) {
            // 进入绑定手机
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 2)
                    .startParentActivity(this, ValidationFragment.class);
        } else {
            // 如果是SFA总部账号，直接跳转到岗位选择页面
            if (UserModel.getInstance().isSuperAdmin()) {
                // The super-admin route opens PositionChooseFragment with KEY_BOOLEAN true and
                // does not finish this activity, unlike the LoadActivity route below.
                IntentBuilder.Builder()
                        .putExtra("KEY_BOOLEAN", true)
                        .startParentActivity(this, PositionChooseFragment.class);
            } else {
                // 进入加载页面
                IntentBuilder.Builder(this, LoadActivity.class)
                        .overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
                        .startActivity()
                        .finish(this);
            }
        }
    }

    /**
     * 无需绑定手机，直接进入下一页面
     */
    private void loginWithoutBindMobile() {
        // 如果是SFA总部账号，直接跳转到岗位选择页面
        if (UserModel.getInstance().isSuperAdmin()) {
            IntentBuilder.Builder()
                    .putExtra("KEY_BOOLEAN", true)
                    .startParentActivity(this, PositionChooseFragment.class);
        } else {
            // 进入加载页面
            IntentBuilder.Builder(this, LoadActivity.class)
                    .overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
                    .startActivity()
                    .finish(this);
        }
    }
}
