/*
 * Shows one distribution row that opens the allocation configuration screen for the view model's
 * shared task. The screen closes itself once that screen reports success. The click launches with
 * mViewModel.requestCode, and onActivityResult compares against the same field, so only that
 * launch can close this screen.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.viewmodel.DistributionOrCancelConfigViewModel;
import com.zenvarix.ui.util.HorizontalViewHolder;

public class DistributionOrCancelConfigFragment extends BaseFragment {

    private LinearLayout mLayout;
    private DistributionOrCancelConfigViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built in onAttach so it exists before the click handler and onActivityResult read
        // requestCode from it.
        initViewModel(mViewModel = new DistributionOrCancelConfigViewModel(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linearlayout_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_allocating_or_cancel);
        mLayout = findViewById(R.id.linearlayout);

        // Adds the row to mLayout and returns its view, which is then used as the click target.
        View distributionView = HorizontalViewHolder.addTextWithVerticalLine(getActivity(),
                getString(R.string.text_distribution), "", mLayout, false, true);
        bindUi(RxUtil.click(distributionView), (v) -> {
            // Passes the view model's shared task with "KEY_BOOLEAN" set to true.
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", mViewModel.getShareTaskVo())
                    .putExtra("KEY_BOOLEAN", true)
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class, mViewModel.requestCode);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass: other request codes and cancelled results leave this screen open.
        if (requestCode == mViewModel.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }
}
