/*
 * Shows the account login form and routes the user after a successful login. Typed text and the
 * checkbox flow into the view model through bindUi, and the view model's subjects flow back into
 * the views through bindData. requestRecord then pushes the saved account and password into both.
 * The login button calls the view model's login, then routes through success(): bind mobile,
 * position choice or LoadActivity, with the same rules as LaunchActivity. The unbind and
 * forgot-password links open ValidationFragment with different KEY_TYPE values. If fine location
 * is not yet granted, the whole permission list is requested.
 */
package com.quavivia.app.ui.login;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.base.BaseActivity;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.load.LoadActivity;
import com.zenvarix.ui.login.PositionChooseFragment;
import com.zenvarix.ui.login.ValidationFragment;

/**
 * LoginActivity
 *
 */
public class LoginActivity extends BaseActivity {

    /**
     * Requested together in one call when fine location is missing.
     */
    private static String PERMISSIONS[] = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
    };
    private LoginViewModel mViewModel;
    private TextView mButtonLogin;
    private EditText mEditAccount;
    private EditText mEditPassword;
    private CheckBox mCheckPassword;
    private TextView tvUnbind;
    private TextView tvForgotPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate and setContentView, or the
        // window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor needs API 21. The translucent flags are cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added so the transparent color takes effect. The
        // LAYOUT_FULLSCREEN and LAYOUT_STABLE flags let the layout draw beneath the status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);//设置通知栏颜色
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_layout_2);
        setTitle(R.string.text_login);

        // 用户输入框
        mEditAccount = (EditText) findViewById(R.id.edit_account);
        // 密码输入框
        mEditPassword = (EditText) findViewById(R.id.edit_password);
        // 密码选择项
        mCheckPassword = (CheckBox) findViewById(R.id.checkBox);
        // 登录按钮
        mButtonLogin = (TextView) findViewById(R.id.btn_login);
        // 解绑
        tvUnbind = (TextView) findViewById(R.id.tv_unbind);
        // 忘记密码
        tvForgotPwd = (TextView) findViewById(R.id.tv_forgot);

        // ViewModel初始化
        mViewModel = new LoginViewModel(this);
        initViewModel(mViewModel);

        // 初始化界面元素与业务逻辑的关系
        // 1. 输入用户名的时候
        bindUi(RxUtil.textChanges(mEditAccount), mViewModel.setAccount());
        bindUi(RxUtil.textChanges(mEditPassword), mViewModel.setPassword());
        bindUi(RxUtil.checkBox(mCheckPassword), mViewModel.setCheckPassword());
        // 2. 设置对应的值到输入框
        bindData(mViewModel.getLoginAccount(), RxUtil.text(mEditAccount));
        bindData(mViewModel.getLoginPassword(), RxUtil.text(mEditPassword));
        bindData(mViewModel.getLoginCheckPassword(), RxUtil.check(mCheckPassword));
        // 3. 绑定登录按钮
        bindUi(RxUtil.click(mButtonLogin), (view) -> {
            // Progress is hidden only in the success callback. A failed login reports through the
            // view model's error subject instead.
            setProgressVisible(true);
            // 进行用户登录账号
            mViewModel.login(() -> {
                setProgressVisible(false);
                success();
            });
        });
        bindUi(RxUtil.click(tvUnbind), o -> {
            // KEY_TYPE 3 opens ValidationFragment for unbinding, 1 below for a forgotten password,
            // and 2 is used after login for mobile binding.
            IntentBuilder.Builder().putExtra("KEY_TYPE", 3).startParentActivity(this, ValidationFragment.class);
        });
        bindUi(RxUtil.click(tvForgotPwd), o -> {
            IntentBuilder.Builder().putExtra("KEY_TYPE", 1).startParentActivity(this, ValidationFragment.class);
        });


        // 获取本地的登录记录
        mViewModel.requestRecord(() -> {
        });

        // 获取定位等权限
        if (!getRxPermission().isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Only fine location is checked. If it is already granted, none of the other
            // permissions is requested here.
            subscription.add(getRxPermission().request(PERMISSIONS)
                    .subscribe((aBoolean -> {
                        if (!aBoolean) {
                            // A false emission means at least one requested permission was denied.
                            ToastUtils.showLong(getActivity(), getString(R.string.text_error_permission));
                        }
                    })));
        }

    }

    /**
     * 登录成功后的跳转
     */
    private void success() {
        // 测试包无需绑定手机
        if ("test".equals(BaseApplication.getAppContext().getString(R.string.apk_type))) {

            // A "test" apk_type skips the bind-mobile check.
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
                // The super-admin route does not finish LoginActivity; the LoadActivity route
                // does.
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
