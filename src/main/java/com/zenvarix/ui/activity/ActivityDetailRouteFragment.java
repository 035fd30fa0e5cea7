/*
 * Blank routing page for an activity application's detail. It asks the view model for the page
 * configuration and, once the answer arrives, opens one of two screens in a parent activity. An
 * empty result opens ActivityDetailFragment; a non-empty one opens
 * ActivityRegistConfigDetailFragment with the result as KEY_INFO. The same form and item fields go
 * along in both cases, and the page then finishes itself.
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.viewmodel.ActivityRegistDetailRouteViewModel;

/**
 * 活动执行申请详情入口页
 */
public class ActivityDetailRouteFragment extends BaseFragment {

    private ActivityRegistDetailRouteViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ActivityRegistDetailRouteViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is shown here except the progress indicator during the configuration request.
        return inflater.inflate(R.layout.layout_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_activity_regist_detail);
        checkPageConfig();
    }

    private void checkPageConfig() {
        setProgressVisible(true);
        // TextUtils.isEmpty treats both null and "" as no configuration, so either leads to the
        // plain detail page.
        mViewModel.checkPageConfig(result -> {
            setProgressVisible(false);
            if (TextUtils.isEmpty(result)) {
                // Both branches pass the same ten extras; only KEY_INFO differs. A new field has
                // to be added to both.
                IntentBuilder.Builder()
                        .putExtra("KEY_CONFIG_PARA", mViewModel.getIntentConfigData())
                        .putExtra("KEY_CONFIG_NAME", mViewModel.getIntentConfigName())
                        .putExtra("KEY_VALUE", mViewModel.getFormNo())
                        .putExtra("KEY_ID", mViewModel.getItemNo())
                        .putExtra("KEY_TYPE", mViewModel.getFormType())
                        .putExtra("activityTypeCodeSub", mViewModel.getActivityTypeCodeSub())
                        .putExtra("zcmId", mViewModel.getZcmId())
                        .putExtra("idAuditWithhold", mViewModel.getIdAuditWithhold())
                        .putExtra("status", mViewModel.getStatus())
                        .putExtra("itemTitle", mViewModel.getTitle())
                        .startParentActivity(getActivity(), ActivityDetailFragment.class);
                // Finishing after the start takes this blank page off the back stack, so back from
                // the detail screen does not land on it.
                finish();
            } else {
                IntentBuilder.Builder()
                        .putExtra("KEY_CONFIG_PARA", mViewModel.getIntentConfigData())
                        .putExtra("KEY_CONFIG_NAME", mViewModel.getIntentConfigName())
                        .putExtra("KEY_INFO", result)
                        .putExtra("KEY_VALUE", mViewModel.getFormNo())
                        .putExtra("KEY_ID", mViewModel.getItemNo())
                        .putExtra("KEY_TYPE", mViewModel.getFormType())
                        .putExtra("activityTypeCodeSub", mViewModel.getActivityTypeCodeSub())
                        .putExtra("zcmId", mViewModel.getZcmId())
                        .putExtra("idAuditWithhold", mViewModel.getIdAuditWithhold())
                        .putExtra("status", mViewModel.getStatus())
                        .putExtra("itemTitle", mViewModel.getTitle())
                        .startParentActivity(getActivity(), ActivityRegistConfigDetailFragment.class);
                // The configured-detail branch finishes the same way.
                finish();
            }
        });
    }
}
