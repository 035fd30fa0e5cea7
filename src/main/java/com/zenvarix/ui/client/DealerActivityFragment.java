/*
 * Shows one dealer's activity list. On attach it passes the franchiserCode from the fragment
 * arguments to the view model, and once the view exists it requests the dealer content of the
 * activity type.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvarix.ui.client.viewmodel.DealerViewModel;

public class DealerActivityFragment extends BaseDealerContentFragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        // Without arguments the franchiser code is never set on the view model.
        if (bundle != null) {
            String franchiserCode = bundle.getString("franchiserCode");
            mViewModel.setFranchiserCode(franchiserCode);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel.requestDealerContentList(getContentType());
    }

    @Override
    public int getContentType() {
        return DealerViewModel.TYPE_ACTIVITY;
    }
}
