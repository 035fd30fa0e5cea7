/*
 * Price-check content tab. It reads "terminalCode" from its arguments in onAttach without a null
 * check, so arguments are required. After view creation it loads TYPE_PRICE_CHECK content and
 * replaces the adapter's data with setNewData.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenvarix.ui.client.viewmodel.MyTerminalViewModel;

public class MyTerminalPriceCheckFragment extends BaseTerminalContentFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel.setTerminalCode(getArguments().getString("terminalCode"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel.requestTerminalContent(getContentType(),list->{
            mAdapter.setNewData(list);
        });
    }

    @Override
    public int getContentType() {
        return MyTerminalViewModel.TYPE_PRICE_CHECK;
    }
}
