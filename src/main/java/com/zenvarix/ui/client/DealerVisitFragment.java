/*
 * Visit tab of a dealer. The franchiserCode argument goes into the view model created by the base
 * onAttach, and the visit list is requested as soon as the base class has set up the list view and
 * adapter.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvarix.ui.client.viewmodel.DealerViewModel;

/**
 * 经销商 - 拜访: dealer content tab of type 1 for the dealer named in the arguments.
 */
public class DealerVisitFragment extends BaseDealerContentFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Depends on super.onAttach having created mViewModel; when no arguments bundle is
            // set, no franchiser code is stored.
            mViewModel.setFranchiserCode(bundle.getString("franchiserCode"));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested only after super.onViewCreated has created mAdapter; a new view starts a new
        // request.
        mViewModel.requestDealerContentList(getContentType());
    }

    @Override
    public int getContentType() {
        return DealerViewModel.TYPE_VISIT;
    }
}
