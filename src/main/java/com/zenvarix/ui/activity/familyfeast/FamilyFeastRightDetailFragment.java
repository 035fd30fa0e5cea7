/*
 * Sets up a family-feast detail screen backed by FamilyFeastRightDetailViewModel. The view model
 * is created and passed to initViewModel when the fragment attaches, and once the view exists the
 * title is set and initData sends the request through it.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastRightDetailViewModel;

public class FamilyFeastRightDetailFragment extends BaseFragment {

    private LinearLayout mLayout;

    private FamilyFeastRightDetailViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new FamilyFeastRightDetailViewModel(this);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_right_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("权益详情");

        // Runs after the view exists; because the view model was built in onAttach, mViewModel is
        // already set when the request starts.
        initData();
    }

    private void initData() {
        mViewModel.requestRight(list -> {
        });
    }


}
