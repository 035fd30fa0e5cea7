/*
 * Runs the post-login loading chain and opens MainActivity at its end. The chain is: system
 * config, then a company request, then an amoeba request to the same endpoint, then org info. The
 * view model keeps the codes each step needs for the next one. A config failure goes back to
 * LoginActivity. Errors routed through error() hide the progress indicator and show a retry
 * button, which restarts the whole chain from the config request.
 */
package com.quavivia.app.ui.load;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.biz.base.BaseActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.quavivia.app.ui.MainActivity;
import com.quavivia.app.ui.login.LoginActivity;

/**
 * 加载欢迎页面
 *
 */
public class LoadActivity extends BaseActivity {

    private LoadViewModel mViewModel;
    private Button mBtnRefreshLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_load_layout);
        // The refresh button starts hidden and appears only in error().
        setProgressVisible(true);
        mBtnRefreshLoad = (Button) findViewById(R.id.btnRefreshLoad);
        mBtnRefreshLoad.setVisibility(View.GONE);

        mViewModel = new LoadViewModel(this);
        initViewModel(mViewModel);
        request();

        // 重新请求
        mBtnRefreshLoad.setOnClickListener(v -> {
            // The button is hidden again before retrying, so it shows up only if the new attempt
            // also fails.
            mBtnRefreshLoad.setVisibility(View.GONE);
            request();
        });
    }

    /**
     * 请求公司接口
     */
    private void requestCompany() {
        // requestCompany and requestAmiba call the same view model method. The first call runs
        // with an empty branch code and stores one, so the second call returns amoebas instead of
        // companies.
        mViewModel.getBranchOrAmiba(() -> {
            // 请求阿米巴接口
            requestAmiba();
        });
    }

    /**
     * 请求阿米巴接口
     */
    private void requestAmiba() {
        // 已有公司编码时接口返回阿米巴
        mViewModel.getBranchOrAmiba(() -> {
            // 请求当前阿米巴下的职位接口
            requestOrgInfo();
        });
    }

    private void requestOrgInfo() {
        // 请求当前阿米巴下的职位接口
        mViewModel.requestOrgInfo(o -> {
            // 开启系统主页面
            startHome();
        });
    }

    /**
     * 请求SFA系统配置
     */
    private void request() {
        // The failure lambda opens LoginActivity and finishes this screen; success moves on to the
        // company request.
        mViewModel.request(() -> {
            // 请求公司接口
            requestCompany();
        }, s -> {
            IntentBuilder.Builder(this, LoginActivity.class).
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out).
                    finish(this).
                    startActivity();
        });
    }

    /**
     * 开始主页面
     */
    protected void startHome() {
        IntentBuilder.Builder(this, MainActivity.class)
                .overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
                .startActivity()
                .finish(this);
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        setProgressVisible(false);
        // The retry button is the only way forward after an error.
        mBtnRefreshLoad.setVisibility(View.VISIBLE);
    }

}
