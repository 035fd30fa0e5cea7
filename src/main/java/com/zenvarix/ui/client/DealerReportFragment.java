/*
 * Report tab of a dealer's content. It copies the dealer code from the fragment arguments into the
 * inherited view model, then requests report-type content once the view exists.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvarix.ui.client.viewmodel.DealerViewModel;

public class DealerReportFragment extends BaseDealerContentFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        // Without arguments no dealer code is set, but content is still requested.
        if (bundle != null) {
            //经销商编码
            mViewModel.setFranchiserCode(bundle.getString("franchiserCode"));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel.requestDealerContentList(DealerViewModel.TYPE_REPORT);
    }

    @Override
    public int getContentType() {
        return DealerViewModel.TYPE_REPORT;
    }

}
