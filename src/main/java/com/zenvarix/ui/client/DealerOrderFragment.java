/*
 * Order tab of a dealer. onAttach copies the franchiserCode argument into the view model that the
 * base class has just created; onViewCreated then requests the order list once the base class has
 * built the list and adapter.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvarix.ui.client.viewmodel.DealerViewModel;

/**
 * 经销商 - 订单: dealer content tab of type 2 for the dealer named in the arguments.
 */
public class DealerOrderFragment extends BaseDealerContentFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This must follow super.onAttach, which creates mViewModel; with no arguments the
            // franchiser code is left unset.
            mViewModel.setFranchiserCode(bundle.getString("franchiserCode"));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated so the adapter is in place before the request starts;
        // the request runs each time the view is created.
        mViewModel.requestDealerContentList(getContentType());
    }

    @Override
    public int getContentType() {
        return DealerViewModel.TYPE_ORDER;
    }
}
