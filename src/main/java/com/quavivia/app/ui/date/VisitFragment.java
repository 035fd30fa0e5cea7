/*
 * Hosts the visit step list: it builds the view model when attached, and once the view exists and
 * the configuration parsed, it builds the adapter from the parsed items and head settings and
 * installs it. It then loads the completed-step set and pushes it to both the adapter and the view
 * model. Item clicks pass the view model's check before the item's action starts, and returning
 * from that action reloads the status.
 */
package com.quavivia.app.ui.date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.ason.Ason;
import com.quavivia.app.ui.BaseListFragment;
import com.quavivia.app.util.SFAIntentBuilder;

public class VisitFragment extends BaseListFragment {

    private VisitViewModel mViewModel;
    private VisitAdapter visitAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model exists before onViewCreated reads its parsed configuration.
        mViewModel = new VisitViewModel(this);
        initViewModel(mViewModel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addDefaultItemDecoration();
        mViewModel.setActionButtonOnClickListener(this::onSubmitClickListener);
        initConfig(null);

        if (mViewModel.isEffectiveJson()) {
            // Head settings must be set before setList and setAdapter so the first item count
            // already includes the head row.
            mViewModel.request(ason -> {
                visitAdapter = new VisitAdapter();
                visitAdapter.setItemOnClickListener(this::onItemClick);
                visitAdapter.setSfaConfigureDataManager(mViewModel.getSfaConfigureDataManager());
                visitAdapter.setHead(mViewModel.isShowHead(), mViewModel.getHeadKeys(), mViewModel.getHeadTitleKeys());
                visitAdapter.setList(ason);
                setAdapter(visitAdapter);
                // Requested after the adapter exists so the status callback has an adapter to
                // update.
                requestStatus();
            });
        }
    }

    public void onItemClick(Ason ason) {
        // A non-empty string is an error message; an empty one lets the action start.
        String clickError = mViewModel.checkItemOnClick(ason);
        if (!TextUtils.isEmpty(clickError)) {
            error(clickError);
            return;
        }
        SFAIntentBuilder.startAction(this, mViewModel.toStartAction(ason));
    }

    private void requestStatus() {
        mViewModel.requestStatus(item -> {
            // Both copies are updated together: the adapter uses the set for check marks and click
            // gates, the view model for the sign-out check.
            if (visitAdapter != null) {
                visitAdapter.setStatusMap(item);
                mViewModel.setStatusMap(item);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from a started action may have completed a step, so status is reloaded and
        // the host activity reports RESULT_OK.
        if (requestCode == SFAIntentBuilder.REQUEST_CODE) {
            requestStatus();
            getActivity().setResult(Activity.RESULT_OK);
        }
    }
}
