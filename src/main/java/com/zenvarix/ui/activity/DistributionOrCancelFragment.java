/*
 * A menu with two rows, each opening AllocatingTaskFragment with the hosting activity's "KEY_INFO"
 * and "KEY_ID" extras. The launches differ only in "KEY_BOOLEAN", which is true for the distribute
 * row and false for the cancel row. No result is awaited, so this screen stays open underneath.
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.util.HorizontalViewHolder;

public class DistributionOrCancelFragment extends BaseFragment {

    private LinearLayout mLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linearlayout_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_allocating_or_cancel);

        // Read once from the activity's launching intent and captured by both click handlers; a
        // missing extra comes through as null and is passed along as is.
        String info = getActivity().getIntent().getStringExtra("KEY_INFO");
        String id = getActivity().getIntent().getStringExtra("KEY_ID");
        mLayout = findViewById(R.id.linearlayout);
        // Rows are appended to mLayout in call order, so the distribute row sits above the cancel
        // row.
        View distributionView = HorizontalViewHolder.addTextWithVerticalLine(getActivity(),
                getString(R.string.text_distribute_task), "", mLayout, false, true);
        View cancelAllocationView = HorizontalViewHolder.addTextWithVerticalLine(getActivity(),
                getString(R.string.text_cancel_task), "", mLayout, false, true);

        // "KEY_BOOLEAN" true selects the distribute mode of the target screen.
        bindUi(RxUtil.click(distributionView), (v) -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", info)
                    .putExtra("KEY_ID", id)
                    .putExtra("KEY_BOOLEAN", true)
                    .startParentActivity(getActivity(), AllocatingTaskFragment.class);
        });

        // Same extras as the distribute row, but "KEY_BOOLEAN" is false.
        bindUi(RxUtil.click(cancelAllocationView), (v) -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", info)
                    .putExtra("KEY_ID", id)
                    .putExtra("KEY_BOOLEAN", false)
                    .startParentActivity(getActivity(), AllocatingTaskFragment.class);
        });
    }
}
