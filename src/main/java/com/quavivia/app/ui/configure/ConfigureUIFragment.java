/*
 * Builds a configurable form screen from a single SFAView inside a scroll view, and drives it
 * through a ConfigureViewModel created when the fragment attaches. onAttach must run before
 * onViewCreated, because the view setup hands mViewModel the SFAView. It also wires the view's
 * submit, linked-list, position/company lookup and parameter-value callbacks to view-model
 * requests that toggle the progress indicator. After wiring, if the view model reports valid
 * configuration JSON, it runs the initial load and fills the view only when a data source is
 * configured. Activity results are passed on to the SFAView.
 */
package com.quavivia.app.ui.configure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.http.ResponseAson;
import com.biz.sfa.widget.HttpPositionSource;
import com.biz.sfa.widget.SFASourceEntity;
import com.biz.sfa.widget.SFAView;
import com.quavivia.app.model.UserModel;

import rx.functions.Action1;

public class ConfigureUIFragment extends BaseConfigureFragment {
    protected ConfigureViewModel mViewModel;
    protected SFAView mSFAView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created here, before any view exists, so it is ready by the time
        // onViewCreated hands it the SFAView.
        initViewModel(mViewModel = new ConfigureViewModel(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both views take the container's context, so this needs a non-null container; the scroll
        // view lets long forms scroll.
        NestedScrollView mScrollView = new NestedScrollView(container.getContext());
        mSFAView = new SFAView(container.getContext());  //添加 SFA
        mScrollView.addView(mSFAView);
        return mScrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /* 初始化 view*/
        mViewModel.setSfaView(mSFAView);
        mSFAView.setBaseFragment(this);
        // The view's own submit control and the view model's action button both route to the same
        // handler.
        mSFAView.setOnSubmitClickListener(this::onSubmitClickListener);
        /* 点击提交按钮 */
        mViewModel.setActionButtonOnClickListener(this::onSubmitClickListener);
        /* 提供联动请求服务 */
        mSFAView.setHttpDataSource((tag, entity, disposer) -> {
            /* 添加加载器 */
            setProgressVisible(true);
            // Progress is shown before the list request and hidden by the completion callback
            // passed as the last argument.
            mViewModel.requestListServer(entity, disposer, () -> setProgressVisible(false));
        });
        /* 提供岗位选择服务 */
        mSFAView.setHttpPositionSource(new HttpPositionSource() {
            @Override
            public void getPosition(String tag, SFASourceEntity entity, Action1<ResponseAson> sfaSelectResultAction) {
                mViewModel.requestPositionCodeServer(entity, sfaSelectResultAction, () -> setProgressVisible(false));
            }

            @Override
            public void getCompany(String tag, SFASourceEntity entity, Action1<ResponseAson> sfaSelectResultAction) {
                mViewModel.requestAmoebaCodeServer(entity, sfaSelectResultAction, () -> setProgressVisible(false));
            }

            @Override
            public void getAmeoba(String tag, SFASourceEntity entity, Action1<ResponseAson> sfaSelectResultAction) {
                mViewModel.requestAmoebaCodeServer(entity, sfaSelectResultAction, () -> setProgressVisible(false));
            }
        });

        /*系统参数 需要特殊处理*/
        mSFAView.setImageParaValueListener(key -> {
            // The user model is checked first; only an empty or null result falls back to the view
            // model's configured value, and any exception there (for example a null value on
            // toString) leaves the earlier result in place.
            String value = UserModel.getInstance().getValue(key);
            if (TextUtils.isEmpty(value)) {
                try {
                    value = mViewModel.getValue(key).toString();
                } catch (Exception e) {
                }
            }
            return value;
        });
        mSFAView.setUploadViewModel(mViewModel);
        // initConfig runs only after every listener above is set, and before the initial data
        // request.
        initConfig(mSFAView);
        /* 初始化 view 的 数据 */
        if (mViewModel.isEffectiveJson()) {
            setProgressVisible(true);
            // The completion callback fills the view only when a source type other than nothing is
            // configured, then hides the progress shown just above.
            mViewModel.request(() -> {  //设置data
                if (mViewModel.isLoadData()) {
                    mSFAView.setData(mViewModel);
                }
                setProgressVisible(false);  //关闭 progress
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mSFAView is only assigned in onCreateView, so results that arrive before a view exists
        // are dropped.
        if (mSFAView != null) {
            mSFAView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
