/*
 * Base fragment for screens driven by a named configuration. initConfig looks up the config text
 * by the name taken from the fragment arguments or the activity intent, passes it to the configure
 * view model and the SFAView, and closes the screen through a dialog when the text is empty or
 * rejected. A submit runs through onSubmitClickListener, an optional confirmation, submitFun on
 * the submit view model, an optional result message and then closeView, which picks the follow-up
 * from the submit type. initViewModel must receive the model before initConfig or submitFun runs,
 * because both skip their model work while the matching field is null.
 */
package com.quavivia.app.ui.configure;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.biz.base.BaseFragment;
import com.biz.base.BaseViewModel;
import com.biz.base.FragmentBackHelper;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.widget.SFAView;
import com.biz.sfa.widget.button.SFASubmitEntity;
import com.biz.util.DialogUtil;
import com.biz.util.LogUtil;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;

/**
 * description：请求配置约定
 */
public class BaseConfigureFragment extends BaseFragment implements FragmentBackHelper {

    private BaseConfigureViewModel mBaseConfigureViewModel;
    private BaseSubmitViewModel mBaseSubmitViewModel;

    private boolean isTab = false;

    @CallSuper
    @Override
    public void initViewModel(BaseViewModel model) {
        super.initViewModel(model);
        // One model may implement both interfaces, in which case it fills both fields.
        if (model instanceof BaseConfigureViewModel) {
            mBaseConfigureViewModel = (BaseConfigureViewModel) model;
        }
        if (model instanceof BaseSubmitViewModel) {
            mBaseSubmitViewModel = (BaseSubmitViewModel) model;
        }
    }

    protected void initConfig(SFAView sfaView) {
        String key = getConfigName();
        String sfaConfig = SFAConfigManager.getInstance().getSfaConfig(key);
        LogUtil.printHtml(sfaConfig);
        // An empty config stops here, so neither the view model nor the view is initialized.
        if (TextUtils.isEmpty(sfaConfig)) {
            showCloseDialog();
            return;
        }
        if (mBaseConfigureViewModel != null) {
            mBaseConfigureViewModel.initJson(this, sfaConfig);
            // The view is still initialized after an invalid config; only the dismissal of the
            // dialog ends the screen.
            if (!mBaseConfigureViewModel.isEffectiveJson()) {
                showCloseDialog();
            }
        }
        if (sfaView != null) {
            sfaView.initJson(sfaConfig);
        }
    }

    /**
     * Finishing is tied to dismissal rather than to the button, so the confirm button and any
     * other way of closing the dialog both end the screen.
     */
    private void showCloseDialog() {
        DialogUtil.createDialogView(getContext(), getString(R.string.dialog_error_load_json),
                (dialog, which) -> {
                }, R.string.btn_confirm).setOnDismissListener(dialog -> finish());
    }

    /**
     * A non-empty fragment argument overrides the activity intent extra and marks the fragment as
     * a tab, so isTab reports false until this method has run.
     */
    protected String getConfigName() {
        String key = getActivity().getIntent().getStringExtra("KEY_CONFIG_NAME");
        Bundle bundle = getArguments();
        if (bundle != null) {
            String key1 = bundle.getString("KEY_CONFIG_NAME");
            if (!TextUtils.isEmpty(key1)) {
                key = key1;
                isTab = true;
            }
        }
        return key;
    }

    public boolean isTab() {
        return isTab;
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissKeyboard();
    }

    public void onSubmitClickListener(SFASubmitEntity sfaSubmitEntity) {
        dismissKeyboard();
        // Cancel in the confirmation dialog does nothing, so submitFun runs only on confirm.
        if (!TextUtils.isEmpty(sfaSubmitEntity.submitFrontMessage)) {
            DialogUtil.createDialogView(getActivity(), sfaSubmitEntity.submitFrontMessage,
                    (dialogInterface, i) -> {
                    }, R.string.btn_cancel, (dialogInterface, i) -> submitFun(sfaSubmitEntity), R.string.btn_confirm);
        } else {
            submitFun(sfaSubmitEntity);
        }
    }

    protected void submitFun(SFASubmitEntity sfaSubmitEntity) {
        if (mBaseSubmitViewModel != null) {
            setProgressVisible(true);
            // Progress is hidden here on success; when no request can be built,
            // BaseSubmitViewModel.submit hides it itself.
            mBaseSubmitViewModel.submit(sfaSubmitEntity, ason -> {
                setProgressVisible(false);
                if (!TextUtils.isEmpty(sfaSubmitEntity.submitMessage)) {
                    DialogUtil.createDialogView(getActivity(), sfaSubmitEntity.submitMessage,
                            (dialogInterface, i) -> {
                            }, R.string.btn_confirm).setOnDismissListener(dialog -> {
                        closeView(sfaSubmitEntity);
                    });
                } else {
                    closeView(sfaSubmitEntity);
                }
            });
        }
    }

    /**
     * The OK result is set before any follow-up. Type 1 finishes, type 2 starts the action and
     * stays, and type 3 starts the action and then finishes; any other type only sets the result.
     */
    protected void closeView(SFASubmitEntity sfaSubmitEntity) {
        getActivity().setResult(Activity.RESULT_OK);
        if (sfaSubmitEntity.getSubmitFollowType() == 1) {
            finish();
        } else if (sfaSubmitEntity.getSubmitFollowType() == 2) {
            SFAIntentBuilder.startAction(this, sfaSubmitEntity.actionEntity);
        } else if (sfaSubmitEntity.getSubmitFollowType() == 3) {
            SFAIntentBuilder.startAction(this, sfaSubmitEntity.actionEntity);
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        dismissKeyboard();
        super.onDestroyView();
    }

    /**
     * Returns false, so the back press is not consumed here.
     */
    @Override
    public boolean onBackPressed() {
        dismissKeyboard();
        return false;
    }
}
